/*
 * Js request that names the js method receiving the cutout height.
 */
package com.talvavia.snake.model.entity.js;

public class JsGetDisplayCutout {

    // 返回js的方法名，参数为刘海高度(dp)
    public String jsGetDisplayCutoutCallback;
}
