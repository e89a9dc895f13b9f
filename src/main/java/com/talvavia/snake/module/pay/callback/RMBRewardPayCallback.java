/*
 * Payment callback whose success delivers both the purchased AppleInfo and the order check result.
 */
package com.talvavia.snake.module.pay.callback;

import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.module.pay.order.OrderCheckResult;

public interface RMBRewardPayCallback {

    void onSuccess(AppleInfo appleInfo, OrderCheckResult result);

    void onFail(String errorMsg);
}
