package com.huawei.game.replay.common.utils;

import com.huawei.game.replay.common.exceptions.HttpErrorCode;
import com.huawei.game.replay.common.exceptions.ReplayErrorCode;
import com.huawei.game.replay.common.https.response.BaseResponse;
import com.huawei.game.replay.common.https.response.HttpBaseResponse;
import com.huawei.game.replay.common.model.RtnCode;

/**
 * Turns an HTTP answer into one result code: a transport exception is a network error, a non-2xx
 * status maps through HttpErrorCode, a missing body is an inner error, otherwise the body's own
 * rtnCode and msg count.
 */
public final class RtnCodeUtils {
    private RtnCodeUtils() {
    }

    public static RtnCode getRtn(HttpBaseResponse<? extends BaseResponse> httpResponse) {
        if (httpResponse == null) {
            return ReplayErrorCode.INNER_ERR.toRtnCode();
        }
        if (httpResponse.isException()) {
            return ReplayErrorCode.NET_ERROR.toRtnCode();
        }
        if (!httpResponse.isHttpSuccess()) {
            return HttpErrorCode.getCovertedRtnCode(httpResponse.getHttpCode());
        }
        BaseResponse response = httpResponse.getResponse();
        if (response == null) {
            return ReplayErrorCode.INNER_ERR.toRtnCode();
        }
        return new RtnCode(response.getRtnCode(), response.getMsg());
    }
}
