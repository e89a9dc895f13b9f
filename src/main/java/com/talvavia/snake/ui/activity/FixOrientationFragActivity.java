/*
 * On API level O exactly, and only for translucent activities, onCreate applies
 * ActivityUtil.fixOrientation before super.onCreate and setRequestedOrientation drops the request.
 * Every other version or opaque activity behaves normally.
 */
package com.talvavia.snake.ui.activity;

import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.talvavia.ad.utils.ActivityUtil;

/**
 * fragmentActivity.setRequestedOrientation 在安卓8.0 透明activity上也会崩溃，所以这里也需要 fix
 */
public class FixOrientationFragActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must run before super.onCreate, because the framework's onCreate is where the
        // translucent-orientation check throws.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && ActivityUtil.isActivityTranslucent(this)) {
            ActivityUtil.fixOrientation(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // fix此问题 IllegalStateException: Only fullscreen opaque activities can request orientation
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && ActivityUtil.isActivityTranslucent(this)) {
        } else {
            // Requests are passed on only outside the API O translucent case; in that case they
            // are silently ignored.
            super.setRequestedOrientation(requestedOrientation);
        }
    }
}
