/*
 * Creates the Unity login, pay, Tencent and verify API objects through their public no-argument
 * constructors. Login and pay use class literals, while Tencent and verify are loaded by name, so
 * those two classes need only exist at run time. Each factory prints any exception and returns
 * null, so callers must handle a null result. The nested UnityThirdLoginApi base class defines
 * login, makes switch-account login fall back to ordinary login, and converts a result map to
 * JSON.
 */
package com.talvavia.snake.module.login.unity;

import android.app.Activity;

import com.google.gson.JsonObject;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class UnityThirdApiFactory {

    public static UnityThirdLoginApi getApi() {
        try {
            Class clazz = UnityLoginApi.class;
            Constructor constructor = clazz.getConstructor();
            return (UnityThirdLoginApi) constructor.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static IUnityThirdPayApi getPayApi() {
        try {
            Class clazz = UnityPayApi.class;
            Constructor constructor = clazz.getConstructor();
            return (IUnityThirdPayApi) constructor.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ITencentThirdSdkApi getTencentThirdSdkApi() {
        try {
            String apiClass = "com.talvavia.snake.module.login.unity.TencentThirdSdkApi";
            Class clazz = Class.forName(apiClass);
            Constructor constructor = clazz.getConstructor();
            return (ITencentThirdSdkApi) constructor.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static IUnityVerifyApi getVerifyApi() {
        try {
            String apiClass = "com.talvavia.snake.module.login.unity.UnityVerifyApi";
            Class clazz = Class.forName(apiClass);
            Constructor constructor = clazz.getConstructor();
            return (IUnityVerifyApi) constructor.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static abstract class UnityThirdLoginApi {

        /**
         * UnityLoginApi sends this text to onFail on cancel and compares messages against it to
         * skip the toast.
         */
        public static final String LoginCancel = "取消登录";

        /**
         * 执行登录
         */
        public abstract void doThirdLogin(Activity activity, SdkLoginCallback callback);

        /**
         * 执行切换账号登录
         */
        public void doSwitchLogin(Activity activity, SdkLoginCallback callback) {
            doThirdLogin(activity, callback);
        }


        /**
         * Keeps only String values, so {"uc_sid":"abc","switch_account":true} becomes
         * {"uc_sid":"abc"}; booleans, numbers and nulls are dropped, which is why UnityLoginApi
         * reads switch_account from the raw map.
         */
        public static JsonObject convertParam(HashMap<String, Object> mapIn) {
            JsonObject mapOut = new JsonObject();
            for (String key : mapIn.keySet()) {
                if (mapIn.get(key) instanceof String) {
                    mapOut.addProperty(key, (String) mapIn.get(key));
                }
            }
            return mapOut;
        }

    }

}
