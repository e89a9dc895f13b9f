/*
 * Result that lists template details next to the code and message. The of overload taking a
 * ReplayErrorCode fills and returns this instance, while the one taking an exception is static and
 * builds a new instance.
 */
package com.huawei.game.replay.common.model;

import com.huawei.game.replay.common.exceptions.ReplayErrorCode;
import com.huawei.game.replay.common.exceptions.ReplayException;

import java.util.List;

public class TemplateResult extends CommonResult {

    public List<TemplateDetail> templates;

    public TemplateResult of(final ReplayErrorCode errorCode) {
        setCode(errorCode.getCode());
        setMsg(errorCode.getMsg());
        return this;
    }

    @Override
    public String toString() {
        // templates prints through List.toString, which calls TemplateDetail.toString for each
        // entry, or prints "null" when the list was never set.
        return "TemplateResult ["
                + "code: " + getCode()
                + ", msg: " + getMsg()
                + ", templates: " + templates
                + "]";
    }

    /**
     * The new result's templates list stays null.
     */
    public static TemplateResult of(final ReplayException exception) {
        TemplateResult result = new TemplateResult();
        result.setCode(exception.getErrorCode().getCode());
        result.setMsg(exception.getMsg());
        return result;
    }

    public List<TemplateDetail> getTemplates() {
        return templates;
    }

    public TemplateResult setTemplates(final List<TemplateDetail> templates) {
        this.templates = templates;
        return this;
    }
}
