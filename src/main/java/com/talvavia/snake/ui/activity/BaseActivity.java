/*
 * Base activity that forwards each lifecycle callback, activity result and permission result to
 * ActivityLifeCycleManager. It adds itself to ActivityTaskManager in onCreate and removes itself
 * in onDestroy. It owns a view-model store that is created lazily and cleared on destroy. In
 * onCreate, the "adjust" intent extra chooses between a no-title theme with resizing soft input,
 * and display-cutout handling with the bottom navigation menu hidden.
 */
package com.talvavia.snake.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.talvavia.framework.ActivityLifeCycleManager;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.system.screen.ScreenHelper;
import com.talvavia.snake.ui.dialog.DialogManager;
import com.talvavia.snake.uiframework.mvi.viewmodel.ISKViewModelOwner;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelStore;
import com.talvavia.snake.utils.ScreenExt;

public class BaseActivity extends FixOrientationFragActivity implements ISKViewModelOwner {

    public static final String KEY_ADJUST = "adjust";

    private SKViewModelStore viewModelStore;

    @Override
    public SKViewModelStore getSKViewModelStore() {
        // The store is created on first request, so activities that never ask for view models
        // never allocate one.
        if (viewModelStore == null) {
            viewModelStore = new SKViewModelStore();
        }
        return viewModelStore;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityLifeCycleManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    protected void onAdjustTheme(){
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setTheme(android.R.style.Theme_NoTitleBar);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        runOnUiThread(() -> ScreenHelper.initGeneralCutoutScreen(this, getWindow()));
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ScreenHelper.onConfigurationChanged(this, true, newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate, so the density reset comes before anything the
        // superclass or a subclass does in onCreate.
        ScreenHelper.resetDensity(this, true);
        super.onCreate(savedInstanceState);
        boolean adjust = getIntent().getBooleanExtra(KEY_ADJUST, false);
        if (adjust) {
            onAdjustTheme();
        } else {
            // forceCutoutScreen is the hook that lets a subclass change how cutouts are handled
            // here.
            ScreenExt.adjustWindow4DisplayCutout(getWindow(), forceCutoutScreen());
            ScreenUtil.hideBottomUIMenu(this);
            ScreenUtil.autoHideBottomUIMenu(this);
        }
        LogUtils.e("999", "-------->BaseActivity onCreate = " + this.getClass().getName());
        // Registration follows the window setup, and it is undone by popActivity in onDestroy.
        ActivityTaskManager.getInstance().pushActivity(this);
        ActivityLifeCycleManager.getInstance().onCreate(this);
    }

    @Override
    protected void onDestroy() {
        // View models are cleared before super.onDestroy, and only if the store was ever created.
        if (viewModelStore != null) {
            viewModelStore.clear();
        }
        super.onDestroy();
        ActivityTaskManager.getInstance().popActivity(this);
        ActivityLifeCycleManager.getInstance().onDestroy(this);
        // A failure while dismissing this activity's dialogs is caught, so it cannot break the
        // rest of teardown.
        try {
            DialogManager.onDestroy(this);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityLifeCycleManager.getInstance().onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ActivityLifeCycleManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ActivityLifeCycleManager.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityLifeCycleManager.getInstance().onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityLifeCycleManager.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityLifeCycleManager.getInstance().onStop(this);
    }

    /**
     * Returns false by default; subclasses override it to pass true to
     * ScreenExt.adjustWindow4DisplayCutout, which is used only when "adjust" is false.
     */
    protected boolean forceCutoutScreen(){
        return false;
    }
}
