/*
 * Carries a login outcome: a success flag, an info string and a DataModel, all set by the
 * constructor into public fields.
 */
package com.talvavia.snake.module.login.unity;

import com.talvavia.snake.unity.model.DataModel;

public class UnityLoginEvent {
    public boolean success;
    public String info;
    public DataModel dataModel;

    public UnityLoginEvent(boolean success, String info, DataModel dataModel) {
        this.success = success;
        this.info = info;
        this.dataModel = dataModel;
    }
}
