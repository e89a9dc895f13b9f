/*
 * Data holder for sending a gift; by default it sends one gift at full price, and a discount of 50
 * means half price.
 */
package com.talvavia.snake.unity.sendgift;

public class UnityGiftInfo {

    public int giftId;                          //GiftConstants
    public int giftNumber = 1;                  //礼物个数
    public int sourceType;                      //SourceType
    public String receiverUserId = "";          //receive user id
    public String receiverUserName = "";
    public int discount = 100;                  //50表示5折

    public String ext;
}
