/*
 * Gson shape of a wish-gift lookup response, reusing the wish-gift and gift-wall types nested in
 * UserGiftMenuInfo.
 */
package com.talvavia.snake.module.gift.send.data.model;

import com.google.gson.annotations.SerializedName;

public class GetWishGiftInfoResult {
    @SerializedName("wish_gift_info")
    public UserGiftMenuInfo.WishGiftInfo wishGiftInfo;

    @SerializedName("gift_wall")
    public UserGiftMenuInfo.GiftWallInfo giftWallInfo;
}
