/*
 * Transient activity that asks the user for screen-capture consent and forwards the result.
 * requestPermission launches it, onCreate opens the system consent screen, and onActivityResult
 * either passes a granted result to the SDK cache and ScreenRecordService or broadcasts 1004 on
 * denial or failure. The activity finishes after the consent result or a startup error.
 */
package com.huawei.game.replay.replayrecord.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.game.replay.common.cache.SDKContextCache;
import com.huawei.game.replay.common.utils.LogUtils;
import com.huawei.game.replay.replayrecord.service.ScreenRecordService;
import com.huawei.game.replay.replayrecord.utils.BroadcastUtils;

public class PermissionActivity extends AppCompatActivity {
    /**
     * These two strings must match the extra key and action that ScreenRecordService reads.
     */
    public static final String CAPTURE_INTENT = "APP_BROADCAST_DATA";

    public static final int PERMISSION_REQUEST_CODE = 19001;

    public static final String START_SERVICE = "START";

    public static final String TAG = PermissionActivity.class.getSimpleName();

    public MediaProjectionManager projectionManager;

    /**
     * Static, so the consent intent is built once per process and reused by later instances.
     */
    public static Intent captureIntent = null;

    private void initCaptureIntent() {
        if (captureIntent == null) {
            projectionManager =
                (MediaProjectionManager) getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            captureIntent = projectionManager.createScreenCaptureIntent();
        }
    }

    private void permissionDenied(String message) {
        LogUtils.e(TAG, message);
        BroadcastUtils.sendAppBroadcast(this.getApplicationContext(), 1004);
        finish();
    }

    private void permissionGranted(Intent intent) {
        try {
            // set capture intent to cache
            SDKContextCache.getInstance().setCaptureIntent(intent);
            // The intent is cached before the service starts, so it stays available even if
            // starting the service throws.
            startScreenRecord(intent);
        } catch (Exception e) {
            LogUtils.e(TAG, "failed to get projection", e);
            BroadcastUtils.sendAppBroadcast(this.getApplicationContext(), 1004);
        }
    }

    private void startScreenRecord(Intent intent) {
        Intent serviceIntent = new Intent(getApplicationContext(), ScreenRecordService.class);
        serviceIntent.setAction(START_SERVICE);
        serviceIntent.putExtra(CAPTURE_INTENT, intent);
        this.getApplicationContext().startService(serviceIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results for other request codes are ignored and the activity stays open.
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            permissionDenied("Screen record request result is not ok.");
            return;
        }
        if (intent == null) {
            permissionDenied("Screen record request result data is null.");
            return;
        }
        // Failures inside permissionGranted still broadcast 1004, and finish runs either way.
        permissionGranted(intent);
        finish();
    }

    public static void requestPermission(Context context) {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.setPackage(context.getPackageName());
        // NEW_TASK is needed because the caller may pass a non-Activity context such as the
        // application.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            initCaptureIntent();
            captureIntent.setPackage(getApplicationContext().getPackageName());
            startActivityForResult(captureIntent, PERMISSION_REQUEST_CODE);
        } catch (Exception e) {
            LogUtils.e(TAG, "Exception happened when permission activity create.", e);
            // An error here, such as nothing able to handle the consent intent, broadcasts 1004
            // and closes the activity.
            BroadcastUtils.sendAppBroadcast(this.getApplicationContext(), 1004);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.i(TAG, "onDestroy!");
        super.onDestroy();
    }
}
