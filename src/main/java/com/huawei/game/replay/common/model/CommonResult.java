/*
 * Base result carrying a numeric code and a message; setters return this for chaining, and
 * RecordResult and ShareResult override them to return their own type.
 */
package com.huawei.game.replay.common.model;

public class CommonResult {

    public int code;

    public String msg;

    @Override
    public String toString() {
        return "CommonResult [code: " + code + ", msg: " + msg + ", ]";
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public CommonResult setCode(final int code) {
        this.code = code;
        return this;
    }

    public CommonResult setMsg(final String msg) {
        this.msg = msg;
        return this;
    }
}
