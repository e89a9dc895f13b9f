/*
 * One template entry from a template query reply, holding only its templateId.
 */
package com.huawei.game.replay.common.https.response;

import com.huawei.game.replay.common.annotation.Result;

public class TemplateInfo {
    @Result("templateId")
    public String templateId;

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }
}
