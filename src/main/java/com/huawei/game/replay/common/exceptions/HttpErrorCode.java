/*
 * Maps a fixed set of HTTP status codes to messages and turns them into RtnCode results; a status
 * not in the set falls back to the generic inner-error code from ReplayErrorCode.
 */
package com.huawei.game.replay.common.exceptions;

import com.huawei.game.replay.common.model.RtnCode;

import java.util.Arrays;

/**
 * HttpErrorCode
 *
 */
public enum HttpErrorCode {
    REDIRECT_CODE(302, "request Redirect"),
    HTTP_PARAM_INVALID(400, "request param invalid"),
    AUTHORIZATION_FAILED(403, "authorization failed"),
    RESOURCE_NOT_EXIST(404, "request resource not exist"),
    SERVER_INNER_ERROR(500, "server inner error");

    HttpErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public final int code;

    public final String msg;

    /**
     * getCovertedRtnCode
     *
     * @param code code
     * @return com.huawei.game.replay.common.model.RtnCode
     */
    public static RtnCode getCovertedRtnCode(int code) {
        // Scans values() in declaration order. For example, 404 yields RtnCode(404, "request
        // resource not exist"), while 401 matches nothing and yields RtnCode(-1, "Unknown").
        return Arrays.stream(HttpErrorCode.values())
                .filter(errorCode -> code == errorCode.getCode())
                .findFirst()
                .map(HttpErrorCode::toRtnCode)
                .orElseGet(ReplayErrorCode.INNER_ERR::toRtnCode);
    }

    /**
     * getCode
     *
     * @return int
     */
    public int getCode() {
        return code;
    }

    /**
     * getMsg
     *
     * @return java.lang.String
     */
    public String getMsg() {
        return msg;
    }

    /**
     * Builds a new RtnCode on each call.
     */
    public RtnCode toRtnCode() {
        return new RtnCode(this.code, this.msg);
    }
}
