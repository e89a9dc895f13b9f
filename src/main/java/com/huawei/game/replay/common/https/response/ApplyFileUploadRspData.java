/*
 * Data part of the upload-apply reply, mapping fileId and the nested fileUploadInfo object by
 * their @Result keys.
 */
package com.huawei.game.replay.common.https.response;

import com.huawei.game.replay.common.annotation.Result;

public class ApplyFileUploadRspData {
    @Result("fileId")
    public String fileId;

    @Result("fileUploadInfo")
    public FileUploadInfo fileUploadInfo;

    public String getFileId() {
        return fileId;
    }

    public FileUploadInfo getFileUploadInfo() {
        return fileUploadInfo;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileUploadInfo(FileUploadInfo fileUploadInfo) {
        this.fileUploadInfo = fileUploadInfo;
    }
}
