/*
 * Js request to show an ad: its location, reward type and reply method.
 */
package com.talvavia.snake.model.entity.js;

public class JsShowAdInfo {

    // 广告位置类型
    public int location_type;
    // 奖励类型
    public int reward_type;
    // 返回js的方法名
    public String adShowCallback;
}
