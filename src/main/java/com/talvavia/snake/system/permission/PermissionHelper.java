/*
 * Wraps runtime-permission requests in RxJava Singles for callers that hold an Activity. Each
 * request method funnels into PermissionRequestHelper.requestOnePermission, and its ResultCallback
 * becomes a single emission. For the requestSystemPermission family that emission is true or
 * false; for gotoScan it is the scanned string or an error. Storage requests first map a
 * media-type constant to a concrete permission, depending on the SDK level. isPermissionGranted
 * checks state without any UI, and requestPermissionResult reports a denial as an event one minute
 * later.
 */
package com.talvavia.snake.system.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.talvavia.scanlib.zxing.activity.CaptureActivity;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.report.EventBuilder;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.system.exception.PermissionException;
import com.talvavia.snake.system.exception.ToastException;
import com.talvavia.snake.uiframework.ack.AckHandler;
import com.talvavia.snake.uiframework.ack.IOnActivityResult;

import io.reactivex.rxjava3.core.Single;

import java.util.concurrent.CancellationException;

public class PermissionHelper {
    /**
     * Media-type selectors for requestStoragePermission; the same numbers are also passed on as
     * scene codes to PermissionRequestHelper.
     */
    public static final int IMG_PERMISSION = 1;  // 照片
    public static final int VIDEO_PERMISSION = 2; // 视频
    public static final int AUDIO_PERMISSION = 3; // 音频
    /**
     * Emits the scanner's text after camera permission is granted and the capture screen returns.
     * A null activity fails at once. The emitter is only driven from callbacks, so the Single
     * stays pending until the permission flow and the activity result arrive. requestCode both
     * keys the AckHandler registration and launches the capture screen.
     */
    public static Single<String> gotoScan(Activity activity, int requestCode){
        if(activity == null){
            return Single.error(new NullPointerException("activity is null"));
        }

        return Single.create(emitter -> {
            // Camera is requested under scene code AUDIO_PERMISSION (3), which
            // PermissionRequestHelper uses to look up dialog texts and requesting state.
            PermissionRequestHelper.requestOnePermission(activity, Manifest.permission.CAMERA, AUDIO_PERMISSION, new PermissionRequestHelper.ResultCallback() {
                @Override
                public void onGranted(String perName) {
                    // Registered before the scanner starts, so the result for requestCode is
                    // routed here. RESULT_OK with empty text becomes a ToastException; any other
                    // result code becomes a CancellationException.
                    AckHandler.register(requestCode, (IOnActivityResult) (requestCode, resultCode, data) -> {
                        if(resultCode == Activity.RESULT_OK){
                            String scanResult = data.getStringExtra("scan_result");
                            if(scanResult.isEmpty()){
                                emitter.onError(new ToastException("扫描出错"));
                                return;
                            }
                            emitter.onSuccess(scanResult);
                        } else {
                            emitter.onError(new CancellationException("scan canceled"));
                        }
                    });
                    CaptureActivity.show(activity, requestCode);
                }
                @Override
                public boolean onRefused(String perName, boolean never) {
                    // Returning true lets PermissionRequestHelper go on to its hint dialog (retry
                    // or open settings), even though this Single has already failed.
                    emitter.onError(new PermissionException(Manifest.permission.CAMERA," is onRefused"));
                    return true;
                }
            });
        });
    }

    /**
     * 只检查，没有功能框，没有关闭回调需要使用，只需要检查权限状态时使用
     */
    public static boolean isPermissionGranted(Activity activity, String permission){
        // A null activity or an empty permission name counts as not granted.
        if(activity == null || TextUtils.isEmpty(permission)){
            return false;
        }

        // Below API 23 permissions are granted at install time, so the check short-circuits to
        // true.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static Single<Boolean> requestCameraPermission(Activity activity){
        return requestSystemPermission(activity, Manifest.permission.CAMERA, AUDIO_PERMISSION);
    }

    /**
     * Defaults showFailedToast to true, like the other short overloads here.
     */
    public static Single<Boolean> requestStoragePermission(Activity activity, int permissionType){
        return requestStoragePermission(activity, permissionType, true);
    }

    public static Single<Boolean> requestSystemPermission(Activity activity, String systemPermission, int requestCode){
        return requestSystemPermission(activity, systemPermission, requestCode,   true);
    }

    public static Single<Boolean> requestCameraPermission(Activity activity, boolean showFailedToast){
        return requestSystemPermission(activity, Manifest.permission.CAMERA, AUDIO_PERMISSION, showFailedToast);
    }

    /**
     * On API 33 and above, VIDEO_PERMISSION maps to READ_MEDIA_VIDEO and AUDIO_PERMISSION to
     * READ_MEDIA_AUDIO. IMG_PERMISSION or any unknown value maps to READ_MEDIA_IMAGES, because the
     * default label falls into the image case; for example, type 7 on API 34 requests
     * READ_MEDIA_IMAGES. Older SDKs always use READ_EXTERNAL_STORAGE.
     */
    public static Single<Boolean> requestStoragePermission(Activity activity, int permissionType, boolean showFailedToast){
        String permission;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            switch (permissionType) {
                case VIDEO_PERMISSION:
                    permission = Manifest.permission.READ_MEDIA_VIDEO;
                    break;
                case AUDIO_PERMISSION:
                    permission = Manifest.permission.READ_MEDIA_AUDIO;
                    break;
                default:
                case IMG_PERMISSION:
                    permission = Manifest.permission.READ_MEDIA_IMAGES;
                    break;
            }
        } else {
            permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        }
        // Every storage request goes out under scene code VIDEO_PERMISSION (2), whatever
        // permissionType was.
        return requestSystemPermission(activity,permission,VIDEO_PERMISSION, showFailedToast);
    }

    /**
     * 在主线程申请系统权限，授予时返回 true，拒绝时返回 false
     */
    public static Single<Boolean> requestSystemPermission(Activity activity, String systemPermission, int requestCode, boolean showFailedToast){
        // The request runs through RxSchedulers.runUI, so dialogs and the system prompt start from
        // the main thread whatever thread subscribes. A refusal is emitted as a normal false
        // value, not as an error.
        return Single.create(emitter -> RxSchedulers.runUI(() -> PermissionRequestHelper.requestOnePermission(activity, systemPermission, requestCode, showFailedToast, new PermissionRequestHelper.ResultCallback() {
            @Override
            public void onGranted(String perName) {
                emitter.onSuccess(true);
            }

            @Override
            public boolean onRefused(String perName, boolean never) {
                emitter.onSuccess(false);
                // Returning true keeps PermissionRequestHelper's follow-up hint dialog after a
                // refusal.
                return true;
            }
        })));
    }

    public static void gotoSetLocationPermission(Context context) {
        com.talvavia.snake.lib.util.framework.PermissionHelper.gotoSetting(context);
    }

    public static Single<Boolean> requestAudioPermission(Activity activity){
        // Scene code 4 is passed as a literal; no constant in this class holds it.
        return requestSystemPermission(activity, Manifest.permission.RECORD_AUDIO, 4);
    }

    public static void requestPermissionResult(String permission_deny, boolean isGranted) {
        // Only denials are reported. The event is posted to the main handler 60 * 1000 ms = 60
        // seconds later, carrying the denied permission name as permission_deny.
        if (!isGranted) {
            MainHandlerUtil.postDelay(() -> {
                new EventBuilder("request_permission")
                        .addParam("permission_deny", permission_deny)
                        .execute(3);
            }, 60 * 1000);
        }
    }
}
