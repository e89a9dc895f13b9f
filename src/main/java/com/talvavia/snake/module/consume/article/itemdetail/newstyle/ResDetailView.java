/*
 * Shows a transparent fragment view with the detail of one resource item. The public entry points
 * check or fix the category, build the view and hand it to FragmentUtil.show. The constructor
 * inflates the base layout and then lets a ComponentManager fill its four stubs for the item id.
 * Lifecycle calls are forwarded so that the components are resumed only while this view is the top
 * fragment and are paused otherwise.
 */
package com.talvavia.snake.module.consume.article.itemdetail.newstyle;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;

public class ResDetailView extends FragmentLayoutWrapper {
    private ComponentManager componentManager;
    
    /**
     * initView must run first, because the ComponentManager looks up its stubs and clickable views
     * in the inflated layout.
     */
    public ResDetailView(@NonNull Context context, int id, int biz, Runnable closeTask, boolean isFromUnity) {
        super(context);
        initView();
        assembleStub(id, biz, closeTask, isFromUnity);
    }

    private void assembleStub(int id, int biz, Runnable closeTask, boolean isFromUnity) {
        // this is passed twice, as the wrapper that owns the layout and as the view model owner
        // for the subject.
        componentManager = new ComponentManager(this, this, biz, closeTask, isFromUnity);
        componentManager.assembleAnim(id);
        componentManager.assembleDesc(id);
        componentManager.assembleRecentObtain(id);
        componentManager.assembleContent(id);
    }
    
    /**
     * Used by every non-Unity path, which always passes isFromUnity as false.
     */
    private static void showInternal(Context context, int id, int biz, Runnable closeTask) {
        FragmentUtil.show(context, new ResDetailView(context, id, biz, closeTask, false));
    }

    /**
     * An unsupported type or a non-positive id shows nothing and runs onFailCallback if one is
     * given. For example, type 17 with id 5 opens a ring preview with biz 2.
     */
    public static void showPreview(Context context, int id, int type, Runnable onFailCallback, Runnable closeTask) {
        if (isTypeSupported(type) && id > 0) {
            showInternal(context, id, convertType(type), closeTask);
        } else {
            if (onFailCallback != null) {
                onFailCallback.run();
            }
        }
    }

    private static void unityShowInternal(Context context, int id, int biz) {
        FragmentUtil.show(context, new ResDetailView(context, id, biz, null, true));
    }

    /**
     * Has no fail callback and no close task, so invalid input is simply ignored.
     */
    public static void unityShowPreview(Context context, int id, int type) {
        if (isTypeSupported(type) && id > 0) {
            unityShowInternal(context, id, convertType(type));
        }
    }


    @Override
    public void onActivityPause() {
        super.onActivityPause();
        componentManager.onPause();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // Resumes only when this view is on top, so a detail view covered by another fragment
        // stays paused after the activity resumes.
        if (this == getFragmentManager().getTopFragmentBase()) {
            componentManager.onResume();
        }
    }
    @Override
    public void onTopFragmentChange(FragmentLayoutBase preFragmentBase, FragmentLayoutBase currFragmentBase) {
        super.onTopFragmentChange(preFragmentBase, currFragmentBase);
        // Whichever view becomes top is resumed, and this view pauses when it is covered.
        if (this == currFragmentBase) {
            componentManager.onResume();
        } else {
            componentManager.onPause();
        }
    }

    // maps a resource type to the biz code used by ComponentManager
    private static int convertType(int type) {
        switch (type) {
            case 3:
                return 1;
            case 9:
                return 3;
            case 12:
                return 4;
            case 17:
                return 2;
            case 44:
                return 5;
            default:
                break;
        }
        // Unsupported types map to 0, for which ComponentManager builds no subject. The public
        // preview methods check isTypeSupported before reaching here.
        return 0;
    }

    private void initView() {
        FrameLayout.inflate(getContext(), R.layout.res_preview_layout, this);
    }

    public static boolean isTypeSupported(int type) {
        return type == 3 ||
                type == 9 ||
                type == 12 ||
                type == 17 ||
                type == 44;
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    /**
     * These helpers pass a biz code directly and skip the id and type checks that showPreview
     * makes.
     */
    public static void showGiftPreview(Context context, int id) {
        showInternal(context, id, 3, null);
    }
    public static void showHeadFramePreview(Context context, int id) {
        showInternal(context, id, 4, null);
    }
    public static void showRingPreview(Context context, int id) {
        showInternal(context, id, 2, null);
    }
    public static void showSkinPreview(Context context, int id) {
        showInternal(context, id, 1, null);
    }
    public static void showTeamSuitPreview(Context context, int id) {
        showInternal(context, id, 5, null);
    }
}
