/*
 * Describes one template by id and segment count; its setters return nothing, unlike the chained
 * setters of the other models, and toString reads through the getters.
 */
package com.huawei.game.replay.common.model;

public class TemplateDetail {

    public String templateId;

    public int segmentsCount;

    @Override
    public String toString() {
        return "TemplateDetail ["
                + "templateId: " + getTemplateId()
                + ", segmentsCount: " + getSegmentsCount()
                + "]";
    }

    public int getSegmentsCount() {
        return segmentsCount;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setSegmentsCount(final int segmentsCount) {
        this.segmentsCount = segmentsCount;
    }

    public void setTemplateId(final String templateId) {
        this.templateId = templateId;
    }
}
