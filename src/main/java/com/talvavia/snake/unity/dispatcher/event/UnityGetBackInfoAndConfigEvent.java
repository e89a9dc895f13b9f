/*
 * Answers Unity synchronously with the returning-user configuration as JSON. It returns "" when
 * the user is not a returning user, when the back config is null, or when anything throws.
 */
package com.talvavia.snake.unity.dispatcher.event;

import com.talvavia.snake.app.config.back.BackConfig;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.json.JsonBuilder;
import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.back.BackGuideManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.unity.dispatcher.IOnUnityEvent;

public class UnityGetBackInfoAndConfigEvent implements IOnUnityEvent {
    private String processUnityEvent(JsonParsing data) {
        JsonBuilder jsonBuilder;
        BackConfig backConfig = ConfigManager.getInstance().getmConfig().backConfig;
        if (LoginHelper.isBacker() && backConfig != null) {
            jsonBuilder = new JsonBuilder();

            // is_back_guide appears only while the guide is active; otherwise the key is left out
            // rather than set to false.
            if (BackGuideManager.getInstance().isInBackGuide()) {
                jsonBuilder.put("is_back_guide", true);
            }

            // The whole BackConfig is serialized to a JSON tree through the shared Gson instance.
            jsonBuilder.put("back_config", GsonExt.get().toJsonTree(backConfig));

            return jsonBuilder.toJson();
        }
        return "";
    }

    @Override
    public String onUnityEvent(int i, JsonParsing data) {
        try {
            return processUnityEvent(data);
        } catch (Throwable ignore) {
        }
        return "";
    }
}
