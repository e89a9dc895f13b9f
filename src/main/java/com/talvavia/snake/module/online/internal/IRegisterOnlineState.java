/*
 * Listener that UserOnlineManager calls with each accepted online-state reply.
 */
package com.talvavia.snake.module.online.internal;

import com.talvavia.snake.model.entity.user.UserOnlineModel;

public interface IRegisterOnlineState {
    void updateOnline(UserOnlineModel onlineModel);
}
