/*
 * Keeps a static registry of IViewClose objects, each with a list of string tags, so groups can be
 * closed together by tag or by exact class. Entries are matched by object identity, so one object
 * has at most one entry. Closing calls close() and then drops the entry. Removing drops an entry,
 * or just one tag, without closing.
 */
package com.talvavia.snake.lib.widget.viewclose;

import android.text.TextUtils;

import com.talvavia.snake.lib.util.string.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CloseViewManager {
    static List<CloseViewTagModel> closeViewModels = new ArrayList<>();

    public static void add(IViewClose viewClose) {
        if (exist(viewClose)) {
            return;
        }
        closeViewModels.add(new CloseViewTagModel(viewClose));
    }

    public static void add(String tag, IViewClose viewClose) {
        if (TextUtils.isEmpty(tag)) {
            // An empty or null tag falls back to the untagged add, so an already registered object
            // is left as is.
            add(viewClose);
        } else {
            CloseViewTagModel model = findByView(viewClose);
            if (model == null) {
                closeViewModels.add(new CloseViewTagModel(tag, viewClose));
            } else {
                // A known object just gains the tag, and duplicate tags are ignored. One object
                // can therefore belong to several groups.
                model.addTag(tag);
            }
        }
    }

    private static boolean exist(IViewClose viewClose) {
        return findByView(viewClose) != null;
    }

    private static CloseViewTagModel findByView(IViewClose viewClose) {
        for (CloseViewTagModel model : closeViewModels) {
            if (viewClose == model.viewClose) {
                return model;
            }
        }
        return null;
    }

    private static List<CloseViewTagModel> findByViewClass(Class<? extends IViewClose> viewClass) {
        List<CloseViewTagModel> list = new ArrayList<>();
        for (CloseViewTagModel model : closeViewModels) {
            // Matches the exact runtime class only, so a subclass instance is not closed by its
            // parent class.
            if (viewClass == model.viewClose.getClass()) {
                list.add(model);
            }
        }
        return list;
    }

    public static void remove(IViewClose viewClose) {
        CloseViewTagModel model = findByView(viewClose);
        if (model != null) {
            closeViewModels.remove(model);
        }
    }

    public static void remove(String tag, IViewClose viewClose) {
        if (TextUtils.isEmpty(tag)) {
            remove(viewClose);
        } else {
            CloseViewTagModel model = findByView(viewClose);
            if (model != null) {
                // Only the tag is dropped. The entry stays and can still be closed by class or by
                // its other tags.
                model.removeTag(tag);
            }
        }
    }

    public static void close(String tag) {
        // Matches are gathered into a new list before closing. closeView removes from
        // closeViewModels, and removing during a for-each over that list would throw
        // ConcurrentModificationException.
        List<CloseViewTagModel> models = findByTag(tag);
        for (CloseViewTagModel model : models) {
            // Example: an object tagged "a" and "b" is removed by close("a"), so a later
            // close("b") no longer reaches it.
            closeView(model);
        }
    }

    public static void close(Class<? extends IViewClose> viewClass) {
        List<CloseViewTagModel> models = findByViewClass(viewClass);
        for (CloseViewTagModel model : models) {
            closeView(model);
        }
    }

    private static List<CloseViewTagModel> findByTag(String tag) {
        List<CloseViewTagModel> list = new ArrayList<>();
        for (CloseViewTagModel model : closeViewModels) {
            if (model.existTag(tag)) {
                list.add(model);
            }
        }
        return list;
    }

    private static void closeView(CloseViewTagModel model) {
        // close() runs before removal. If it throws, the entry stays registered and the remaining
        // matches in the caller's loop are skipped.
        model.viewClose.close();
        closeViewModels.remove(model);
    }

    public static class CloseViewTagModel {
        public IViewClose viewClose;
        public List<String> tags;

        public CloseViewTagModel(IViewClose iViewClose) {
            this.viewClose = iViewClose;
            tags = new ArrayList<>();
        }

        public CloseViewTagModel(String tag, IViewClose viewClose) {
            this(viewClose);
            if (!TextUtils.isEmpty(tag)) {
                tags.add(tag);
            }
        }

        public void addTag(String tag) {
            if (tags.contains(tag)) {
                return;
            }
            tags.add(tag);
        }

        public boolean existTag(String tag) {
            for (String existTag : tags) {
                if (StringUtil.equal(tag, existTag)) {
                    return true;
                }
            }
            return false;
        }

        public void removeTag(String tag) {
            if (!tags.contains(tag)) {
                return;
            }
            tags.remove(tag);
        }
    }
}
