/*
 * Copies the per-item counts from the "endless_buff" array of a store JSON object into the
 * matching GamePropModel entries held by GamePropModelRepo. parseUserStoreInfo is the public entry
 * point and currently only runs this buff pass; a missing key leaves every count untouched.
 */
package com.talvavia.snake.model.manager.article.backpack;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.article.good.articleModel.GamePropModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.BelongCountableBaseModel;
import com.talvavia.snake.model.repo.GamePropModelRepo;

/**
 * Description :背包 基础属性 解析汇总
 */
public class BackpackServerManager {

    // 跑酷-持久性buff
    private static void parseUserEndlessBuff(JsonObject storeObject) {
        // Absence of the key is not an error; the method returns without changing any counts.
        if (!storeObject.has("endless_buff")) return;
        JsonArray itemArray = storeObject.getAsJsonArray("endless_buff");
        for (JsonElement element : itemArray) {
            JsonObject item = element.getAsJsonObject();
            int itemId = item.get("item_id").getAsInt(); // 道具ID
            int itemCount = item.get("number").getAsInt(); // 道具数量
            // Ids unknown to the repo, or models without belong info, are skipped silently rather
            // than created.
            GamePropModel model = GamePropModelRepo.getInstance().getDataById(itemId);
            if (model != null && model.getBelongInfo() != null) {
                // The count is set, not added to, so the JSON number replaces whatever count the
                // model held before.
                model.getBelongInfo().setCount(itemCount);
            }
        }
    }

    public static void parseUserStoreInfo(JsonObject storeObject) {
        // 跑酷-持久性buff
        parseUserEndlessBuff(storeObject);
    }
}
