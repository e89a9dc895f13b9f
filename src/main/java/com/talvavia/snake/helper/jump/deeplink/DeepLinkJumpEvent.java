/*
 * Event carrying one deep-link jump URL, given at construction.
 */
package com.talvavia.snake.helper.jump.deeplink;

public class DeepLinkJumpEvent {

    public String jumpUrl; // 跳转地址

    public DeepLinkJumpEvent(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
