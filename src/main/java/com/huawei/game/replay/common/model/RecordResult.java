/*
 * Result of a recording call that adds a file path and tag to the base code and message. The
 * static of methods build one from an error code, or from an exception's code and message. The
 * overridden setters return RecordResult, so chains keep the subtype.
 */
package com.huawei.game.replay.common.model;

import com.huawei.game.replay.common.exceptions.ReplayErrorCode;
import com.huawei.game.replay.common.exceptions.ReplayException;
import com.huawei.game.replay.common.utils.StringUtils;

public class RecordResult extends CommonResult {
    public String tag;

    public String filePath;

    /**
     * Appends "name:value" only when value is non-empty and returns the same builder, so toString
     * can chain on it.
     */
    private StringBuilder checkEmpty(final StringBuilder builder, final String sign, final String value) {
        if (StringUtils.isNotEmpty(value)) {
            builder.append(sign);
            builder.append(":");
            builder.append(value);
        }
        return builder;
    }

    public static RecordResult of(final ReplayErrorCode result) {
        RecordResult recordResult = new RecordResult();
        recordResult.setCode(result.getCode());
        recordResult.setMsg(result.getMsg());
        return recordResult;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("RecordResult [");
        builder.append("code: ");
        builder.append(getCode());
        builder.append(", ");
        // The commas are appended even when a field is skipped, so code 0 with no other fields
        // prints "RecordResult [code: 0, ,,]".
        checkEmpty(builder, "msg", getMsg()).append(",");
        checkEmpty(builder, "filePath", filePath).append(",");
        checkEmpty(builder, "tag", tag);
        return builder.append("]").toString();
    }

    @Override
    public RecordResult setCode(final int code) {
        super.setCode(code);
        return this;
    }

    @Override
    public RecordResult setMsg(final String msg) {
        super.setMsg(msg);
        return this;
    }

    /**
     * Takes the code from the exception's error code but the message from the exception itself.
     */
    public static RecordResult of(final ReplayException exception) {
        RecordResult recordResult = new RecordResult();
        recordResult.setCode(exception.getErrorCode().getCode());
        recordResult.setMsg(exception.getMsg());
        return recordResult;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getTag() {
        return tag;
    }

    public RecordResult setFilePath(final String filePath) {
        this.filePath = filePath;
        return this;
    }

    public RecordResult setTag(final String tag) {
        this.tag = tag;
        return this;
    }
}
