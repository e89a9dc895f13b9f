/*
 * Posts a bucket and a numeric type to the upload-token endpoint; UploadTokenHandler turns the
 * reply into a QiniuToken for the caller's CallBack.
 */
package com.talvavia.snake.net.http;

import com.talvavia.snake.lib.upload.base.service.CallBack;
import com.talvavia.snake.lib.upload.qiniu.model.QiniuToken;
import com.talvavia.snake.net.UrlContracts;
import com.talvavia.snake.net.http.handler.UploadTokenHandler;

import java.util.HashMap;

/**
 * Upload token for files other than pictures (pictures use PictureApiExt).
 */
public class HttpUtilExt {

    /**
     * Built once, when the class loads, from K_API_URL, so a base URL changed later does not reach
     * this endpoint.
     */
    private static final String UPLOAD_TOKEN_API = UrlContracts.K_API_URL + "config/get_upload_token";

    public static void getQiniuToken(String bucket, int type, CallBack<QiniuToken> callBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bucket", bucket);
        params.put("type", String.valueOf(type));
        SkHttpClient.post(UPLOAD_TOKEN_API, params, new UploadTokenHandler(callBack));
    }
}
