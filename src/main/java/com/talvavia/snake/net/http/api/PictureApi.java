/*
 * Wraps the picture requests: fetching an upload token for a bucket, registering an uploaded file
 * by its key, and deleting or reporting photos. Each method builds a small form map, posts it to a
 * UserUrl endpoint, and hands the reply to a handler that calls the given callback.
 */
package com.talvavia.snake.net.http.api;

import com.talvavia.snake.lib.upload.base.service.CallBack;
import com.talvavia.snake.lib.upload.qiniu.model.QiniuToken;
import com.talvavia.snake.net.http.SkHttpClient;
import com.talvavia.snake.net.http.handler.UploadTokenHandler;
import com.talvavia.snake.net.http.handler.base.CommonHandler;
import com.talvavia.snake.net.http.handler.user.PictureUploadHandler;

import java.util.HashMap;

public class PictureApi {

    //获取七牛上传token
    public static void getUploadPictureToken(String bucketString, CallBack<QiniuToken> callBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bucket", bucketString);
        SkHttpClient.post(UserUrl.PICTURE_UPLOAD_TOKEN_API, params, new UploadTokenHandler(callBack));
    }

    // 上传图片
    public static void uploadPicture(String qiniuKey, PictureUploadHandler.Callback callback) {
        HashMap<String, String> params = new HashMap<>();
        // Only the key is sent, not the image bytes.
        params.put("key", qiniuKey);
        SkHttpClient.post(UserUrl.PICTURE_UPLOAD_API, params, new PictureUploadHandler(callback));
    }

    // 删除图片
    public static void deletePicture(String photoId, PictureUploadHandler.Callback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("photo_id", photoId);
        // Deletion reuses PictureUploadHandler, so its callback receives the reply the same way an
        // upload's does.
        SkHttpClient.post(UserUrl.PICTURE_DELETE_API, params, new PictureUploadHandler(callback));
    }

    // 上报图片
    public static void reportPicture(String targetUid, String photoId, String reportType, CommonHandler.CommonCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("target_uid", targetUid);
        params.put("photo_id", photoId);
        params.put("type", reportType);
        // The reply is handled by CommonHandler, unlike the other three requests.
        SkHttpClient.post(UserUrl.PICTURE_REPORT_API, params, new CommonHandler(callback));
    }

}
