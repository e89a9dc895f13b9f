/*
 * Confirm call whose only own field is the fileId passed to the constructor.
 */
package com.huawei.game.replay.common.https.request;

import com.huawei.game.replay.common.annotation.Field;

public class FileUploadConfirmRequest extends BaseRequest {
    @Field("fileId")
    public String fileId;

    public FileUploadConfirmRequest(String fileId) {
        setMethod("client.replay.file.upload.confirm");
        this.fileId = fileId;
    }
}
