package com.talvavia.snake.module.consume.article.itemdetail;

import com.talvavia.snake.helper.statictics.contants.operation.DetailType;

/**
 * Maps the scene a detail view was opened from (DetailType.SCENE_*) to the "detail_type" value of
 * the detail-view reports (DetailType.FROM_*). The two number the sources differently.
 */
public class DetailTypeUtil {

    public static String getDetailType(int scene) {
        switch (scene) {
            case DetailType.SCENE_SHOP:
                return DetailType.FROM_SHOP;
            case DetailType.SCENE_BACKPACK:
                return DetailType.FROM_BAG;
            case DetailType.SCENE_PREVIEW:
                return DetailType.FROM_PREVIEW;
            case DetailType.SCENE_ROBOCOIN_SHOP:
                return DetailType.FROM_ROBCOIN_SHOP;
            default:
                return DetailType.FROM_INVALID;
        }
    }
}
