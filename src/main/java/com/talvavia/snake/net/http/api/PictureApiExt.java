/*
 * Fetches an upload token for a bucket like PictureApi does, but against an address built from
 * UrlContracts.K_API_URL instead of UserUrl.
 */
package com.talvavia.snake.net.http.api;

import com.talvavia.snake.lib.upload.base.service.CallBack;
import com.talvavia.snake.lib.upload.qiniu.model.QiniuToken;
import com.talvavia.snake.net.UrlContracts;
import com.talvavia.snake.net.http.SkHttpClient;
import com.talvavia.snake.net.http.handler.UploadTokenHandler;

import java.util.HashMap;

public class PictureApiExt {

    /**
     * Concatenated once when the class is initialized, so the path is fixed to whatever K_API_URL
     * held at that moment.
     */
    private static final String PICTURE_UPLOAD_TOKEN_API = UrlContracts.K_API_URL + "config/get_upload_photo_token";

    //获取七牛上传token
    public static void getUploadPictureToken(String bucketString, CallBack<QiniuToken> callBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bucket", bucketString);
        SkHttpClient.post(PICTURE_UPLOAD_TOKEN_API, params, new UploadTokenHandler(callBack));
    }
}
