/*
 * Hosts the shared Unity player inside an activity and forwards the activity's create, resume,
 * pause, stop, destroy, configuration, memory and focus callbacks to an SKUnityContext wrapper.
 * Before that wrapper is created in onCreate, the "unity" intent extra may gain a Vulkan flag.
 * Touch, motion and key input go to the wrapper only while isUnityGameShown reports the game as
 * shown; otherwise the activity's own handling applies. The activity handles back presses itself
 * unless Unity is judged to be on top, which it decides either from a channel check or by
 * comparing against the top fragment of the top activity.
 */
package com.talvavia.snake.unity.widget;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.unity3d.player.UnityPlayer;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentManagerProvider;
import com.talvavia.snake.storage.PrefUtil;
import com.talvavia.snake.ui.activity.BaseActivityWithFragmentWrapper;
import com.talvavia.snake.unity.SKUnityContext;
import com.talvavia.snake.utils.OpenGLUtil;

/**
 * Description: 基础Unity页面
 */

public abstract class BaseUnityActivity extends BaseActivityWithFragmentWrapper {
    /**
     * Created in onCreate; every forwarding method dereferences it without a null check, so they
     * all rely on onCreate having run first.
     */
    protected SKUnityContext mUnityWrapper;
    public UnityPlayer mUnityPlayer;

    /**
     * 是否需要拦截返回键
     *
     * @result [true]：是 [false]：否
     */
    public static boolean needInterceptBackExit() {
        // True only when the packet channel equals one of six fixed names; the check is recomputed
        // on every key event.
        String channel = PacketUtil.getChannel();
        return StringUtil.equal(channel, "oppo")||
                StringUtil.equal(channel,"vivo") ||
                StringUtil.equal(channel,"newxiaomi") ||
                StringUtil.equal(channel,"aliyouxi")||
                StringUtil.equal(channel,"flyme") ||
                StringUtil.equal(channel,"m360");
    }


    /**
     * Joins with one space and skips empty or null parts, e.g. ("-a", "-force-vulkan") gives "-a
     * -force-vulkan", (null, "-x") gives "-x", ("-a", "") gives "-a", and two nulls give null.
     */
    protected String appendCommandLineArgument(String options, String argument) {
        if (argument != null && !argument.isEmpty()) {
            if (options != null && !options.isEmpty()) {
                return options + " " + argument;
            } else {
                return argument;
            }
        } else {
            return options;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean topUnity = false;
        // On those channels SKUnityContext.isUnityTop decides; otherwise Unity counts as on top
        // only when the Unity view's direct parent is the top fragment of the top activity.
        if(needInterceptBackExit()) {
            topUnity = SKUnityContext.isUnityTop();
        } else {
            View unityRoot = SKUnityContext.get().getView();

            Activity activity = AssemblyServer.get(ICommAssembly.class).getTopActivity();
            if (unityRoot != null && activity instanceof IFragmentManagerProvider) {
                FragmentLayoutBase topFrag = ((IFragmentManagerProvider) activity).getFragmentManagerBase()
                        .getTopFragmentBase();
                // Content fragments add the Unity view directly to themselves by default, so the
                // view's parent is the fragment itself.
                topUnity = (topFrag == unityRoot.getParent());
            } else {
                topUnity = false;
            }
        }
        // A back key-down while Unity is not on top is consumed and goes through onBackPressed, so
        // isBackPressInterrupt can still veto it; when Unity is on top the event falls through to
        // normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_DOWN && !topUnity){
            onBackPressed();
            return true;
        }else {
            // Only ACTION_MULTIPLE events go straight to Unity here; other key events take the
            // default dispatch, which can reach Unity through onKeyDown and onKeyUp below.
            return isUnityGameShown() && event.getAction() == KeyEvent.ACTION_MULTIPLE ?
                    mUnityWrapper.dispatchKeyEvent(event) : super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onBackPressed() {
        if (isBackPressInterrupt()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityWrapper.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The rewritten command line is stored back into the "unity" extra before the wrapper is
        // created, so any later reader of that extra sees the Vulkan flag.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        LogUtils.d("unity", cmdLine == null ? "" : cmdLine);
        getIntent().putExtra("unity", cmdLine);
        mUnityWrapper = new SKUnityContext();
        mUnityWrapper.onCreate(this);
    }

    @Override
    protected void onDestroy() {
        // The wrapper is torn down before the base activity, the reverse of the order used in
        // onCreate.
        mUnityWrapper.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mUnityWrapper.onLowMemory();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent then returns the newest intent, but the Unity command line is not recomputed
        // for it.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityWrapper.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityWrapper.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mUnityWrapper.onStop(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        mUnityWrapper.onTrimMemory(level);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityWrapper.onWindowFocusChanged(hasFocus);
    }

    // Unity的Vulkan声明!!================
    protected boolean preferVulkan() {
        // Vulkan needs every one of: API 24 or later, the "open_vulkan" preference (default
        // false), the system Vulkan feature, OpenGLUtil.supportsES30001, and the "support_vulkan"
        // preference (default true).
        if (Build.VERSION.SDK_INT < 24)
            return false;

        if (!PrefUtil.getKVStore().get("open_vulkan", false, Boolean.class))
            return false;

        boolean supportVulkan = getPackageManager().hasSystemFeature("android.hardware.vulkan.version");
        Boolean metaOpenVulkan = PrefUtil.getKVStore().get("support_vulkan", true, Boolean.class);
        return OpenGLUtil.supportsES30001() && supportVulkan && metaOpenVulkan;
    }

    protected String updateUnityCommandLineArguments(String oldOptions) {
        // For example, with Vulkan preferred and no "unity" extra, the result is "-force-vulkan".
        return preferVulkan() ? appendCommandLineArgument(oldOptions, "-force-vulkan") : oldOptions;
    }

    protected boolean isUnityGameShown() {
        return SKUnityContext.isUnityShown();
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Input routing: Unity receives the event only while the game is shown.
        return isUnityGameShown() ? mUnityWrapper.onGenericMotionEvent(event) : super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return isUnityGameShown() ? mUnityWrapper.onKeyDown(keyCode, event) : super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return isUnityGameShown() ? mUnityWrapper.onKeyUp(keyCode, event) : super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isUnityGameShown() ? mUnityWrapper.onTouchEvent(event) : super.onTouchEvent(event);
    }
}
