/*
 * Receives a payment result as a JSON object, or a failure message.
 */
package com.talvavia.snake.module.login.unity;

import com.google.gson.JsonObject;

public interface  SdkPayCallback{
    void onPaySuccess(JsonObject jsonObject);
    void onFail(String errMsg);
}
