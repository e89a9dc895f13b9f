/*
 * Upload-apply call carrying the file name, SHA-256 and size. The constructor sets only the
 * method, so callers fill the three fields through setters before sending.
 */
package com.huawei.game.replay.common.https.request;

import com.huawei.game.replay.common.annotation.Field;

public class FileUploadApplyRequest extends BaseRequest {

    @Field("fileName")
    public String fileName;

    @Field("fileSha256")
    public String fileSha256;

    /**
     * Held and sent as a string, so the caller formats the size.
     */
    @Field("fileSize")
    public String fileSize;


    public FileUploadApplyRequest() {
        setMethod("client.replay.file.upload.apply");
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileSha256() {
        return fileSha256;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSha256(String fileSha256) {
        this.fileSha256 = fileSha256;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }
}
