/*
 * Static helpers that inspect and edit the record stack of the fragment manager that FragmentUtil
 * finds for a context. Most methods copy the record list and iterate the copy, so removals during
 * the loop do not shift the indices being walked, and those copying methods catch any Throwable,
 * print it and fall back to false, null or no change. Class lookups compare with ==, so subclasses
 * never match; top-down loops run from the last index. Both finishTargetAndTopFragment variants
 * instead iterate the live list.
 */
package com.talvavia.snake.uiframework.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentManagerBase;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentRecord;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.uiframework.mvi.viewmodel.ISKViewModelOwner;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment 的相关工具函数
 */
public class FragmentHelper {

    /**
     * 查找 真正关联到当前 fragment manager上的fragment view
     * 存在可能的情况是当前有个view 包含当前的view，但是这个外层的view 并没有绑定到fragment上
     */
    public static FragmentLayoutBase belongFragment(View view) {
        // Caps the walk at 100 ancestors; a view nested deeper than that gets null even if a
        // fragment layout exists above it.
        int maxCount = 0;// 防止循环

        View outView = view;
        while (outView.getParent() != null) {
            if (maxCount >= 100) {
                return null;
            }
            maxCount++;

            // The search starts at the parent, so a view that is itself a FragmentLayoutBase is
            // not returned, and it ends with null once the parent is not a View, as at the window
            // root. Example: for a TextView inside a LinearLayout inside a fragment layout, the
            // second step returns the fragment layout.
            if (outView.getParent() instanceof View) {
                if (outView.getParent() instanceof FragmentLayoutBase) {
                    return (FragmentLayoutBase) outView.getParent();
                }

                outView = (View) outView.getParent();

            } else {
                break;
            }
        }
        return null;
    }

    /**
     * 检查是否存在当前的fragment
     *
     * @param context 上下文
     * @param cls     要检查的fragment
     * @return 如果返回 true 说明 当前可见
     */
    public static boolean checkFragmentVisible(Context context, Class<? extends FragmentLayoutBase> cls) {
        try {
            FragmentManagerBase fragmentManagerBase = FragmentUtil.getFragmentManager(context);
            // Scans from index 0 and the first record of exactly cls decides, even if other
            // records of cls lie above it; visible means the record holds a fragment whose own
            // visibility is VISIBLE, with no check of ancestors or covering fragments.
            List<FragmentRecord> fragmentRecords = new ArrayList<>(fragmentManagerBase.getFragmentRecords());
            for (int i = 0; i < fragmentRecords.size(); i++) {
                FragmentRecord record = fragmentRecords.get(i);
                if (cls == record.getFragmentClass()) {
                    return record.getFragment() != null && record.getFragment().getVisibility() == View.VISIBLE;
                }
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return false;
    }

    /**
     * 检查是否可见
     * 从上往下找，遇到透明的，多找一层，否则停止查找
     *
     * @param context 上下文
     * @param cls     要检查的fragment
     * @return 如果返回 true 说明 当前可见
     */
    public static boolean checkFragmentVisibleFromTop(Context context, Class<? extends FragmentLayoutBase> cls) {
        try {
            List<Class> showFragments = new ArrayList<>();
            FragmentManagerBase fragmentManagerBase = FragmentUtil.getFragmentManager(context);
            List<FragmentRecord> fragmentRecords = new ArrayList<>(fragmentManagerBase.getFragmentRecords());
            // Walks from the top, skipping invalid records, collecting each transparent fragment's
            // class and stopping after the first opaque one. Example: records [Home, Detail,
            // Dialog] with Dialog transparent and Detail opaque collect Dialog and Detail, so cls
            // Home gives false. If every valid record is transparent, all are collected.
            for (int i = fragmentRecords.size() - 1; i >= 0; i--) {
                FragmentRecord record = fragmentRecords.get(i);
                if (record.isValid()) {
                    if (!record.getFragment().isTransparent()) {
                        showFragments.add(record.getFragment().getClass());
                        break;
                    } else {
                        showFragments.add(record.getFragment().getClass());
                    }
                }
            }

            // Compares the runtime class of each collected fragment, not the record's stored
            // fragment class.
            return showFragments.contains(cls);

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return false;
    }

    /**
     * 只显示当前Fragment ,其他移除
     */
    public static void cleanShowFragment(Context context, FragmentLayoutBase fragment) {
        try {
            FragmentManagerBase fragmentManagerBase = FragmentUtil.getFragmentManager(context);
            List<FragmentRecord> fragmentRecords = new ArrayList<>(fragmentManagerBase.getFragmentRecords());

            boolean hasCurrFragment = false;
            // Removes each record whose class differs from the given fragment's class; records of
            // the same class stay, including other instances.
            for (int i = 0; i < fragmentRecords.size(); i++) {
                FragmentRecord record = fragmentRecords.get(i);
                if (fragment.getClass() == record.getFragmentClass()) {
                    hasCurrFragment = true;
                } else {
                    fragmentManagerBase.remove(record);
                }
            }

            // Shows the fragment only when no record of its class existed, so if another instance
            // of that class is present the passed object is not added and that instance remains.
            if (!hasCurrFragment) {
                fragmentManagerBase.show(fragment);
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 调用方法调用后以为着真正的移除了
     */
    public static void finishTargetAndTopFragment(Context context, Class<? extends FragmentLayoutBase> fragment, boolean isFinish) {
        if (context == null) return;

        FragmentManagerBase fragmentManager = FragmentUtil.getFragmentManager(context);
        if (fragmentManager == null) return;

        List<FragmentRecord> records = fragmentManager.getFragmentRecords();
        // Returns without removing anything when no record of that class name is present.
        if (!fragmentManager.containFragmentLayout(fragment.getName())) return;

        // Walks from the top, removing each record above the topmost match; the match is finished
        // only when isFinish is set and the record is valid. Example: [A, T, B, C] with target T
        // removes C and B, finishes T and leaves A. Null records are skipped, not removed.
        for (int i = records.size() - 1; i >= 0; i--) {
            FragmentRecord record = records.get(i);
            if (record == null) continue;
            if (record.getFragmentClass() == fragment) {
                if (isFinish && record.isValid()) {
                    record.getFragment().finish();
                }
                return;
            }
            fragmentManager.remove(record);
        }
    }

    /**
     * Same as above with isFinish set to true.
     */
    public static void finishTargetAndTopFragment(Context context, Class<? extends FragmentLayoutBase> fragment) {
        finishTargetAndTopFragment(context, fragment, true);
    }

    @Nullable
    public static SKViewModelProvider getActivityVMProvider(Context context) {
        Activity activity = ContextUtil.scanActivity(context);
        // null is returned unless the Activity found from the context implements
        // ISKViewModelOwner; instanceof is also false for a null result.
        if (activity instanceof ISKViewModelOwner) {
            return SKViewModelProvider.of((ISKViewModelOwner) activity);
        }
        return null;
    }

    public static FragmentLayoutBase getExistFragment(Context context, Class<? extends FragmentLayoutBase> fragment) {
        try {
            FragmentManagerBase fragmentManager = FragmentUtil.getFragmentManager(context);
            List<FragmentRecord> records = new ArrayList<>(fragmentManager.getFragmentRecords());
            // Searches from the top, so with several records of the class the topmost one's
            // fragment is returned, which may be null if that record holds none.
            for (int i = records.size() - 1; i >= 0; i--) {
                FragmentRecord fragmentRecord = records.get(i);
                if (fragment == fragmentRecord.getFragmentClass()) {
                    return fragmentRecord.getFragment();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    public static SKViewModelProvider getFragmentVMProvider(Context context, Class<? extends FragmentLayoutBase> fragment) {
        // Null both when no fragment of that class exists and when it is not an ISKViewModelOwner;
        // every FragmentLayoutWrapper is an owner.
        FragmentLayoutBase f = getExistFragment(context, fragment);
        if (f instanceof ISKViewModelOwner) {
            return SKViewModelProvider.of((ISKViewModelOwner) f);
        }
        return null;
    }

    /**
     * 检查当前的控制器中是否有当前的fragment
     *
     * @param context  上下文
     * @param fragment 要检查的fragment
     * @return 如果返回 true 说明 当前存在
     */
    public static boolean hasFragment(Context context, FragmentLayoutBase fragment) {
        try {
            FragmentManagerBase fragmentManagerBase = FragmentUtil.getFragmentManager(context);
            List<FragmentRecord> fragmentRecords = new ArrayList<>(fragmentManagerBase.getFragmentRecords());
            for (int i = fragmentRecords.size() - 1; i >= 0; i--) {
                // Matches by object identity, so another instance of the same class does not
                // count.
                if (fragment == fragmentRecords.get(i).getFragment()) {
                    return true;
                }
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return false;
    }

    public static void hideFragment(Context context, List<Class<? extends FragmentLayoutBase>> clsList) {
        if (clsList == null) {
            return;
        }

        try {
            FragmentManagerBase fragmentManagerBase = FragmentUtil.getFragmentManager(context);
            List<FragmentRecord> fragmentRecords = new ArrayList<>(fragmentManagerBase.getFragmentRecords());
            // Removes every record whose class appears in the list; an empty list changes nothing.
            for (int i = fragmentRecords.size() - 1; i >= 0; i--) {
                FragmentRecord record = fragmentRecords.get(i);
                Class cls2 = record.getFragmentClass();
                for (Class<? extends FragmentLayoutBase> cls1 : clsList) {
                    if (cls2 == cls1) {
                        fragmentManagerBase.remove(record);
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @SafeVarargs
    public static void hideFragment(Context context, Class<? extends FragmentLayoutBase>... clsList) {
        // Same as the list overload; calling with no classes passes an empty array, which removes
        // nothing.
        if (clsList == null) {
            return;
        }

        try {
            FragmentManagerBase fragmentManagerBase = FragmentUtil.getFragmentManager(context);
            List<FragmentRecord> fragmentRecords = new ArrayList<>(fragmentManagerBase.getFragmentRecords());
            for (int i = fragmentRecords.size() - 1; i >= 0; i--) {
                FragmentRecord record = fragmentRecords.get(i);
                Class cls2 = record.getFragmentClass();
                for (Class<? extends FragmentLayoutBase> cls1 : clsList) {
                    if (cls2 == cls1) {
                        fragmentManagerBase.remove(record);
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    @SafeVarargs
    public static void hideFragmentFilter(Context context, Class<? extends FragmentLayoutBase>... conditionCls) {
        try {
            FragmentManagerBase fragmentManagerBase = FragmentUtil.getFragmentManager(context);
            List<FragmentRecord> fragmentRecords = new ArrayList<>(fragmentManagerBase.getFragmentRecords());
            for (int i = fragmentRecords.size() - 1; i >= 0; i--) {
                FragmentRecord record = fragmentRecords.get(i);
                // Keeps records whose class is listed and removes all others; a null array, or a
                // call with no classes, which passes an empty array, removes every record.
                if (conditionCls != null) {
                    // 在过滤列表中的 fragment 保留
                    Class fragmentCls = record.getFragmentClass();
                    boolean keep = false;
                    for (Class<? extends FragmentLayoutBase> cls : conditionCls) {
                        if (fragmentCls == cls) {
                            keep = true;
                            break;
                        }
                    }
                    if (keep) {
                        continue;
                    }
                }
                fragmentManagerBase.remove(record);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void finishTargetAndTopFragment(Context context, FragmentLayoutBase fragment) {
        // Instance variant with isFinish set to true.
        finishTargetAndTopFragment(context, fragment, true);
    }

    /**
     * 通过对象移除.
     * <p>
     * 调用方法调用后以为着真正的移除了
     */
    public static void finishTargetAndTopFragment(Context context, FragmentLayoutBase fragment, boolean isFinish) {
        if (context == null) return;
        if (fragment == null) return;

        // The exact instance must be present, checked by identity, before anything is removed.
        if (!hasFragment(context, fragment)) {
            return;
        }

        FragmentManagerBase fragmentManager = FragmentUtil.getFragmentManager(context);
        if (fragmentManager == null) return;

        List<FragmentRecord> records = fragmentManager.getFragmentRecords();

        // Removes records from the top until one holds a fragment of the same class; the stop test
        // compares classes, so it halts at the topmost instance of that class, which need not be
        // the passed object. Records with a null fragment are removed, and null records skipped.
        for (int i = records.size() - 1; i >= 0; i--) {
            FragmentRecord record = records.get(i);
            if (record == null) continue;
            FragmentLayoutBase fl = record.getFragment();
            if (fl != null && fl.getClass() == fragment.getClass()) {
                if (isFinish) {
                    fl.finish();
                }
                return;
            }

            fragmentManager.remove(record);
        }
    }

}
