/*
 * Contract for starting a payment from Unity pay parameters, with the outcome reported through
 * SdkPayCallback.
 */
package com.talvavia.snake.module.login.unity;

import android.app.Activity;

import com.talvavia.snake.model.entity.unity.UnityPayParams;

public interface IUnityThirdPayApi {

    void doPay(Activity activity, UnityPayParams payParams, SdkPayCallback sdkPayCallback);

}
