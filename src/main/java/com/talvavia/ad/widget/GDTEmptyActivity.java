/*
 * Blank full-screen activity that hosts an ad shown by GDTModeView. On creation it hands itself to
 * the static GDTModeView.provider, which builds and shows the ad dialog over it. It hides the
 * navigation bar on create, resume and focus change. It forwards resume, pause and back presses to
 * an optional ActivityBridge, which may consume back presses.
 */
package com.talvavia.ad.widget;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.talvavia.ad.activity.FixOrientationActivity;
import com.talvavia.ad.utils.ScreenUtil;

/** 广点通视频空Activity */
public class GDTEmptyActivity extends FixOrientationActivity {

    public interface ActivityBridge {
        void onResume();

        void onPause();

        boolean onBackPressed();
    }

    /**
     * Public and set from outside. While it is null, lifecycle events and back presses are handled
     * only by the activity itself.
     */
    public ActivityBridge mActivityBridge;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.autoHideBottomUIMenu(this);
        hideBottomUIMenu();
        // GDTModeView.showView sets the provider before starting this activity. If the provider is
        // null, the activity stays blank.
        if (GDTModeView.provider!=null) {
            GDTModeView.provider.activityReady(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        ScreenUtil.autoHideBottomUIMenu(this);
        hideBottomUIMenu();
        if(mActivityBridge!=null){
            mActivityBridge.onResume();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        hideBottomUIMenu();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mActivityBridge!=null){
            mActivityBridge.onPause();
        }
    }

    protected void hideBottomUIMenu() {
        // 隐藏虚拟按键
        Window window = getWindow();
        WindowManager.LayoutParams param = window.getAttributes();
        // Hides the navigation bar and keeps it hidden in immersive mode. It is reapplied on focus
        // changes, since the system can bring the bar back.
        param.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        window.setAttributes(param);
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed only when a bridge exists and its onBackPressed returns true.
        if(mActivityBridge!=null && mActivityBridge.onBackPressed()){
            return;
        }
        super.onBackPressed();
    }
}
