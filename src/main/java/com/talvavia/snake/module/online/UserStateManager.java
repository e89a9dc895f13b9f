/*
 * Keeps the user's busy flag in step with the server. Each setter sends the wanted value through
 * UserStatusApi; isBusy changes only after the server reports success, and the caller's callback
 * then gets the new value. On failure isBusy stays as it was and the error is passed on.
 */
package com.talvavia.snake.module.online;

import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.net.tcp.PidHandler;
import com.talvavia.snake.net.tcp.api.TCPError;
import com.talvavia.snake.net.tcp.user.UserStatusApi;

public class UserStateManager {
    public static boolean isBusy;

    public static void refreshBusyState(final PidHandler.Callback<Boolean> callback) {
        // Re-sends the current local flag.
        setBusyStateToServer(isBusy, callback);
    }

    /**
     * The parameter shadows the field; the field changes only in onSuccess below.
     */
    public static void setIsBusy(boolean isBusy, final PidHandler.Callback<Boolean> callback) {
        setBusyStateToServer(isBusy, callback);
    }

    public static void setBusyStateToServer(final boolean isCurBusy, final PidHandler.Callback<Boolean> callback) {
        UserStatusApi.setUserBusyState(isCurBusy, new PidHandler.Callback() {
            @Override
            public void onSuccess(Object data) {
                isBusy = isCurBusy;
                LogUtils.e("UserStateManager busy : " + isBusy);
                if (callback != null) {
                    callback.onSuccess(isBusy);
                }
            }
            @Override
            public void onFail(TCPError error) {
                if (callback != null) {
                    callback.onFail(error);
                }
            }
        });
    }
}
