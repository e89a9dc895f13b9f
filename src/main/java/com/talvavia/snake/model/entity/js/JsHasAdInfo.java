/*
 * Js request asking whether an ad exists, and the js method that gets the answer.
 */
package com.talvavia.snake.model.entity.js;

public class JsHasAdInfo {

    // 广告位置类型
    public int location_type;
    // 返回js的方法名
    public String hasAdCheckCallback;
}
