/*
 * Singleton access point for broadcast (speaker) effects: model lookups and owned counts go
 * through BroadcastEffectModelRepo, while the chosen effect ID is kept in UserPrefUtil under
 * "broadcast_effect_id". Counts live on each model's belong info, so they are only as lasting as
 * the repo's models.
 */
package com.talvavia.snake.model.manager.article.backpack;

import com.talvavia.snake.model.entity.article.good.articleModel.BroadcastEffectModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.BelongCountableBaseModel;
import com.talvavia.snake.model.repo.BroadcastEffectModelRepo;
import com.talvavia.snake.storage.UserPrefUtil;

import java.util.List;

/**
 * Description : 喇叭动画数据管理
 */
public class MyBroadcastEffectManager {

    /**
     * Holder-class idiom: the instance is created on first getInstance call, with thread safety
     * provided by class initialization.
     */
    private static class InstanceHolder {
        private static MyBroadcastEffectManager holder = new MyBroadcastEffectManager();
    }

    public static MyBroadcastEffectManager getInstance() {
        return InstanceHolder.holder;
    }

    /* 所有的 具体信息 */
    public List<BroadcastEffectModel> getAllData() {
        return BroadcastEffectModelRepo.getInstance().getAllDataList();
    }

    /* 根据ID 获取对应的model*/
    public BroadcastEffectModel getDataById(int id) {
        return BroadcastEffectModelRepo.getInstance().getDataById(id);
    }

    // region

    /* 在使用中的 喇叭动画ID */
    public int getInUseBroadcastEffectId() {
        // Returns 0 when nothing has been saved; the stored ID is not checked against the repo or
        // ownership.
        return UserPrefUtil.getInstance().getInt(
                "broadcast_effect_id", 0);
    }

    public int getBroadcastEffectCount(int id) {
        // 获取拥有数量
        BelongCountableBaseModel baseModel = getDataById(id);
        // An unknown ID reads as a count of 0.
        return baseModel != null ? baseModel.getBelongInfo().getCount() : 0;
    }

    /* 设置 喇叭动画 使用id*/
    public void setInUseBroadcastEffectId(int chooseId) {
        // Stored as given, without validation.
        UserPrefUtil.getInstance().setInt(
                "broadcast_effect_id", chooseId);
    }

    /* 设置拥有数量 */
    public void setBroadcastEffectCount(int id, int count) {
        BelongCountableBaseModel baseModel = getDataById(id);
        // Unknown IDs are ignored silently, and the count replaces the previous value.
        if (baseModel != null) {
            baseModel.getBelongInfo().setCount(count);
        }
    }

    // endregion
}
