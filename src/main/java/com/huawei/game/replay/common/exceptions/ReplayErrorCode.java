/*
 * Lists the SDK's result codes with their messages, grouped by numeric range: 0 for success,
 * negatives for generic and network failures, and larger positive codes for parameter, auth,
 * server upload, record, template and upload-share failures. Each constant converts to an RtnCode
 * and can be looked up again from its integer.
 */
package com.huawei.game.replay.common.exceptions;

import com.huawei.game.replay.common.model.RtnCode;

import java.util.Arrays;

/**
 * ReplayErrorCode
 *
 */
public enum ReplayErrorCode {
    SUCCESS(0, "success"),

    /**
     * INNER_ERR is also the fallback for unknown codes in getConvertedErrorCode and in
     * HttpErrorCode.getCovertedRtnCode.
     */
    INNER_ERR(-1, "Unknown"),
    NET_ERROR(-2, "Network error"),

    /**
     * No two constants share a code, so a lookup by code matches at most one constant.
     */
    PARAM_INVALID(1001, "Param invalid."),
    AUTH_FAILED(100103, "App auth failed."),
    TOKEN_INVALID(100105, "App token invalid or expired."),
    SERVER_APPLY_UPLOAD_FAILED(500201, "Apply file upload failed."),
    SERVER_CONFIRM_UPLOAD_FAILED(500202, "Confirm file upload failed"),

    /**
     * Record Error
     */
    NOT_INIT(400001, "Not login."),
    NOT_ALLOW(400002, "No permission."),
    NOT_RECORD_AUDIO(400003, "No audio record permission."),
    IN_RECORDING(401001, "In recording"),
    NOT_RECORDING(401002, "Not in recording now."),
    REACH_MAX_DURATION(401003, "Reach max record duration."),
    NOT_AUTO_RECORD(401004, "Not support in manual mode."),
    /**
     * It can still be returned by getConvertedErrorCode, because the lookup scans every constant.
     */
    @Deprecated
    CLIP_TOO_MUCH(401005, "Clip video late."),
    CLIP_VIDEO_FAILED(401006, "Clip video failed."),

    GET_TEMPLATE_FAIL(402001, "Get template project fail."),
    FILE_NOT_EXIST(402002, "File not exist."),
    TEMPLATE_UNSUPPORTED_EDIT(402003, "Template unsupported edit."),
    PREPARE_TEMPLATE_FAIL(402004, "Prepare template project fail."),
    EXPORT_VIDEO_FAIL(402005, "Export video fail."),
    EXPORT_VIDEO_TOO_FREQUENT(402006, "Export video too frequent."),
    TEMPLATE_NOT_VALID(402007, "Template is not valid."),
    QUERY_TEMPLATES_FAILED(402008, "Query templates failed."),

    APPLY_UPLOAD_FILE_FAILED(403001, "Apply upload failed."),
    UPLOAD_FILE_FAILED(403002, "Execute upload failed."),
    CONFIRM_UPLOAD_FILE_FAILED(403003, "Confirm upload failed."),
    APPLY_SHARE_FAILED(403004, "Apply share failed.");

    ReplayErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public final int code;

    public final String msg;

    /**
     * getConvertedErrorCode
     *
     * @param code code
     * @return com.huawei.game.replay.common.exceptions.ReplayErrorCode
     */
    public static ReplayErrorCode getConvertedErrorCode(int code) {
        // Returns the first constant whose code equals the argument, checked in declaration order.
        // For example, 401002 gives NOT_RECORDING, and an unlisted value such as 999 gives
        // INNER_ERR rather than null.
        return Arrays.stream(ReplayErrorCode.values())
                .filter(errorCode -> code == errorCode.getCode())
                .findFirst()
                .orElse(INNER_ERR);
    }

    /**
     * toRtnCode
     *
     * @return com.huawei.game.replay.common.model.RtnCode
     */
    public RtnCode toRtnCode() {
        // Produces a fresh RtnCode that pairs the numeric code with the constant's fixed message.
        return new RtnCode(this.code, this.msg);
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
}
