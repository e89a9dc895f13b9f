/*
 * Ties RoomEnterEffectInfoModel to RoomBelongUseableBaseModel under dress key "enter_effects" and
 * item type code 38. The in-use id lives in the MyRoomEnterEffectManager singleton, not on the
 * model, so every instance reads the same value.
 */
package com.talvavia.snake.model.entity.article.good.articleModel;

import com.talvavia.snake.model.entity.article.good.articleInfo.RoomEnterEffectInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.RoomBelongUseableBaseModel;
import com.talvavia.snake.model.manager.article.WearResourceReportUtil;
import com.talvavia.snake.model.manager.article.roombackpack.MyRoomEnterEffectManager;

public class RoomEnterEffectModel extends RoomBelongUseableBaseModel<RoomEnterEffectInfoModel> {
    private static final String DRESS_KEY = "enter_effects";

    @Override
    public int getItemType() {
        return 38;
    }

    @Override
    public String getDressKey() {
        return DRESS_KEY;
    }

    @Override
    public int getInUseItemId() {
        return MyRoomEnterEffectManager.getInstance().getInUseRoomEnterEffectId();
    }

    @Override
    public void setInUseItemId(int itemId) {
        // The change is reported before the manager is updated, and the report runs
        // unconditionally, even when the id equals the current one.
        WearResourceReportUtil.report(getItemType(), itemId);
        MyRoomEnterEffectManager.getInstance().setInUseRoomEnterEffectId(itemId);
    }
}
