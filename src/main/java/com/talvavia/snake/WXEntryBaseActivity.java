/*
 * Passes itself to a static callback both when it is created and when an existing instance
 * receives a new intent; with no callback set it only logs.
 */
package com.talvavia.snake;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class WXEntryBaseActivity extends Activity {
    /**
     * Static and shared, so it must be set before the activity starts; a local copy is taken
     * before the null check and the call.
     */
    public static WXEntryCallback wxEntryCallback;
    private void handleWXResp() {
        WXEntryCallback callback = wxEntryCallback;
        if (callback != null){
            callback.onHandleWXResp(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("WXEntryActivity", "---->onCreate");
        handleWXResp();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("WXEntryActivity", "---->onNewIntent");
        // Replacing the stored intent first lets the callback's getIntent() see the new intent
        // rather than the one that created the activity.
        setIntent(intent);
        handleWXResp();
    }

    public interface WXEntryCallback {
        void onHandleWXResp(Activity activity);
    }
}
