package com.talvavia.snake.ui.activity;

import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.talvavia.ad.utils.ActivityUtil;

/**
 * 修复安卓8.0 透明有方向activity崩溃的问题
 */
public class FixOrientationCompatActivity extends AppCompatActivity {
    /**
     * Only API 26 translucent activities are affected. The fix must precede super.onCreate, which
     * is where that exception is thrown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // fix此问题 IllegalStateException: Only fullscreen opaque activities can request orientation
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
            // On API 26 translucent activities the request is silently dropped, so orientation
            // stays unchanged.
            super.setRequestedOrientation(requestedOrientation);
        }
    }
}
