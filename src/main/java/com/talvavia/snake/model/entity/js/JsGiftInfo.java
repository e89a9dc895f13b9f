/*
 * Gift-sending request from an H5 page; fields left out of the JSON keep these initial values,
 * such as one gift and empty strings, because Gson builds it through the default constructor.
 */
package com.talvavia.snake.model.entity.js;

/**
 * H5页赠送礼物
 */

public class JsGiftInfo {
    public int giftId;
    public int giftNumber = 1;
    public String receiverUserId = "";
    public String receiverUserName = "";
    public int isFree = 0;
    public int combo = 0;
    public String wishMessage = "";
    public int roomId = 0;
    public int disableTouch = 0;
    public int discount = 0;
    public String sendGiftCallback = "";
    public String sendGiftFailCallback = "";
    
    public int sourceType;
}
