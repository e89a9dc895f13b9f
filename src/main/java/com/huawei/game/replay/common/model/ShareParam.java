/*
 * Holds the file path and template id for a share request, with chained setters.
 */
package com.huawei.game.replay.common.model;

public class ShareParam {
    public String filePath;

    public String templateId;

    public String getFilePath() {
        return filePath;
    }

    public String getTemplateId() {
        return templateId;
    }

    public ShareParam setFilePath(final String filePath) {
        this.filePath = filePath;
        return this;
    }

    public ShareParam setTemplateId(final String templateId) {
        this.templateId = templateId;
        return this;
    }
}
