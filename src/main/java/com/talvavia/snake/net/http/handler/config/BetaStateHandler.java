/*
 * Reads a beta-state response's data object into a BetaInfo. Before reporting success, it pushes
 * the performance and preview flags from an optional anim_flag object into global settings as a
 * side effect. parseBetaInfo is static, so other code can apply the same parsing and settings with
 * its own callback. Failures only forward the message, and the callback is never null-checked.
 */
package com.talvavia.snake.net.http.handler.config;

import com.google.gson.JsonObject;
import com.talvavia.snake.lib.json.GsonInstance;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.model.entity.beta.BetaInfo;
import com.talvavia.snake.model.manager.configManager.AppSettingConfig;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.preview.gl.GlPreviewDowngraderHelper;

public class BetaStateHandler extends BaseHandler {
    private Callback callback;

    public BetaStateHandler(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject jsonObj) throws Exception {
        parseBetaInfo(jsonObj, callback);
    }

    @Override
    public void onFail(String msg, JsonObject jsonData) {
        callback.onFail(msg);
    }

    public static void parseBetaInfo(JsonObject json, Callback callback) {
        JsonObject jsonData = json.getAsJsonObject("data");

        LogUtils.d("BetaTag", jsonData.toString());
        BetaInfo info = GsonInstance.getInstance().fromJson(jsonData, BetaInfo.class);
        // Replaces a null deserialization result with a default BetaInfo, so the callback always
        // gets an instance.
        if (info == null) {
            info = new BetaInfo();
        }

        // anim_flag is optional, but once it is present, low_performance and
        // preview_incompatibility must exist or parsing throws; too_low_performance may be absent.
        if (jsonData.has("anim_flag")) {
            JsonObject anim_flag = jsonData.getAsJsonObject("anim_flag");

            // 是否低性能模式
            int low_performance = anim_flag.get("low_performance").getAsInt();
            // Only exactly 1 turns low-performance mode on; 0 or 2 both turn it off.
            AppSettingConfig.setLowPerformance(low_performance == 1);
            if (anim_flag.has("too_low_performance")) {
                // 是否超低性能模式
                int too_low_performance = anim_flag.get("too_low_performance").getAsInt();
                AppSettingConfig.setTooLowPerformance(too_low_performance == 1);
            }

            // 装扮预览
            int preview_incompatibility = anim_flag.get("preview_incompatibility").getAsInt();
            // A value of 1 marks preview as incompatible and disables it; any other value, such as
            // 0, keeps it enabled.
            GlPreviewDowngraderHelper.getInstance().setCanUsePreview(preview_incompatibility != 1);
        }

        LogUtils.d("BetaTag", " info = " + GsonInstance.getInstance().toJson(info));
        // Passes the whole response text, not only data.
        callback.onSuccess(info, json.toString());
    }

    public interface Callback {
        void onSuccess(BetaInfo info, String jsonStr);

        void onFail(String msg);
    }

}
