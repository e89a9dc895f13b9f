/*
 * Login reply: on top of the status fields it carries serviceToken, playerId, accessToken and
 * timestamp, each mapped by its @Result key.
 */
package com.huawei.game.replay.common.https.response;

import com.huawei.game.replay.common.annotation.Result;

/**
 * 登录返回参数
 */
public class LoginResponse extends BaseResponse {

    /**
     * 服务token
     */
    @Result("serviceToken")
    public String serviceToken;

    /**
     * 玩家id
     */
    @Result("playerId")
    public String playerId;

    @Result("accessToken")
    public String accessToken;

    /**
     * Kept as a string, like the timestamp field of LoginRequest.
     */
    @Result("timestamp")
    public String timestamp;

    public String getAccessToken() {
        return accessToken;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getServiceToken() {
        return serviceToken;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public void setServiceToken(String serviceToken) {
        this.serviceToken = serviceToken;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
