/*
 * Upload-apply reply: BaseResponse status plus ApplyFileUploadRspData with the fileId and upload
 * instructions.
 */
package com.huawei.game.replay.common.https.response;

import com.huawei.game.replay.common.annotation.Result;

public class FileUploadApplyResponse extends BaseResponse {
    @Result("data")
    public ApplyFileUploadRspData data;

    public ApplyFileUploadRspData getData() {
        return data;
    }

    public void setData(ApplyFileUploadRspData data) {
        this.data = data;
    }
}
