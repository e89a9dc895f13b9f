/*
 * Inflates its layout, logs its creation under TAG and finishes at once inside onCreate, so
 * starting it leaves only that log line behind.
 */
package com.talvavia.snake.app.activity;

import android.os.Bundle;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.ui.activity.BaseActivity;

public class ReceiveAdbCommandActivity extends BaseActivity{

    private static final String TAG = "ReceiveAdbCommandActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_adb_cmd);
        LogUtils.d(TAG, "ReceiveAdbCommandActivity onCreate");
        finish();
    }


}
