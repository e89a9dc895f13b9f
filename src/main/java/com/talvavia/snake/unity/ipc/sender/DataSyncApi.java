/*
 * Handles user data that arrives as JSON. Login info is written to a file on an IO thread and is
 * also sent to Unity unless it came from Unity. Loaded user data goes straight to Unity.
 */
package com.talvavia.snake.unity.ipc.sender;

import com.google.gson.JsonObject;
import com.talvavia.snake.FileContracts;
import com.talvavia.snake.file.io.OkioUtils;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.lib.util.file.FileUtil;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.unity.UnityNativeService;

public final class DataSyncApi {

    public static void onLogin(JsonObject json, boolean fromUnity){
        String info = GsonExt.get().toJson(json);

        // 保存在安卓端.
        RxSchedulers.runIO(() -> {
            String path = FileContracts.BASE_FOLDER + "/u/dat.dat";
            FileUtil.safeCreateFile(path);
            OkioUtils.writeSD(path, info);
        });

        // 通知U3D.
        if (!fromUnity) {
            UnityNativeService.onLogin(info);
        }
    }

    public static void onLoadUserData(JsonObject json) {
        String info = GsonExt.get().toJson(json);
        UnityNativeService.onLoadUserData(info);
    }
}
