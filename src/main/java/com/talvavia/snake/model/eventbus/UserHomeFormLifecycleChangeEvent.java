/*
 * Carries an int state, a tag string and a DataModel, all set by the one constructor; no constants
 * for state are defined here.
 */
package com.talvavia.snake.model.eventbus;

import com.talvavia.snake.unity.model.DataModel;

/**
 * 首页Form生命周期变化的通知事件
 */
public class UserHomeFormLifecycleChangeEvent {
    public int state;
    public String tag;
    public DataModel dataModel;

    public UserHomeFormLifecycleChangeEvent(int state, String tag, DataModel dataModel) {
        this.state = state;
        this.tag = tag;
        this.dataModel = dataModel;
    }
}
