/*
 * Builds the login API by loading a fixed class name through reflection and calling its public
 * no-argument constructor, turning any exception from loading, construction or the cast into an
 * IllegalArgumentException. The nested ThirdLoginApi base class defines the login call, makes
 * switch-account login fall back to ordinary login, and offers a helper that turns an object map
 * into a string map.
 */
package com.talvavia.snake.module.login.thirdApi;

import android.app.Activity;
import android.text.TextUtils;

import com.talvavia.snake.module.login.LoginCallback;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class ThirdApiFactory {

    public static final String LoginCancel = "取消登录";

    public static ThirdLoginApi getApi( ){
        String className = "com.talvavia.snake.module.login.AliLoginApi";
        if ( TextUtils.isEmpty(className) ) {
            throw new IllegalArgumentException( "没有找到第三方登录：aliyouxi" );
        }
        try{
            Class clazz = Class.forName(className);
            Constructor constructor = clazz.getConstructor();
            return (ThirdLoginApi) constructor.newInstance();
        }catch ( Exception e ){
            throw new IllegalArgumentException( "没有找到第三方登录：aliyouxi" );
        }

    }


    public abstract static class ThirdLoginApi{

        /**
         * 执行登录
         */
        public abstract void doThirdLogin(Activity activity, LoginCallback callback);

        /**
         * 执行切换账号登录
         */
        public void doSwitchLogin(Activity activity, LoginCallback callback){
            doThirdLogin(activity, callback);
        }


        /**
         * Copies only entries whose value is a String, so {"a":"x","b":1,"c":null} becomes
         * {"a":"x"}; the input map is left unchanged.
         */
        public static HashMap<String, String> convertParam(HashMap<String, Object> mapIn){
            HashMap<String, String> mapOut = new HashMap<>();
            for (String key : mapIn.keySet()){
                if ( mapIn.get(key) instanceof String ){
                    mapOut.put(key, (String)mapIn.get(key));
                }
            }
            return mapOut;
        }

    }


}
