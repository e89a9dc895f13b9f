/*
 * Stores the remaining uses of a ring on the config model from ShopRingManager and, by default,
 * notifies Unity with a JSON message of ring_id and remain_count. Unknown rings read as 0 uses.
 */
package com.talvavia.snake.model.manager.article.backpack;

import com.talvavia.snake.json.JsonBuilder;
import com.talvavia.snake.model.entity.article.good.articleModel.base.BelongCountableBaseModel;
import com.talvavia.snake.model.manager.article.store.article.ShopRingManager;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

public class MyRingManager {

    private static class InstanceHolder {
        private static MyRingManager holder = new MyRingManager();
    }

    public static MyRingManager getInstance() {
        return InstanceHolder.holder;
    }

    /**
     * 设置戒指剩余次数并通知unity
     */
    public void setRingCount(int ringId, int remainCount) {
        setRingCount(ringId, remainCount, true);
    }

    /**
     * The Unity message is sent whenever update is true, even if no ring model was found, and it
     * carries the requested count.
     */
    public void setRingCount(int ringId, int remainCount, boolean update) {
        BelongCountableBaseModel model = ShopRingManager.getInstance().getRingConfigById(ringId);
        if (model != null) {
            model.getBelongInfo().setCount(remainCount);
        }

        if (update) {
            //通知unity戒指次数有改变
            JsonBuilder stateRequest = new JsonBuilder()
                    .put("ring_id", ringId)
                    .put("remain_count", remainCount);
            new UnityIPCMsg("OnRingCountChange").sendReqData(stateRequest.toJson());
        }
    }

    /**
     * Returns 0 when ShopRingManager has no config for the id.
     */
    public int getRingCount(int ringId) {
        BelongCountableBaseModel get = ShopRingManager.getInstance().getRingConfigById(ringId);
        if (get == null) {
            return 0;
        }
        return get.getBelongInfo().getCount();
    }

}
