/*
 * Hosts the home screen on a Unity-backed activity. onCreate marks the Unity wrapper for
 * destruction, stores this instance in a static field and shows a HomeUnityFragment built with the
 * platform-init flag from the launching intent. Lifecycle, result, configuration and app-state
 * callbacks are passed to HomeMainController when it exists, and many of them also to the channel
 * plugin. The controller is created lazily by checkShowHomeFragment, so each forward checks it for
 * null first.
 */
package com.talvavia.snake.app.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.app.OnAppStateChangeListener;
import com.talvavia.snake.app.platform.DefaultChannelPlugin;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.module.homev2.HomeMainController;
import com.talvavia.snake.module.homev2.HomeUnityFragment;
import com.talvavia.snake.module.startApp.task.StartTask;
import com.talvavia.snake.uiframework.fragment.FragmentHelper;
import com.talvavia.snake.unity.widget.BaseUnityActivity;

public class HomeActivity extends BaseUnityActivity implements OnAppStateChangeListener {

    public static final int REQUEST_CODE_JUMP_LITTLE_GAME = 10002;

    /** 首页显示的Fragment */
    public HomeUnityFragment homeMainFragment;
    /** 首页控制器 */
    public HomeMainController homeMainController;

    /**
     * Set to the most recent instance in onCreate.
     */
    public static HomeActivity homeActivity;
    /**
     * True from onResume until onPause.
     */
    public static boolean isShowing = false;

    /**
     * Builds and initialises the controller on the first call only; later calls keep the existing
     * one.
     */
    public void checkShowHomeFragment() {
        if (homeMainController == null) {
            homeMainController = new HomeMainController(this);
            homeMainController.init(this);
        }
    }

    // -----------------------------------  生命周期相关 --------------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (homeMainController != null) {
            homeMainController.onActivityResult(this, requestCode, resultCode, data);
        }
        // The channel plugin gets the result whether or not the controller exists yet.
        DefaultChannelPlugin.sChannelPlugin.onHomeActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onAppPause() {
        if (homeMainController != null) {
            homeMainController.onAppPause();
        }
    }

    @Override
    public void onAppResume() {
        if (homeMainController != null) {
            homeMainController.onAppResume();
        }
    }

    @Override
    public void onBackPressed() {
        // The base class's isBackPressInterrupt can swallow the back press before the default
        // handling runs.
        if (isBackPressInterrupt()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onBackground() {
        if (homeMainController != null) {
            homeMainController.onBackground();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.i("999", "---->HomeActivity onConfigurationChanged newConfig =" + newConfig);
        if (homeMainController != null) {
            homeMainController.onConfigurationChanged(newConfig);
        }
        DefaultChannelPlugin.sChannelPlugin.onHomeConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DefaultChannelPlugin.sChannelPlugin.onHomeActivityCreate(this);
        mUnityWrapper.setNeedDestroy(true); // 设置需要销毁Unity
        homeActivity = this;
        setContentView(R.layout.activity_home);
        // Defaults to true when the launching intent lacks the extra.
        boolean hasInitPlatform = getIntent().getBooleanExtra(StartTask.APPLICATION_HAS_INIT_PLATFORM, true);
        homeMainFragment = new HomeUnityFragment(this, hasInitPlatform); // 构建出来Fragment
        showFragment(homeMainFragment);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (homeMainController != null) {
            homeMainController.onDestroy(this);
        }
        DefaultChannelPlugin.sChannelPlugin.onHomeActivityDestroy(this);
    }

    public void onExit(boolean exitConfirmed) {
        if (homeMainController != null) {
            homeMainController.onExit(exitConfirmed);
        }
    }

    @Override
    public void onForeground() {
        if (homeMainController != null) {
            homeMainController.onForeground();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DefaultChannelPlugin.sChannelPlugin.onHomeNewIntent(this, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared before the controller and plugin are told about the pause.
        isShowing = false;
        if (homeMainController != null) {
            homeMainController.onPause(this);
        }
        DefaultChannelPlugin.sChannelPlugin.onHomeActivityPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DefaultChannelPlugin.sChannelPlugin.onHomeRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShowing = true;

        if (homeMainController != null) {
            homeMainController.onResume(this);
        }
        DefaultChannelPlugin.sChannelPlugin.onHomeActivityResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (homeMainController != null) {
            homeMainController.onStart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (homeMainController != null) {
            homeMainController.onStop(this);
        }
        DefaultChannelPlugin.sChannelPlugin.onHomeActivityStop(this);
    }

    /** 展示首页Fragment */
    public void showHomeFragment() {
        // Does nothing if the fragment has not been built, which only happens before onCreate.
        if (homeMainFragment != null) {
            FragmentHelper.cleanShowFragment(this, homeMainFragment);
        }
    }

    @Override
    public int getFragmentWrapperResId() {
        return R.id.fragment_container;
    }
}
