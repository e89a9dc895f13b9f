/*
 * Sends one file to Qiniu through a single form-upload POST on a shared OkHttp client. The token
 * and file are checked first, and a failure there is reported without any network call. OkHttp
 * runs the request on its own thread. Each outcome, success or failure, is posted to the main
 * thread through MainHandlerUtil, so callers may touch the UI from the callback.
 */
package com.talvavia.snake.lib.upload.qiniu.service;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.lib.upload.base.model.UploadParam;
import com.talvavia.snake.lib.upload.base.model.UploadResult;
import com.talvavia.snake.lib.upload.base.service.CallBack;
import com.talvavia.snake.lib.upload.base.service.UploadService;
import com.talvavia.snake.lib.upload.qiniu.model.QiniuToken;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a file to Qiniu cloud storage with its form upload: a multipart POST of the token,
 * the key (the storage names the file when there is none) and the file. The file's URL is the
 * token's domain plus the key the storage answers. Callbacks run on the main thread.
 */
public class QiniuUploadService implements UploadService<UploadParam<QiniuToken>, UploadResult> {

    /**
     * Qiniu's form-upload address; the system property "snake.upload.url" names another one (a
     * stand-in), as UrlContracts does for the game API.
     */
    public static final String UPLOAD_HOST = System.getProperty("snake.upload.url", "https://upload.qiniup.com");

    /**
     * One static client for all instances, which lets requests share its connection pool; the
     * 60-second write timeout leaves room for large files.
     */
    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    @Override
    public void upload(UploadParam<QiniuToken> param, CallBack<UploadResult> callBack) {
        // The token is checked before the file, so a call with neither fails with "no upload
        // token".
        QiniuToken token = param.getTokenModel();
        File file = param.path == null ? null : new File(param.path);
        if (token == null || TextUtils.isEmpty(token.getToken())) {
            deliverFail(callBack, "no upload token");
            return;
        }
        if (file == null || !file.isFile()) {
            deliverFail(callBack, "file not found: " + param.path);
            return;
        }
        // Without a MIME type the file is sent as generic binary data.
        String mime = TextUtils.isEmpty(param.getMineType()) ? "application/octet-stream" : param.getMineType();
        MultipartBody.Builder body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("token", token.getToken());
        // Without a key, no key field is sent and the key returned in the storage's answer is used
        // later.
        if (!TextUtils.isEmpty(param.key)) {
            body.addFormDataPart("key", param.key);
        }
        // The file is streamed from disk as the request body rather than loaded into memory first.
        body.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(mime), file));
        // UPLOAD_HOST is read once when the class loads, so changing the system property
        // afterwards has no effect.
        Request request = new Request.Builder().url(UPLOAD_HOST).post(body.build()).build();
        sClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFail(callBack, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check so a failed upload can quote the
                // server's answer in its message.
                String text = response.body() == null ? "" : response.body().string();
                if (!response.isSuccessful()) {
                    deliverFail(callBack, "upload failed " + response.code() + " " + text);
                    return;
                }
                try {
                    JsonObject json = JsonParser.parseString(text).getAsJsonObject();
                    // Falls back to the param's key when the answer has no key or a JSON null one.
                    String key = json.has("key") && !json.get("key").isJsonNull() ? json.get("key").getAsString() : param.key;
                    String domain = token.getDomain() == null ? "" : token.getDomain();
                    // Adds a slash only when the domain lacks one: domain "d/" or "d" with key "k"
                    // both give "d/k", and a null domain gives "/k".
                    String url = domain.endsWith("/") ? domain + key : domain + "/" + key;
                    UploadResult result = new UploadResult(key, url);
                    // The result is built on OkHttp's thread and handed to the main thread only
                    // for the callback.
                    MainHandlerUtil.post(() -> {
                        if (callBack != null) {
                            callBack.onSuccess(result);
                        }
                    });
                } catch (Exception e) {
                    // Also catches bodies that are not a JSON object, such as an empty string or
                    // an array, and quotes the raw text.
                    deliverFail(callBack, "bad upload response: " + text);
                }
            }
        });
    }

    /**
     * Failures take the same main-thread route as successes, even those found before any request
     * is made.
     */
    private static void deliverFail(CallBack<UploadResult> callBack, String msg) {
        MainHandlerUtil.post(() -> {
            if (callBack != null) {
                callBack.onFail(msg);
            }
        });
    }
}
