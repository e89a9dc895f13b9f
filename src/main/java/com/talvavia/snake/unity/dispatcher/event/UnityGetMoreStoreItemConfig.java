/*
 * Looks up several store items in one call. Unity sends query_list as a JSON string of type and
 * item_id pairs. Each pair is matched against the product config's item_list, and the answers are
 * returned in query order as a JSON array string. When the lookup completes, the array has one
 * entry per query element, with an empty object for non-object entries and for items not found, so
 * results line up with queries by position. Any exception yields "".
 */
package com.talvavia.snake.unity.dispatcher.event;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.model.manager.configManager.StoreConfigManager;
import com.talvavia.snake.unity.dispatcher.IOnUnityEvent;

public class UnityGetMoreStoreItemConfig implements IOnUnityEvent {
    /**
     * Finds the first group whose type equals target_type, then the first item in it with
     * target_item_id; no match at either step gives a new empty object. Later groups with the same
     * type are never searched.
     */
    private JsonObject filterItemObject(JsonArray item_list, int target_type, int target_item_id) {
        JsonArray items = null;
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
                    return item;
                }
            }
        }

        return new JsonObject();
    }

    private String processUnityEvent(JsonParsing data) throws Throwable {
        JsonArray query_list = null;
        if (data.getData() != null && data.getData().has("query_list")) {
            // query_list arrives as a string and is parsed here; a value that parses to anything
            // but an array leaves query_list null, and the result is "".
            JsonElement query_list_pre = JsonParser.parseString(data.getData().get("query_list").getAsString());
            if (query_list_pre.isJsonArray()) {
                query_list = query_list_pre.getAsJsonArray();
            }
        }

        if (query_list == null) {
            return "";
        }

        String product_config = StoreConfigManager.getProductConfig();
        JsonObject product_data = new JsonParser().parse(product_config).getAsJsonObject();

        if (!product_data.has("item_list")) {
            return "";
        }

        JsonArray item_list = product_data.getAsJsonArray("item_list");
        JsonArray response_item_list = new JsonArray();

        for (JsonElement element : query_list) {
            if (!element.isJsonObject()) {
                response_item_list.add(new JsonObject());
                continue;
            }
            // An object lacking type or item_id makes get return null and this throws, so the
            // whole call returns "" through onUnityEvent.
            int target_type = element.getAsJsonObject().get("type").getAsInt();
            int target_item_id = element.getAsJsonObject().get("item_id").getAsInt();
            JsonObject target_item = filterItemObject(item_list, target_type, target_item_id);
            response_item_list.add(target_item);
        }
        return response_item_list.toString();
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
