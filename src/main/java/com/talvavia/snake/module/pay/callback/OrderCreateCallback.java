/*
 * Receives an OrderInfo or a failure message from order creation; onFailCode does nothing unless a
 * subclass overrides it.
 */
package com.talvavia.snake.module.pay.callback;

import com.talvavia.snake.module.pay.order.OrderInfo;

public abstract class OrderCreateCallback implements ErrorCallback {

    public abstract void onSuccess(OrderInfo orderInfo);

    public abstract void onFail(String message);

    @Override
    public void onFailCode(int errorCode) {

    }
}
