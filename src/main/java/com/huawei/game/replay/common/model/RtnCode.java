package com.huawei.game.replay.common.model;

/**
 * Result code of a replay service call: 0 is success, anything else a failure with a message.
 */
public class RtnCode {
    private final int code;
    private final String msg;

    public RtnCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "RtnCode{code=" + code + ", msg='" + msg + "'}";
    }
}
