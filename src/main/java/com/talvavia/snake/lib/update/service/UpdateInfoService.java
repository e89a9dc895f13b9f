/*
 * Callback-based contract for fetching update info, reporting either a parsed UpdateInfo or a
 * failure message.
 */
package com.talvavia.snake.lib.update.service;

import com.talvavia.snake.lib.update.model.UpdateInfo;

public interface UpdateInfoService {

    interface Callback {
        public void onSuccess(UpdateInfo updateInfo);

        public void onFail(String message);
    }

    public void getUpdateInfo(Callback callback);

}
