/*
 * Single-argument payment callback that can be adapted to RMBRewardPayCallback, whose success also
 * carries an OrderCheckResult.
 */
package com.talvavia.snake.module.pay.callback;

import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.module.pay.order.OrderCheckResult;

public abstract class PayCallback {

    public abstract void onSuccess(AppleInfo appleInfo);

    public abstract void onFail(String errorMsg);

    /**
     * The adapter forwards both events to this instance and discards the OrderCheckResult.
     */
    public RMBRewardPayCallback convert() {
        return new RMBRewardPayCallback() {
            @Override
            public void onSuccess(AppleInfo appleInfo, OrderCheckResult result) {
                PayCallback.this.onSuccess(appleInfo);
            }

            @Override
            public void onFail(String errorMsg) {
                PayCallback.this.onFail(errorMsg);
            }
        };
    }

    public static RMBRewardPayCallback convert(PayCallback callback) {
        // A null callback yields null rather than an adapter.
        if (callback == null) return null;
        return callback.convert();
    }
}
