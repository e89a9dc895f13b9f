/*
 * Holds one process-wide Unity player and the fragment that shows it, and forwards an activity's
 * lifecycle, configuration, memory and input callbacks to that player. The private static
 * get(Activity) creates the player on first use and rebinds it to whichever activity calls
 * onCreate or onResume, so the player outlives individual activities. showUnity and hideUnity swap
 * a fresh UnityFragment in and out of the current activity's fragment stack. onDestroy destroys
 * the player and kills the process only when setNeedDestroy(true) was called first.
 */
package com.talvavia.snake.unity;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.unity3d.player.IUnityPlayer;
import com.unity3d.player.NativeUnityPlayer;
import com.unity3d.player.UnityPlayer;
import com.talvavia.shumei.UnityShuMeiUtil;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentManagerBase;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentRecord;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.unity.widget.BaseUnityActivity;
import com.talvavia.snake.unity.widget.BaseUnityContentFragment;
import com.talvavia.snake.unity.widget.UnityFragment;

import java.util.ArrayList;
import java.util.List;

public final class SKUnityContext {

    /**
     * Shared by every instance and static call and null until the first onCreate or onResume;
     * volatile so a player created on one thread is seen by checks on another.
     */
    private static volatile IUnityPlayer sUnityPlayer;
    private static volatile UnityFragment sUnityFragment;

    static {
        // Runs once when the class loads, giving the shumei util a sender that routes its messages
        // through UnityPlayer.UnitySendMessage.
        UnityShuMeiUtil.registerSender(UnityPlayer::UnitySendMessage);
    }


    /**
     * Finishes the activity currently hosting the player unless it is the caller, so a new host
     * can close the previous one without finishing itself; does nothing when there is no player or
     * host.
     */
    public static void finish(Activity activity){
        if(sUnityPlayer!=null && sUnityPlayer.getCurrentActivity()!=null && sUnityPlayer.getCurrentActivity()!=activity) {
            sUnityPlayer.getCurrentActivity().finish();
        }
    }

    public static IUnityPlayer get() {
        return sUnityPlayer;
    }

    public static Activity getContext() {
        if(sUnityPlayer == null) return null;
        return sUnityPlayer.getCurrentActivity();
    }

    /**
     * Walks a copy of the records from the top of the stack down, so the most recently pushed
     * BaseUnityContentFragment wins and later changes to the manager's list cannot disturb the
     * loop; any failure is logged and treated as none found.
     */
    private static BaseUnityContentFragment getTopUnityFragment(Context context) {
        try {
            FragmentManagerBase fm = FragmentUtil.getFragmentManager(context);
            List<FragmentRecord> fragments = new ArrayList<>(fm.getFragmentRecords());
            for (int i = fragments.size() - 1; i >= 0; i--) {
                FragmentRecord fragment = fragments.get(i);
                if (fragment.getFragment() instanceof BaseUnityContentFragment) {
                    return (BaseUnityContentFragment) fragment.getFragment();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    /**
     * Finishes the tracked fragment and clears the reference so isUnityTop reports false
     * afterwards; the host is switched to sensor landscape even when no fragment was showing.
     */
    public static void hideUnity() {
        if (sUnityFragment != null) {
            sUnityFragment.finish();
            sUnityFragment = null;
        }

        if (sUnityPlayer != null && sUnityPlayer.getCurrentActivity() != null) {
            sUnityPlayer.getCurrentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }


    public static boolean isInit() {
        return sUnityPlayer != null;
    }


    /**
     * A player that exists but whose view is detached or not visible counts as hidden.
     */
    public static boolean isUnityShown() {
        return sUnityPlayer != null &&
                sUnityPlayer.getView() != null &&
                sUnityPlayer.getView().getParent() != null &&
                sUnityPlayer.getView().getVisibility() == View.VISIBLE;
    }

    /**
     * Counts as top either when the tracked fragment reports itself on top or when its manager's
     * top fragment is any UnityFragment.
     */
    public static boolean isUnityTop() {
        return sUnityFragment != null
                && (sUnityFragment.isOnTop()
                || (sUnityFragment.getFragmentManager() != null
                && sUnityFragment.getFragmentManager().getTopFragmentBase() instanceof UnityFragment));
    }

    /**
     * Ignored before the player exists; hideUnity runs first so at most one UnityFragment is
     * tracked, which also resets orientation before the new fragment is shown.
     */
    public static void showUnity() {
        if (sUnityPlayer == null) {
            return;
        }

        hideUnity();
        Activity activity = sUnityPlayer.getCurrentActivity();
        sUnityFragment = new UnityFragment(activity);
        FragmentUtil.show(activity, sUnityFragment);
    }

    /**
     * False by default, so onDestroy leaves the shared player alive across activity recreation.
     */
    private boolean needDestroy = false;

    public SKUnityContext() {
    }



    public void onConfigurationChanged(Configuration newConfig) {
        if (sUnityPlayer != null) {
            sUnityPlayer.configurationChanged(newConfig);
        }
        LogUtils.i("SKUnityPlayerWrapper", "OnConfigurationChanged");
    }

    /**
     * Creates or rebinds the shared player for this activity, then stores it on the activity cast
     * to UnityPlayer; must run before the activity uses mUnityPlayer.
     */
    public void onCreate(BaseUnityActivity activity) {
        SKUnityContext.get(activity);
        activity.mUnityPlayer = (UnityPlayer) sUnityPlayer;
    }

    public void onDestroy(Activity activity) {

        // With the flag set, the player is destroyed, cleared and the own process killed; a
        // destroy failure is only logged and the process is still killed.
        if (needDestroy) {
            if (sUnityPlayer != null) {
                try {
                    sUnityPlayer.destroy();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                sUnityPlayer = null;
                Process.killProcess(Process.myPid());
            }
        }
    }

    public void onLowMemory() {
        if (sUnityPlayer != null) {
            sUnityPlayer.lowMemory();
        }
        LogUtils.i("SKUnityPlayerWrapper", "onLowMemory ");

    }

    public void onPause(Activity activity) {

        // A finishing activity drops the Unity fragment instead of pausing; otherwise the player
        // is paused only when its view is shown.
        if (activity.isFinishing()) {
            SKUnityContext.hideUnity();
        } else {
            try {
                if (isUnityShown() && sUnityPlayer != null) {
                    sUnityPlayer.pause();
                }
                LogUtils.i("SKUnityPlayerWrapper", "onPause shown =  ", isUnityShown() && sUnityPlayer != null);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

    }

    public void onResume(Activity activity) {
        try {
            // Rebinds the player to the resuming activity first so the calls below target it; when
            // the view is not shown, the top content fragment is asked to check the player's
            // parent instead of resuming.
            SKUnityContext.get(activity);
            if (isUnityShown() && sUnityPlayer != null) {
                sUnityPlayer.resume();
                sUnityPlayer.requestUnityFocus(true);
            } else {
                BaseUnityContentFragment fragment = getTopUnityFragment(activity);
                if (fragment != null) {
                    fragment.checkUnityParent();
                }
            }

            LogUtils.i("SKUnityPlayerWrapper", "onResume shown =  ", isUnityShown() && sUnityPlayer != null);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void setNeedDestroy(boolean needDestroy) {
        this.needDestroy = needDestroy;
    }

    public void onStop(Activity activity) {

    }

    /**
     * Only TRIM_MEMORY_RUNNING_CRITICAL reaches the player as lowMemory; other levels are just
     * logged.
     */
    public void onTrimMemory(int level) {
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            if (sUnityPlayer != null) {
                sUnityPlayer.lowMemory();
            }
        }
        LogUtils.i("SKUnityPlayerWrapper", "onTrimMemory ", level);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (sUnityPlayer != null) {
            sUnityPlayer.windowFocusChanged(hasFocus);
        }
        LogUtils.i("SKUnityPlayerWrapper", "onWindowFocusChanged ", hasFocus);
    }


    /**
     * This and the other input methods use the player without a null check, so they may be called
     * only after onCreate or onResume has created it.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        return sUnityPlayer.injectEvent(event);
    }


    public boolean onGenericMotionEvent(MotionEvent event) {
        return sUnityPlayer.injectEvent(event);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return sUnityPlayer.injectEvent(event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event){
        return sUnityPlayer.injectEvent(event);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return sUnityPlayer.injectEvent(event);
    }


    /**
     * Synchronized so two callers cannot both create a player; the first caller's activity becomes
     * the host and a later caller with a different activity replaces it.
     */
    private synchronized static IUnityPlayer get(Activity activity) {
        if (sUnityPlayer == null) {
            sUnityPlayer = new NativeUnityPlayer(activity);
        } else if (sUnityPlayer.getCurrentActivity() != activity) {
            sUnityPlayer.setCurrentActivity(activity);
        }
        return sUnityPlayer;
    }
}
