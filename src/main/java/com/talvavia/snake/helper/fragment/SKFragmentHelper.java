/*
 * Covers the current screen with a black fragment and removes it again, but only when the context
 * resolves to one of three activity types. hide shows a new BlackFragment through FragmentUtil.
 * restore walks a copy of the fragment manager's records from newest to oldest and finishes every
 * record whose class is exactly BlackFragment, so one restore undoes several hide calls.
 */
package com.talvavia.snake.helper.fragment;

import android.app.Activity;
import android.content.Context;

import com.talvavia.snake.agame.AGameActivity;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentManagerBase;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentRecord;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.online.main.OGameActivity;

import java.util.ArrayList;
import java.util.List;

public class SKFragmentHelper {
    
    // 隐藏到黑色的fragment
    public static void hide(Context context) {
        // Unsupported contexts are ignored silently; a context that resolves to no activity fails
        // every instanceof check.
        if (!isSupporttedFragment(context)) return;
        BlackFragment blackFragment = new BlackFragment(context);
        blackFragment.setBackgroundColor(0xFF000000);
        FragmentUtil.show(context, blackFragment);
    }

    private static boolean isSupporttedFragment(Context context) {
        Activity activity = ContextUtil.scanActivity(context);
        return activity instanceof AGameActivity ||
                activity instanceof HomeActivity ||
                activity instanceof OGameActivity;
    }

    public static void restore(Context context) {
        if (!isSupporttedFragment(context)) return;
        FragmentManagerBase fm = FragmentUtil.getFragmentManager(context);
        if (fm == null) return;

        // Works on a copy because finishing a fragment may change the manager's own list during
        // the loop.
        List<FragmentRecord> fragmentRecords = new ArrayList<>(fm.getFragmentRecords());
        for (int i = fragmentRecords.size() - 1; i >= 0; i--) {
            try {
                FragmentRecord fragmentRecord = fragmentRecords.get(i);
                // Exact class comparison: subclasses of BlackFragment are left in place.
                if (fragmentRecord.getFragmentClass() == BlackFragment.class) {
                    fragmentRecord.getFragment().finish();
                }
            } catch (Exception e) {
                CrashLog.logException(e);
                e.printStackTrace();
            }
        }
    }

}
