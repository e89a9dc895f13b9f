/*
 * Lets the user pick a video from device storage and hands its resolved path back through a
 * callback. shareAlbumVideo first requests read permission for media. Only after the permission is
 * granted does it store the callback in a static field, register a result hook for SHARE_VIDEO and
 * launch a picker. onActivityResult later turns the returned Uri into a path, reports success or
 * failure, and clears the stored callback. The callback is static, so a second pick started before
 * the first one returns replaces the earlier callback.
 */
package com.talvavia.snake.third.share;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.talvavia.snake.lib.util.file.UriUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.system.permission.PermissionRequestHelper;
import com.talvavia.snake.system.policy.PolicyToastHolder;
import com.talvavia.snake.uiframework.ack.AckHandler;
import com.talvavia.snake.uiframework.ack.IOnActivityResult;

public class VideoShareUtil {
    /**
     * Request code used both to launch the picker and by the result hook; onActivityResult ignores
     * any result whose code differs.
     */
    private final static int SHARE_VIDEO = 10010;

    /**
     * Holds the caller's callback between launching the picker and getting the result; it is reset
     * to null after every handled result.
     */
    private static ShareCallback shareCallback;

    public static void shareAlbumVideo(Activity activity, ShareCallback callback) {
        // API 33 (TIRAMISU) and newer use the video-only media permission, and older releases use
        // general external-storage read.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_EXTERNAL_STORAGE;
        // On refusal only a toast is shown and the callback is never invoked, so the caller gets
        // neither success nor failure.
        PermissionRequestHelper.requestOnePermission(activity, permission, 2, new PermissionRequestHelper.ResultCallback() {
            @Override
            public void onGranted(String permission) {
                shareCallback = callback;
                // The lambda forwards the result together with this activity, because UriUtil
                // needs a context to resolve the Uri.
                AckHandler.register(SHARE_VIDEO, (IOnActivityResult) (reqCode, resultCode, data) -> onActivityResult(activity, reqCode, resultCode, data));
                // 请求选择视频
                String brand = Build.BRAND;
                // For this brand, a plain pick from the video media store starts with no chooser
                // and returns early, which also skips the toast clearing below.
                if(brand.equals("Huawei")){
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    activity.startActivityForResult(intent, SHARE_VIDEO);
                    return;
                } else {
                    Intent intent;
                    // For this brand, the pick goes to the images store URI with a video MIME
                    // type; every other brand gets the document picker, limited to openable video
                    // files.
                    if(brand.equals("Xiaomi")){
                        intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"video/*");
                    }else {
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("video/*");
                    }
                    activity.startActivityForResult(Intent.createChooser(intent, "选择要分享的视频"), SHARE_VIDEO);
                }
                PolicyToastHolder.clearToast(100);
            }

            @Override
            public boolean onRefused(String permission, boolean canShowRational) {
                ToastUtil.show("无权限");
                return true;
            }
        });
    }

    /**
     * Returns true when the result belongs to SHARE_VIDEO, which marks it as consumed. A cancelled
     * result, missing data, a missing Uri, or a path that resolves to null or empty all report
     * failure.
     */
    private static boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == SHARE_VIDEO) {
            if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
                if (shareCallback != null) {
                    shareCallback.onFailure();
                }
            } else {
                String realPath = UriUtil.getPath(activity, data.getData());
                if (!TextUtils.isEmpty(realPath)) {
                    if (shareCallback != null) {
                        shareCallback.onSuccess(realPath);
                    }
                } else {
                    if (shareCallback != null) {
                        shareCallback.onFailure();
                    }
                }
            }
            // Cleared after either outcome, so a later result cannot reach a stale callback.
            shareCallback = null;
            return true;
        }
        return false;
    }

    /**
     * onSuccess receives the non-empty string that UriUtil.getPath produced for the picked Uri.
     */
    public interface ShareCallback {
        void onSuccess(String path);
        void onFailure();
    }
}
