/*
 * Host activity for interstitial content that talks to outside code through two hooks. The static
 * provider is handed this activity in onCreate, and finish sets it back to null, so a provider
 * must be assigned again before each launch. The optional mActivityBridge gets back presses,
 * resume and pause. The navigation bar is hidden again in onCreate, onResume and on every focus
 * change.
 */
package com.talvavia.ad.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.talvavia.ad.utils.ScreenUtil;

public class InterstitialActivity extends FixOrientationActivity {

    public interface ActivityBridge {
        boolean onBackPressed();

        void onResume();

        void onPause();
    }

    public ActivityBridge mActivityBridge;

    public void finish() {
        super.finish();
        // Because provider is static, clearing it here means an interstitial created later gets no
        // activityReady call unless a new provider is set first.
        InterstitialActivity.provider = null;
    }

    protected void hideBottomUIMenu() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Both flags are written into the window's layout params, replacing any systemUiVisibility
        // value the params held before.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        window.setAttributes(params);
    }

    @Override
    public void onBackPressed() {
        // Returning true from the bridge consumes the press, so the activity stays open.
        if (mActivityBridge != null && mActivityBridge.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.autoHideBottomUIMenu(this);
        hideBottomUIMenu();
        if (provider != null) {
            provider.activityReady(this);
        }

        try {
            // A tap on the root content view closes the activity; a failure while attaching the
            // listener is swallowed so that onCreate still completes.
            getWindow().getDecorView().findViewById(android.R.id.content).setOnClickListener(view -> finish());
        }catch (Exception ignore){

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mActivityBridge != null) {
            mActivityBridge.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScreenUtil.autoHideBottomUIMenu(this);
        hideBottomUIMenu();
        if (mActivityBridge != null) {
            mActivityBridge.onResume();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on both focus gain and loss, so the navigation bar is hidden again after dialogs or
        // system overlays.
        hideBottomUIMenu();
    }

    public interface EmptyActivityProvider {
        void activityReady(Activity activity);
    }

    public static EmptyActivityProvider provider;

}
