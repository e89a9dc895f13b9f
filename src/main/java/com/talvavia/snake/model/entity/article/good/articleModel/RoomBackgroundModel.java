/*
 * Ties RoomBackgroundInfoModel to RoomBelongUseableBaseModel under dress key "room_bg" and item
 * type code 36. The in-use id lives in the MyRoomBackgroundManager singleton, not on the model, so
 * every instance reads the same value.
 */
package com.talvavia.snake.model.entity.article.good.articleModel;

import com.talvavia.snake.model.entity.article.good.articleInfo.RoomBackgroundInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.RoomBelongUseableBaseModel;
import com.talvavia.snake.model.manager.article.WearResourceReportUtil;
import com.talvavia.snake.model.manager.article.roombackpack.MyRoomBackgroundManager;

public class RoomBackgroundModel extends RoomBelongUseableBaseModel<RoomBackgroundInfoModel> {
    private static final String DRESS_KEY = "room_bg";

    @Override
    public int getItemType() {
        return 36;
    }

    @Override
    public String getDressKey() {
        return DRESS_KEY;
    }

    @Override
    public int getInUseItemId() {
        return MyRoomBackgroundManager.getInstance().getInUseBackgroundId();
    }

    @Override
    public void setInUseItemId(int itemId) {
        // The change is reported before the manager is updated, and the report runs
        // unconditionally, even when the id equals the current one.
        WearResourceReportUtil.report(getItemType(), itemId);
        MyRoomBackgroundManager.getInstance().setInUseBackgroundId(itemId);
    }
}
