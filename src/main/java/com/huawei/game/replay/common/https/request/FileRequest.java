/*
 * Plain holder for a raw file transfer, apart from BaseRequest: it has no @Field names, no preset
 * method and no base URL, so the caller supplies method, url and headers.
 */
package com.huawei.game.replay.common.https.request;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * FileRequest
 */
public class FileRequest {
    public String method;

    public String url;

    public File uploadLoadFile;

    public String downLoadFilePath;

    /**
     * Starts as an empty map so headers can be put without a null check; setHeaders replaces the
     * whole map rather than merging.
     */
    public Map<String, String> headers = new HashMap<>();

    public String getDownLoadFilePath() {
        return downLoadFilePath;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getMethod() {
        return method;
    }

    public File getUploadLoadFile() {
        return uploadLoadFile;
    }

    public String getUrl() {
        return url;
    }

    public void setDownLoadFilePath(String downLoadFilePath) {
        this.downLoadFilePath = downLoadFilePath;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setUploadLoadFile(File uploadLoadFile) {
        this.uploadLoadFile = uploadLoadFile;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
