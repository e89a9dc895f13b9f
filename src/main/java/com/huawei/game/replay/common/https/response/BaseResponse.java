/*
 * Status fields shared by every reply, mapped by their @Result keys.
 */
package com.huawei.game.replay.common.https.response;

import com.huawei.game.replay.common.annotation.Result;

/**
 * BaseResponse
 */
public class BaseResponse {
    @Result("rtnCode")
    public int rtnCode;

    @Result("requestId")
    public String requestId;

    @Result("msg")
    public String msg;

    public String getMsg() {
        return msg;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getRtnCode() {
        return rtnCode;
    }

    /**
     * Only rtnCode 0 counts as success, and any other value fails. An rtnCode that is never set
     * keeps the int default 0 and so also reads as success.
     */
    public boolean isSuccess() {
        return rtnCode == 0;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRtnCode(int rtnCode) {
        this.rtnCode = rtnCode;
    }
}
