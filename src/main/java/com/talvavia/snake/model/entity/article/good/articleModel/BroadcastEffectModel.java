/*
 * Broadcast effect item reporting type 39, with counted ownership and an ordering that puts owned
 * effects first, then unowned default ones, then the rest.
 */
package com.talvavia.snake.model.entity.article.good.articleModel;

import com.talvavia.snake.model.entity.article.good.articleInfo.BroadcastEffectInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.BelongCountableBaseModel;

/**
 * 播报fx Model
 */

public class BroadcastEffectModel extends BelongCountableBaseModel<BroadcastEffectInfoModel> implements Comparable<BroadcastEffectModel> {
    @Override
    public int getItemType() {
        return 39;
    }

    /**
     * get_method 0 counts as default. Examples: owned against unowned gives -1; unowned default
     * against unowned non-default gives -1; two unowned non-defaults give 0. Both sides need
     * belong info and good info.
     */
    @Override
    public int compareTo(BroadcastEffectModel o) {
        boolean myBelong = getBelongInfo().belongMe();
        boolean myDefault = getGoodInfoModel().getGet_method() == 0;

        boolean otherBelong = o.getBelongInfo().belongMe();
        boolean otherDefault = o.getGoodInfoModel().getGet_method() == 0;
        if (myBelong) {
            return otherBelong ? 0 : -1;
        }
        //我没有
        if (otherBelong) {
            return 1;
        }

        //我没有&&我默认
        if (myDefault) {
            return otherDefault ? 0 : -1;
        }
        //我没有&&我不默认&&别人默认
        if (otherDefault) {
            return 1;
        }
        return 0;
    }
}
