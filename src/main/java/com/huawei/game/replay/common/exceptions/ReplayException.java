/*
 * An unchecked exception carrying a ReplayErrorCode. Its message is built as code, colon and text,
 * for example "1001:Param invalid.".
 */
package com.huawei.game.replay.common.exceptions;

/**
 * ReplayException
 *
 */
public class ReplayException extends RuntimeException {
    public final ReplayErrorCode errorCode;

    public final String msg;

    public ReplayException(ReplayErrorCode errorCode) {
        super(errorCode.getCode() + ":" + errorCode.getMsg());
        this.errorCode = errorCode;
        this.msg = errorCode.getMsg();
    }

    /**
     * Keeps the error code but uses the given msg in place of the enum's text, both in getMsg and
     * in the exception message.
     */
    public ReplayException(ReplayErrorCode errorCode, String msg) {
        super(errorCode.getCode() + ":" + msg);
        this.msg = msg;
        this.errorCode = errorCode;
    }

    public ReplayErrorCode getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }
}
