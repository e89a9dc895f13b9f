/*
 * Payment callback that also reports a change of user.
 */
package com.talvavia.snake.module.pay.callback;

public abstract class PayCallbackWithUserChange extends PayCallback {

    public abstract void onUserChange();
}
