package com.huawei.game.replay.common.utils;

import com.huawei.game.replay.common.https.request.FileRequest;
import com.huawei.game.replay.common.https.response.BaseResponse;
import com.huawei.game.replay.common.https.response.FileUploadInfo;
import com.huawei.game.replay.common.https.response.HttpBaseResponse;
import com.huawei.game.replay.common.https.response.UploadHeader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Uploads a file to the URL, method and headers the service handed out, waiting at most
 * timeoutMs.
 */
public final class UploadUtils {
    private UploadUtils() {
    }

    public static HttpBaseResponse<BaseResponse> fileUpload(File file, FileUploadInfo uploadInfo, long timeoutMs) {
        if (file == null || uploadInfo == null) {
            HttpBaseResponse<BaseResponse> response = new HttpBaseResponse<>();
            response.setException(new IllegalArgumentException("file or upload info is null"));
            return response;
        }
        FileRequest request = new FileRequest();
        request.setUrl(uploadInfo.getUploadUrl());
        request.setMethod(StringUtils.isEmpty(uploadInfo.getUploadMethod()) ? "PUT" : uploadInfo.getUploadMethod());
        Map<String, String> headers = new HashMap<>();
        if (uploadInfo.getUploadHeaders() != null) {
            for (UploadHeader header : uploadInfo.getUploadHeaders()) {
                if (header != null && header.getKey() != null) {
                    headers.put(header.getKey(), header.getValue());
                }
            }
        }
        request.setHeaders(headers);
        request.setUploadLoadFile(file);
        return HttpsUtils.getSyncUploadFileResponse(request, timeoutMs, TimeUnit.MILLISECONDS);
    }
}
