/*
 * BasePlayData copy for default-type plays that adds one String field, mDisplayImg.
 */
package com.talvavia.snake.module.gift.playGift.playerRepository.model;

public class DefaultPlayData extends BasePlayData {

    public String mDisplayImg;

    public DefaultPlayData(BasePlayData basePlayData) {
        super(basePlayData);
    }


}
