/*
 * Base for channel payment callbacks: success gets an OrderInfo and failure gets a message, while
 * numeric failure codes are ignored unless a subclass overrides onFailCode.
 */
package com.talvavia.snake.module.pay.callback;

import com.talvavia.snake.module.pay.order.OrderInfo;

public abstract class ChannelCallback implements ErrorCallback {

    public abstract void onSuccess(OrderInfo info);

    public abstract void onFail(String message);

    @Override
    public void onFailCode(int errorCode) {

    }

}
