/*
 * Template query call; the no-argument constructor leaves templateId null, and the other sets it,
 * both under the same method name.
 */
package com.huawei.game.replay.common.https.request;

import com.huawei.game.replay.common.annotation.Field;

public class QueryTemplateRequest extends BaseRequest {

    @Field("templateId")
    public String templateId;

    public QueryTemplateRequest() {
        setMethod("client.replay.templates.query");
    }

    public QueryTemplateRequest(String templateId) {
        setMethod("client.replay.templates.query");
        this.templateId = templateId;
    }

}
