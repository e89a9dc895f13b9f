/*
 * Receives the outcome of an order check: a parsed result, or a failure.
 */
package com.talvavia.snake.module.pay.callback;

import com.talvavia.snake.module.pay.order.OrderCheckResult;

public interface OrderCheckCallback {

    void onSuccess(OrderCheckResult result);

    void onFail();

}
