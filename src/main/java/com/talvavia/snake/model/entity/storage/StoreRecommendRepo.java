/*
 * Keeps the latest store recommend config in memory and decides, for the logged-in person, whether
 * the store title red dot should show. Saving a non-null config builds a map from each recommend
 * item id to its active state. That map is compared with the one stored under
 * "key_store_recommend_items" in "user_pref", the red-dot flag is updated, and the new map is
 * stored for the next comparison. needShowRecommendRedDot reads the flag and resetRecommendRedDot
 * removes it. Saving and reading the config are synchronized on the single instance.
 */
package com.talvavia.snake.model.entity.storage;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.model.entity.article.good.server.productModel.StoreRecommendConfig;
import com.talvavia.snake.storage.kv.KVStorageUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StoreRecommendRepo {

    /**
     * Stays null until a config is saved; saving null clears it and leaves the red-dot state
     * untouched.
     */
    private StoreRecommendConfig mStoreRecommendConfig;

    /**
     * The holder class creates the single instance lazily through class loading.
     */
    private static final class SingleHolder {
        private static final StoreRecommendRepo INSTANCE = new StoreRecommendRepo();
    }

    public static StoreRecommendRepo getInstance() {
        return SingleHolder.INSTANCE;
    }

    public synchronized void saveStoreRecommendConfig(StoreRecommendConfig storeRecommendConfig) {
        mStoreRecommendConfig = storeRecommendConfig;
        if (storeRecommendConfig == null) {
            return;
        }
        checkRecommendRedDot();
    }

    /**
     * Returns true only when the older "key_store_recommend_ids" entry was non-empty, and deletes
     * it in that case. checkRecommendRedDot then skips raising the flag on this pass while the
     * flag is off.
     */
    private boolean check2RemoveOldData() {
        String oldData = KVStorageUtil.getPersonKV("user_pref")
                .get("key_store_recommend_ids", "", String.class);
        if (TextUtils.isEmpty(oldData)) {
            return false;
        }
        KVStorageUtil.getPersonKV("user_pref")
                .remove("key_store_recommend_ids");
        return true;
    }

    private void checkRecommendRedDot() {
        Map<Integer, Boolean> curItems = new HashMap<>();
        List<StoreRecommendConfig.RecommendItem> recommendItems = mStoreRecommendConfig.recommendItemList;
        if (recommendItems != null) {
            for (StoreRecommendConfig.RecommendItem item : recommendItems) {
                // If an id appears twice, the later item's active state wins.
                curItems.put(item.id, item.inActive());
            }
        }

        boolean isV2Recover = check2RemoveOldData();
        Map<Integer, Boolean> oldItems = null;
        String oldData = KVStorageUtil.getPersonKV("user_pref")
                .get("key_store_recommend_items", "", String.class);
        // Unreadable stored JSON is ignored, which leaves oldItems null so that every current id
        // counts as new.
        if (!TextUtils.isEmpty(oldData)) {
            try {
                Type mapType = new TypeToken<Map<Integer, Boolean>>() {
                }.getType();
                oldItems = GsonExt.get().fromJson(oldData, mapType);
            } catch (JsonSyntaxException e) {
            }
        }
        // Example: stored {1:true} and current {1:false} has no new id. If the flag is on, the
        // changed state turns it off. Stored {1:true} and current {1:true,2:true} with the flag
        // off and no legacy data gives isAdd true, so the flag is turned on.
        boolean isAdd = hasNewId(oldItems, curItems);
        if (needShowRecommendRedDot()) {
            if (!isAdd && isActOutOfPeriod(oldItems, curItems)) {
                KVStorageUtil.getPersonKV("user_pref").put("key_store_item_title_red_dot_shown", false, Boolean.class);
            }
        } else {
            if (!isV2Recover) {
                KVStorageUtil.getPersonKV("user_pref").put("key_store_item_title_red_dot_shown", isAdd, Boolean.class);
            }
        }
        // Stored after the decision so the next save compares against this snapshot.
        KVStorageUtil.getPersonKV("user_pref")
                .put("key_store_recommend_items", GsonExt.get().toJson(curItems), String.class);
    }

    /**
     * True when the stored map is null or empty while the current map has entries, or when any
     * current id is missing from the stored map. Ids that were only removed never count as new.
     */
    private boolean hasNewId(Map<Integer, Boolean> oldItems, Map<Integer, Boolean> curItems) {
        boolean hasNew = false;
        if (oldItems == null || oldItems.isEmpty()) {
            if (curItems == null || curItems.isEmpty()) {
                hasNew = false;
            } else {
                hasNew = true;
            }
        } else {
            if (curItems != null && !curItems.isEmpty()) {
                Set<Integer> oldIds = oldItems.keySet();
                for (Integer curId : curItems.keySet()) {
                    if (!oldIds.contains(curId)) {
                        hasNew = true;
                        break;
                    }
                }
            } else {
                hasNew = false;
            }
        }
        return hasNew;
    }

    /**
     * Looks only at ids present in both maps, comparing their stored and current active values;
     * ids new in curItems are skipped.
     */
    private boolean isActOutOfPeriod(Map<Integer, Boolean> oldItems, @NonNull Map<Integer, Boolean> curItems) {
        boolean isActOutOfPeriod = false;
        if (oldItems != null && !oldItems.isEmpty()) {
            for (Integer id : curItems.keySet()) {
                if (!oldItems.containsKey(id)) {
                    continue;
                } else {
                    if (oldItems.get(id) != curItems.get(id)) {
                        isActOutOfPeriod = true;
                        break;
                    }
                }
            }
        }
        return isActOutOfPeriod;
    }

    /**
     * Returns false when nothing has been stored yet.
     */
    public static boolean needShowRecommendRedDot() {
        return KVStorageUtil.getPersonKV("user_pref")
                .get("key_store_item_title_red_dot_shown", false, Boolean.class);
    }

    public static void resetRecommendRedDot() {
        KVStorageUtil.getPersonKV("user_pref").remove("key_store_item_title_red_dot_shown");
    }

    @Nullable
    public synchronized StoreRecommendConfig getStoreRecommendConfig() {
        return mStoreRecommendConfig;
    }
}
