/*
 * Result of initialization built from a ReplayErrorCode, an RtnCode or a raw code and message; the
 * first two constructors pass their code and message to the third.
 */
package com.huawei.game.replay.common.model;

import com.huawei.game.replay.common.exceptions.ReplayErrorCode;

public class InitResult extends CommonResult {

    @Override
    public String toString() {
        return "InitResult [code: " + getCode() + ", msg: " + getMsg() + ", ]";
    }

    public InitResult(final ReplayErrorCode errorCode) {
        this(errorCode.getCode(), errorCode.getMsg());
    }

    public InitResult(final RtnCode rtnCode) {
        this(rtnCode.getCode(), rtnCode.getMsg());
    }

    public InitResult(final int code, final String msg) {
        setCode(code);
        setMsg(msg);
    }
}
