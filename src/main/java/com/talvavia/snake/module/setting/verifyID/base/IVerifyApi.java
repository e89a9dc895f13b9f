/*
 * Declares how callers request real-name verification through a dialog that reports success with
 * an age or failure, and query the verified age and status.
 */
package com.talvavia.snake.module.setting.verifyID.base;

import android.content.Context;

public interface IVerifyApi {


    interface VerifyCallback {

        void onSuccess(int age);

        void onFail(int code, String msg);
    }

    void showVerifyDialog(Context context, VerifyCallback callback);

    void showVerifyDialog(Context context, boolean canClose,boolean isRealNameLimit, VerifyCallback callback);


    int getVerifyAge();

    boolean isVerifyId();
}
