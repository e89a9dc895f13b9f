/*
 * Contract for running verification on an activity, reporting an idcard status on success or an
 * error code with message.
 */
package com.talvavia.snake.module.login.unity;

import android.app.Activity;

public interface IUnityVerifyApi {

    void doVerify(Activity activity, UnityVerifyCallback verifyCallback);

    interface UnityVerifyCallback {
        void onSuccess(int idcard_status);
        void onFail(int error_code, String errMsg);
    }
}
