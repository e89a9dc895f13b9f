/*
 * Holds the JSON item list for one config type and applies updates to it by item_id. updateItem
 * reads an element's item_id and active flag. An active element replaces any entry with the same
 * id and is appended at the end. An inactive one only removes that entry. Every element must be a
 * JSON object with a numeric item_id, or the lookups throw.
 */
package com.talvavia.snake.model.entity.article.good.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class UpdateConfigTypeList {

    public int type;    // 大类型
    public JsonArray items;


    public UpdateConfigTypeList(int type) {
        this.type = type;
        items = new JsonArray();
    }


    /**
     * 是否是生效的物品，true添加到items中，false删除
     */
    private static boolean isActiveItem(JsonElement element) {
        // Only active equal to 1 counts as live; a missing key or any other number means the item
        // is removed.
        return element.getAsJsonObject().has("active") && element.getAsJsonObject().get("active").getAsInt() == 1 ? true : false;
    }

    /**
     * 根据item_id删除item，返回被删除的位置，没有则返回-1
     */
    private int removeItem(int item_id) {
        for (int i = 0; i < items.size(); i++) {
            JsonObject object = items.get(i).getAsJsonObject();
            // Only the first entry with this id is removed; the returned index is not used by the
            // callers here.
            if (object.get("item_id").getAsInt() == item_id) {
                items.remove(i);
                return i;
            }
        }
        return -1;
    }


    /**
     * 更新item
     */
    private void replaceItem(JsonElement element) {
        int item_id = element.getAsJsonObject().get("item_id").getAsInt();
        removeItem(item_id);
        // The element is appended after the removal, so an updated item moves to the end of the
        // list instead of keeping its old position.
        items.add(element);
    }


    public void updateItem(JsonElement element) {
        int item_id = element.getAsJsonObject().get("item_id").getAsInt();
        if (!isActiveItem(element)) { // 未生效的item删除
            removeItem(item_id);
        } else { // 生效的item替换
            replaceItem(element);
        }
    }
}
