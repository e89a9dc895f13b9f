/*
 * Returns one store item's JSON from the product config, chosen by Unity's type and item_id, as a
 * synchronous string answer. Both values default to 0 when absent. A missing item_list, no group
 * for the type, no item with the id, or any exception gives "".
 */
package com.talvavia.snake.unity.dispatcher.event;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.model.manager.configManager.StoreConfigManager;
import com.talvavia.snake.unity.dispatcher.IOnUnityEvent;

public class UnityGetStoreItemConfig implements IOnUnityEvent {

    private String processUnityEvent(JsonParsing data) throws Throwable {
        int target_type = data.get("type", 0);
        int target_item_id = data.get("item_id", 0);


        String product_config = StoreConfigManager.getProductConfig();

        JsonObject product_data = new JsonParser().parse(product_config).getAsJsonObject();

        if (!product_data.has("item_list")) {
            return "";
        }

        JsonArray item_list = product_data.getAsJsonArray("item_list");

        JsonArray items = null;
        // Only the first group whose type matches is used; a later group with the same type is
        // never searched.
        for (int i = 0; i < item_list.size(); i++) {
            JsonObject typeGroup = item_list.get(i).getAsJsonObject();
            if (typeGroup.has("type") && typeGroup.get("type").getAsInt() == target_type) {
                items = typeGroup.get("items").getAsJsonArray();
                break;
            }
        }

        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                JsonObject item = items.get(i).getAsJsonObject();
                if (item.has("item_id") && item.get("item_id").getAsInt() == target_item_id) {
                    // Example: type 2 and item_id 7 return the first item with item_id 7 inside
                    // the first group of type 2.
                    return item.toString();
                }
            }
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
