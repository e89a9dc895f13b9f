/*
 * Parameters of a JavaScript ad check request, plus the name of the callback to answer.
 */
package com.talvavia.snake.model.entity.js;

public class JsCheckAdInfo {

    // 广告位置类型
    public int location_type;
    public String adCheckCallback;
    public boolean need_report = true; // 默认Android端上报
}
