package com.talvavia.snake.net.http.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.manager.game.GameSettingManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.SkHttpClient;
import com.talvavia.snake.net.http.handler.UpdateAvatarHandler;
import com.talvavia.snake.net.http.handler.UpdateUserInfoHandler;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.net.http.handler.base.CommonHandler;
import com.talvavia.snake.net.http.handler.score_api.UserScoreInfoHandler;
import com.talvavia.snake.net.http.handler.user.UpdateGenderHandler;

import java.util.HashMap;

public final class UserApi2 {

    public static void getUserScoreInfo(String uid, boolean visit, UserScoreInfoHandler.Callback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("target_uid", uid + "");
        params.put("need_clan", "1");
        params.put("visit", visit ? "1" : "0");
        SkHttpClient.post(UserUrl.SCORE_API_GET_USER_SCORE_INFO, params, new UserScoreInfoHandler(callback));
    }


    /**
     * 更新年龄
     */
    public static void updateAge(String age, UpdateUserInfoHandler.UpdateUserInfoCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("age", age);
        updateUserInfo(params, callback);
    }


    /**
     * 更新头像
     */
    public static void updateAvatar(String avatar, UpdateAvatarHandler.Callback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("avatar", avatar);
        SkHttpClient.post(UserUrl.USER_API_UPDATE_USER_AVATAR, params, new UpdateAvatarHandler(callback));
    }


    /**
     * 更新游戏配置
     */
    public static void updateGameSetting(final GameSettingManager.GameSettingType type, final CommonHandler.CommonCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(type.toString(), GameSettingManager.getNextChange(type));
        SkHttpClient.post(UserUrl.USER_PAI_UPDATE_GAME_SETTING, params, new CommonHandler(callback));
    }


    /**
     * 更新性别
     */
    public static void updateGender(int gender, int pay_num, BaseHandler.Callback<Integer> callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("gender", gender + "");
        params.put("price", String.valueOf(pay_num));
        SkHttpClient.post(UserUrl.USER_UPDATE_GENDER, params, new UpdateGenderHandler(callback));
    }

    /**
     * 更新头像框
     */
    public static void updateHeadFrameInUse(String boxId, UpdateUserInfoHandler.UpdateUserInfoCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("box_id", boxId);
        updateUserInfo(params, callback);
    }


    /**
     * 更新签名
     */
    public static void updateSignature(String signature, final BaseHandler callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("signature", signature);
        SkHttpClient.post(UserUrl.UPDATE_SIGNATURE_API, params, new BaseHandler() {
            @Override
            public void onOk(JsonObject responseAllData) throws Exception {
                JsonElement data = responseAllData.get("data");
                if (data != null && data.isJsonObject()) {
                    JsonObject dataObj = data.getAsJsonObject();
                    if (dataObj.has("signature_remain"))
                        LoginHelper.setSignatureRemain(dataObj.get("signature_remain").getAsInt());
                }
                if (callback != null)
                    callback.onOk(responseAllData);

            }

            @Override
            public void onFail(String msg, JsonObject responseAllData) {
                if (callback != null)
                    callback.onFail(msg, responseAllData);
            }

            @Override
            public void onFailWithType(int failType, int code) {
                if (callback != null)
                    callback.onFailWithType(failType, code);
            }
        });
    }

    public static void updateUserInfo(HashMap<String, String> params, UpdateUserInfoHandler.UpdateUserInfoCallback callback) {
        SkHttpClient.post(UserUrl.USER_API_UPDATE_USER_INFO, params, new UpdateUserInfoHandler(callback));
    }
}
