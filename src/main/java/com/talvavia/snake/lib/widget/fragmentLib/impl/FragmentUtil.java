/*
 * Finds the fragment manager that belongs to the activity behind a Context and uses it to show
 * fragment layouts or check whether one is present. The activity must implement
 * IFragmentManagerProvider; otherwise debug builds throw IllegalArgumentException and release
 * builds get null. checkFragmentLayout maps a null manager to false, while show(Context, …)
 * returns null in release builds.
 */
package com.talvavia.snake.lib.widget.fragmentLib.impl;

import android.app.Activity;
import android.content.Context;

import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentManagerBase;

public class FragmentUtil {

    /**
     * The lookup uses the class's fully qualified name; in debug builds a Context without a
     * provider activity throws from getFragmentManager rather than returning false.
     */
    public static boolean checkFragmentLayout(Context context, Class<?> cls) {
        FragmentManagerBase fragmentManager = FragmentUtil.getFragmentManager(context);
        return fragmentManager != null && fragmentManager.containFragmentLayout(cls.getName());
    }

    public static FragmentManagerBase getFragmentManager(Context context) {
        // 解析出 activity
        Activity activity = ContextUtil.scanActivity(context);
        if (activity != null && (activity instanceof IFragmentManagerProvider)) {
            return ((IFragmentManagerProvider) activity).getFragmentManagerBase();
        } else {
            if (UtilConfig.DEBUG) {
                throw new IllegalArgumentException("FragmentUtil getFragmentManager is null");
            } else {
                return null;
            }
        }
    }

    /**
     * Assumes a non-null manager and returns the same fragment, so a call can be chained.
     */
    public static <Fragment extends FragmentLayoutBase> Fragment show(FragmentManagerBase manager,
                                                                      Fragment freeFragment) {
        manager.show(freeFragment);
        return freeFragment;
    }

    public static <Fragment extends FragmentLayoutBase> Fragment show(Context context, Fragment freeFragment) {
        FragmentManagerBase base = FragmentUtil.getFragmentManager(context);
        // In debug builds this branch is reached only when the provider activity itself returns a
        // null manager, because a missing provider already throws inside getFragmentManager.
        if (base == null) {
            if (UtilConfig.DEBUG) {
                throw new IllegalArgumentException("Fragment manager 显示 界面的时候传进来的 context 需要时实现了 IFragmentManagerProvider 的 activity");
            } else {
                return null;
            }
        } else {
            base.show(freeFragment);
            return freeFragment;
        }
    }
}
