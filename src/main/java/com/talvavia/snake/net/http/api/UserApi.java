/*
 * Wraps the user-account HTTP endpoints as static calls that return nothing: most methods build a
 * String-to-String parameter map, post it through SkHttpClient to a URL from UrlConfig or UserUrl,
 * and hand the response to a handler that reports to the caller's callback. No state is held
 * between calls, so results arrive only through those handlers. Several profile updates share one
 * endpoint via updateUserInfo. The signature update also stores the remaining-change count in
 * LoginHelper before notifying the caller. The anonymous BaseHandler subclasses check their
 * callback for null, so a caller may pass null to ignore the outcome.
 */
package com.talvavia.snake.net.http.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.app.UrlConfig;
import com.talvavia.snake.lib.util.string.AesUtil;
import com.talvavia.snake.model.entity.user.CancellationStatus;
import com.talvavia.snake.model.entity.user.VerifyModel;
import com.talvavia.snake.model.manager.game.GameSettingManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.login.UserLoginCallback;
import com.talvavia.snake.module.login.handler.LoginHandler;
import com.talvavia.snake.net.http.SkHttpClient;
import com.talvavia.snake.net.http.handler.UpdateAvatarHandler;
import com.talvavia.snake.net.http.handler.UpdateUserInfoHandler;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.net.http.handler.base.CommonHandler;
import com.talvavia.snake.net.http.handler.base.CustomHandler;
import com.talvavia.snake.net.http.handler.base.GeneralHandler;
import com.talvavia.snake.net.http.handler.base.RPCCall;
import com.talvavia.snake.net.http.handler.score_api.UserScoreInfoHandler;
import com.talvavia.snake.net.http.handler.user.UpdateGenderHandler;

import java.lang.reflect.Type;
import java.util.HashMap;

public class UserApi {

    /**
     * Sends an empty parameter map, and the response goes to LoginHandler, which reports to the
     * given login callback.
     */
    public static void refreshSelfInfo(UserLoginCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        SkHttpClient.post(UrlConfig.USER_API_GET_USER_INFO, params, new LoginHandler(callback));
    }

    /**
     * 注销用户
     */
    public static void submitCancellation(String id_card, String telephone, String charge_url, final BaseHandler.Callback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        // TextUtils.isEmpty is true for both null and "", so absent or blank fields are left out
        // rather than sent empty; passing only a telephone yields a map with the single telephone
        // entry.
        if (!TextUtils.isEmpty(id_card))
            params.put("id_card", id_card);
        if (!TextUtils.isEmpty(telephone))
            params.put("telephone", telephone);
        if (!TextUtils.isEmpty(charge_url))
            params.put("charge_url", charge_url);
        SkHttpClient.post(UrlConfig.TOOL_API_SUBMIT_CANCELLATION, params, new BaseHandler() {
            @Override
            public void onOk(JsonObject responseAllData) throws Exception {
                // onSuccess receives the whole response object and an empty message string.
                if (callback != null)
                    callback.onSuccess(responseAllData, "");
            }

            @Override
            public void onFail(String msg, JsonObject responseAllData) {
                if (callback != null)
                    callback.onFail(msg);
            }
        });
    }

    /**
     * 更新实名认证
     *
     * @param type         认证方式 身份证:1, 生日号:2
     * @param name         认证姓名
     * @param idOrBirthday 身份证、生日号
     */
    public static void updateVerify(int type, String name, String idOrBirthday, String key, RPCCall<VerifyModel> callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The type is sent as its decimal string, so 2 becomes "2".
        params.put("type", type + "");
        // The name is replaced by its AES encryption under a fixed key and IV and sent as namea,
        // so the plain name never goes into the map.
        name = AesUtil.encrypt("AES_KEY_PLACEHOLDER",
                "AES_IV_PLACEHOLDER", name);
        params.put("namea", name);
        // The id number is encrypted only for type 1, and any other type encrypts an empty string
        // instead, so idCarda is present in every request.
        String idCard = AesUtil.encrypt("AES_KEY_PLACEHOLDER",
                "AES_IV_PLACEHOLDER", type == 1 ? idOrBirthday : "");
        params.put("idCarda", idCard);
        // Unlike the name and id, the birthday is sent unencrypted, and only for type 2; for type
        // 1 it is an empty string.
        String birthday = type == 2 ? idOrBirthday : "";
        params.put("birthday", birthday);
        // Sent as given; the three-argument overload passes an empty string here.
        params.put("key", key);
        // CustomHandler receives VerifyModel.class, which matches the RPCCall's type parameter.
        SkHttpClient.post(UrlConfig.USER_CERTIFY, params, new CustomHandler<VerifyModel>(callback, VerifyModel.class));
    }


    /**
     * Both updateVerifyAge overloads post to the same UPDATE_ID_AGE URL under different keys: this
     * one sends the numeric age, and the boolean overload sends adult as "1" or "0".
     */
    public static void updateVerifyAge(int age, final CommonHandler.CommonCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("age", String.valueOf(age));
        SkHttpClient.post(UrlConfig.UPDATE_ID_AGE, params, new CommonHandler(callback));
    }

    public static void updateVerifyAge(boolean adult, final CommonHandler.CommonCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("adult", adult ? "1" : "0");
        SkHttpClient.post(UrlConfig.UPDATE_ID_AGE, params, new CommonHandler(callback));
    }

    /**
     * 更新实名认证
     *
     * @param name   身份证姓名
     * @param idCard 身份证号码
     */
    public static void updateVerify(String name, String idCard, RPCCall<VerifyModel> callback) {
        // This overload verifies by id card (type 1) and sends an empty key.
        updateVerify(1, name, idCard, "", callback);
    }

    /**
     * 撤销注销用户
     */
    public static void cancelCancellation(final BaseHandler.Callback callback) {
        // Uses the SkHttpClient.post overload that takes no parameter map.
        SkHttpClient.post(UrlConfig.TOOL_API_CANCEL_CANCELLATION, new BaseHandler() {
            @Override
            public void onOk(JsonObject responseAllData) throws Exception {
                if (callback != null)
                    callback.onSuccess(responseAllData, "");
            }

            @Override
            public void onFail(String msg, JsonObject responseAllData) {
                if (callback != null)
                    callback.onFail(msg);
            }
        });
    }

    /**
     * 查看注销用户审核状态
     */
    public static void checkCancellation(BaseHandler.Callback<CancellationStatus> callback) {
        SkHttpClient.post(UrlConfig.TOOL_API_CHECK_CANCELLATION, new GeneralHandler<CancellationStatus>(callback) {
            @Override
            public CancellationStatus convert(JsonObject data) {
                // Stays null when the response has no data member, so the callback can receive a
                // null status.
                CancellationStatus result = null;
                if (data != null && data.has("data") && data.get("data") != null) {
                    Type type = new TypeToken<CancellationStatus>() {
                    }.getType();
                    Gson gson = new Gson();
                    // getAsJsonObject requires data to be a JSON object; Gson then maps its
                    // members onto CancellationStatus by field name.
                    JsonObject model_data = data.get("data").getAsJsonObject();
                    result = gson.fromJson(model_data, type);
                }
                return result;
            }
        });
    }

    public static void getUserScoreInfo(String uid, boolean visit, UserScoreInfoHandler.Callback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        // need_clan is sent as "1" on every call, and visit is encoded as "1" or "0".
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
        // Goes through updateUserInfo, so it shares the generic user-info URL and
        // UpdateUserInfoHandler with the head-frame update.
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
        // The enum constant's toString names the field and GameSettingManager.getNextChange
        // supplies its value, so each request changes exactly one setting.
        params.put(type.toString(), GameSettingManager.getNextChange(type));
        SkHttpClient.post(UserUrl.USER_PAI_UPDATE_GAME_SETTING, params, new CommonHandler(callback));
    }


    /**
     * 更新性别
     */
    public static void updateGender(int gender, int pay_num, BaseHandler.Callback<Integer> callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("gender", gender + "");
        // pay_num is sent under the key price, and UpdateGenderHandler delivers an Integer result
        // to the callback.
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
        // The caller's handler is wrapped rather than passed straight to post, so the
        // remaining-signature count can be recorded first.
        SkHttpClient.post(UserUrl.UPDATE_SIGNATURE_API, params, new BaseHandler() {
            @Override
            public void onOk(JsonObject responseAllData) throws Exception {
                // The stored count changes only when data is a JSON object carrying
                // signature_remain; otherwise it is left as it was, and the caller is still
                // notified.
                JsonElement data = responseAllData.get("data");
                if (data != null && data.isJsonObject()) {
                    JsonObject dataObj = data.getAsJsonObject();
                    if (dataObj.has("signature_remain"))
                        LoginHelper.setSignatureRemain(dataObj.get("signature_remain").getAsInt());
                }
                // Runs after setSignatureRemain, so the caller sees the new count if it reads it
                // from LoginHelper inside onOk.
                if (callback != null)
                    callback.onOk(responseAllData);

            }

            @Override
            public void onFail(String msg, JsonObject responseAllData) {
                if (callback != null)
                    callback.onFail(msg, responseAllData);
            }

            // Forwarded so the caller also gets typed failures, which the other anonymous handlers
            // in this class do not override.
            @Override
            public void onFailWithType(int failType, int code) {
                if (callback != null)
                    callback.onFailWithType(failType, code);
            }
        });
    }

    /**
     * Posts any caller-built parameter map to the shared user-info URL; updateAge and
     * updateHeadFrameInUse each send a single key through it.
     */
    public static void updateUserInfo(HashMap<String, String> params, UpdateUserInfoHandler.UpdateUserInfoCallback callback) {
        SkHttpClient.post(UserUrl.USER_API_UPDATE_USER_INFO, params, new UpdateUserInfoHandler(callback));
    }
}
