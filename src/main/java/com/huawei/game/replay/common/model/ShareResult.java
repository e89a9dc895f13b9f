/*
 * Result of a share call that adds a url, starting as an empty string, to the code and message.
 * Each of method here is an instance method: it overwrites this object's code and message and
 * returns the same object.
 */
package com.huawei.game.replay.common.model;

import com.huawei.game.replay.common.exceptions.ReplayErrorCode;
import com.huawei.game.replay.common.exceptions.ReplayException;

public class ShareResult extends CommonResult {
    // default to empty
    public String url = "";

    public ShareResult of(final ReplayErrorCode errorCode) {
        super.setCode(errorCode.getCode());
        super.setMsg(errorCode.getMsg());
        return this;
    }

    @Override
    public String toString() {
        return "ShareResult ["
                + "code: " + getCode()
                + ", msg: " + getMsg()
                + ", url: " + url
                + ", ]";
    }

    @Override
    public ShareResult setCode(final int code) {
        super.setCode(code);
        return this;
    }

    @Override
    public ShareResult setMsg(final String msg) {
        super.setMsg(msg);
        return this;
    }

    public ShareResult of(final ReplayException exception) {
        super.setCode(exception.getErrorCode().getCode());
        super.setMsg(exception.getMsg());
        return this;
    }

    /**
     * Takes the code from errorCode but the message from msg, in place of the error code's own
     * message.
     */
    public ShareResult of(final ReplayErrorCode errorCode, final String msg) {
        super.setCode(errorCode.getCode());
        super.setMsg(msg);
        return this;
    }

    public String getUrl() {
        return url;
    }

    public ShareResult setUrl(final String url) {
        this.url = url;
        return this;
    }
}
