/*
 * Activity base class that, only on API level 26 and only when ActivityUtil.isActivityTranslucent
 * reports true, calls ActivityUtil.fixOrientation before super.onCreate and ignores every later
 * orientation request.
 */
package com.talvavia.ad.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import com.talvavia.ad.utils.ActivityUtil;

public class FixOrientationActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && ActivityUtil.isActivityTranslucent(this)) {
            ActivityUtil.fixOrientation(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && ActivityUtil.isActivityTranslucent(this)) {
            // Under the same two checks as onCreate, the requested orientation is dropped without
            // calling the framework method.
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }
}
