/*
 * Online-status query sent from JavaScript.
 */
package com.talvavia.snake.model.entity.js;

import android.text.TextUtils;

import java.util.List;

/**
 * 查询在线状态数据
 */
public class JsOnlineState {

    public List<String> uidList; // uid
    public String callback; // 返回js的数据

    /**
     * Valid only with a non-empty callback and at least one uid; a null uid list counts as
     * invalid.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(callback) && uidList != null && !uidList.isEmpty();
    }
}
