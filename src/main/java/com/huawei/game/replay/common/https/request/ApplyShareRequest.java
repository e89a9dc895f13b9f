/*
 * Share call body whose templateId and fileId are sent by their @Field names next to the base
 * fields, under the share method name.
 */
package com.huawei.game.replay.common.https.request;

import com.huawei.game.replay.common.annotation.Field;

public class ApplyShareRequest extends BaseRequest {
    @Field("templateId")
    public String templateId;

    @Field("fileId")
    public String fileId;

    public ApplyShareRequest(String templateId, String fileId) {
        setMethod("client.replay.file.share");
        this.templateId = templateId;
        this.fileId = fileId;
    }
}
