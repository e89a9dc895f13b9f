/*
 * Card user-info background item reporting type 37, with dress key "userinfo_bg". Its in-use id
 * lives in MyCardUserInfoBgManager rather than in the model, so every instance reads and writes
 * the same shared value.
 */
package com.talvavia.snake.model.entity.article.good.articleModel;

import com.talvavia.snake.model.entity.article.good.articleInfo.CardUserInfoBgInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.RoomBelongUseableBaseModel;
import com.talvavia.snake.model.manager.article.WearResourceReportUtil;
import com.talvavia.snake.model.manager.article.roombackpack.MyCardUserInfoBgManager;

/**
 * 卡片个人信息背景模型
 */

public class CardUserInfoBgModel extends RoomBelongUseableBaseModel<CardUserInfoBgInfoModel> {
    private static final String DRESS_KEY = "userinfo_bg";

    @Override
    public int getItemType() {
        return 37;
    }

    @Override
    public String getDressKey() {
        return DRESS_KEY;
    }

    @Override
    public int getInUseItemId() {
        return MyCardUserInfoBgManager.getInstance().getInUseCardUserInfoBgId();
    }

    /**
     * Reports type 37 with the new id before storing that id in the manager; the report is sent
     * even when the id matches the current one.
     */
    @Override
    public void setInUseItemId(int inUseItemId) {
        WearResourceReportUtil.report(37,inUseItemId);
        MyCardUserInfoBgManager.getInstance().setInUseCardUserInfoBgId(inUseItemId);
    }
}
