package com.talvavia.snake.unity.dispatcher.event;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.unity.dispatcher.IOnUnityEvent;

public class UnityConfigEvent implements IOnUnityEvent {
    /**
     * Walks the dot-separated param_name through the config's data object, e.g. "a.b" returns
     * data.a.b as JSON. An empty config, a parse failure, a missing key, or a walk that never
     * leaves the root all give "".
     */
    private String queryTargetConfig(JsonParsing data) {
        String result = "";
        try {
            String paramName = data.get("param_name", "");
            String[] paramNames = paramName.split("\\.");
            String config_content = ConfigManager.getInstance().getConfigContent();
            if (!TextUtils.isEmpty(config_content) && paramNames != null && paramNames.length >= 1) {
                JsonObject rootData = new JsonParser().parse(config_content).getAsJsonObject();
                JsonElement configNode = rootData.get("data").getAsJsonObject();
                JsonElement node = GsonExt.get().toJsonTree(configNode);
                for (String s : paramNames) {
                    // A missing key gives "".
                    if (!node.isJsonObject() || !node.getAsJsonObject().has(s)) return "";
                    node = node.getAsJsonObject().get(s);
                }
                // return an empty string instead of the whole config when the path did not resolve
                String tempResult = node.toString();
                if (configNode.toString().equals(tempResult)) {
                    result = "";
                } else {
                    result = tempResult;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String onUnityEvent(int i, JsonParsing data) {
        return queryTargetConfig(data);
    }
}
