/*
 * Answers Unity system requests. Game-setting reads and updates are keyed by a type string, and
 * reads are returned as "True" or "False" strings. Location and camera-permission flows reply to
 * Unity through callback models.
 */
package com.talvavia.snake.unity.handler;

import android.Manifest;

import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.manager.game.GameSettingManager;
import com.talvavia.snake.module.user.edit.LocationUtil;
import com.talvavia.snake.system.permission.PermissionRequestHelper;
import com.talvavia.snake.unity.SKUnityContext;
import com.talvavia.snake.unity.UnityBindPublisher;

import org.json.JSONObject;

public class SysHandler {
    /**
     * Every path returns a string: an unknown type, a missing key or any exception gives "False".
     */
    public static String isGameSettingOpen(JSONObject data) {
        try {
            String type = data.getString("type");
            GameSettingManager.GameSettingType gameSettingType = GameSettingManager.GameSettingType.getValue(type);
            if (gameSettingType == null) return "False";
            return GameSettingManager.isGameSettingOpen(gameSettingType) ? "True" : "False";
        } catch (Throwable e) {
            e.printStackTrace();
            return "False";
        }
    }

    public static void playBg(JSONObject data) {
        try {
            data.getBoolean("play");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void updateGameSetting(JSONObject data) {
        try {
            String type = data.getString("type");
            GameSettingManager.GameSettingType gameSettingType = GameSettingManager.GameSettingType.getValue(type);
            // An unknown type is ignored without a reply.
            if (gameSettingType == null) return;
            GameSettingManager.updateGameSetting(gameSettingType, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void openLocation(JSONObject data) {
        // The check runs on the main handler, and Unity gets its reply only when
        // checkStartLocation invokes the callback.
        MainHandlerUtil.post(() -> {
            LocationUtil.checkStartLocation(SKUnityContext.getContext(), () -> {
                UnityBindPublisher.sendMessage(UnityBindPublisher.createNativeCallBackModel(data));
            });
        });
    }

    public static void requestARCameraPermission(JSONObject data) {
        // Requests camera with argument 3. A grant replies true and a refusal replies false;
        // onRefused then returns false.
        PermissionRequestHelper.requestOnePermission(SKUnityContext.getContext(),
                Manifest.permission.CAMERA,
                3, new PermissionRequestHelper.ResultCallback() {
                    @Override
                    public void onGranted(String permission) {
                        UnityBindPublisher.sendMessageWithStatus(UnityBindPublisher.createNativeCallBackModel(data), true);
                    }

                    @Override
                    public boolean onRefused(String permission, boolean withCheckNoWarning) {
                        UnityBindPublisher.sendMessageWithStatus(UnityBindPublisher.createNativeCallBackModel(data), false);
                        return false;
                    }
                });
    }
}
