/*
 * Upload instructions from the apply reply: the HTTP method, the target URL and the headers to
 * send with it.
 */
package com.huawei.game.replay.common.https.response;

import com.huawei.game.replay.common.annotation.Result;

import java.util.ArrayList;
import java.util.List;

public class FileUploadInfo {
    @Result("uploadMethod")
    public String uploadMethod;

    @Result("uploadUrl")
    public String uploadUrl;

    /**
     * Starts as an empty list so callers can iterate even when nothing fills it, unless
     * setUploadHeaders or a parser replaces it with null.
     */
    @Result("uploadHeaders")
    public List<UploadHeader> uploadHeaders = new ArrayList<>();

    public List<UploadHeader> getUploadHeaders() {
        return uploadHeaders;
    }

    public String getUploadMethod() {
        return uploadMethod;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadHeaders(List<UploadHeader> uploadHeaders) {
        this.uploadHeaders = uploadHeaders;
    }

    public void setUploadMethod(String uploadMethod) {
        this.uploadMethod = uploadMethod;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }
}
