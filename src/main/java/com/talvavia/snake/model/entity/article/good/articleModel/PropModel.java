/*
 * Looks up, in the app-wide config's redPackInfos, the AppleInfo whose goods_id matches this
 * item's id, and reports item type code 7.
 */
package com.talvavia.snake.model.entity.article.good.articleModel;

import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.article.good.articleInfo.PropInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.BelongCountableBaseModel;
import com.talvavia.snake.model.manager.configManager.ConfigManager;

import java.util.List;

public class PropModel extends BelongCountableBaseModel<PropInfoModel> {

    /**
     * Linear scan that returns the first match, or null when none matches; the config and its list
     * must already be loaded.
     */
    public AppleInfo getAppleInfo() {
        List<AppleInfo> appleInfos = ConfigManager.getInstance().getmConfig().orderConfig.redPackInfos;
        for (AppleInfo appleInfo : appleInfos) {
            if (appleInfo.goods_id == this.getId()) {
                return appleInfo;
            }
        }
        return null;
    }

    @Override
    public int getItemType() {
        return 7;
    }


}
