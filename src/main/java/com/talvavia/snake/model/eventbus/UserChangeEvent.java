/*
 * Carries one flag set by its only constructor; UserChangeEventForHomeView wraps it.
 */
package com.talvavia.snake.model.eventbus;

public class UserChangeEvent {

    public boolean mIsFromBindUser;

    public UserChangeEvent(boolean isFromBindUser) {
        this.mIsFromBindUser = isFromBindUser;
    }
}
