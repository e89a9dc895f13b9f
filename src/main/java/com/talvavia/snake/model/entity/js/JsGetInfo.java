/*
 * Single-field request from JavaScript that names the callback receiving the returned data.
 */
package com.talvavia.snake.model.entity.js;

/**
 * 获取js数据
 */

public class JsGetInfo {

    public String callback; // 返回js的数据
}
