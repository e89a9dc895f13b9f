/*
 * Js-requested POST: the path, string parameters and the js method that gets the reply.
 */
package com.talvavia.snake.model.entity.js;

import java.util.HashMap;

public class JsHttpPost {

    // 接口路径，拼在K_API_URL后
    public String url;
    // 请求参数
    public HashMap<String, String> param = new HashMap<>();
    // 返回js的方法名
    public String httpCallback;
}
