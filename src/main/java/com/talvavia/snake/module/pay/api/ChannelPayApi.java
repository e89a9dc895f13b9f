/*
 * Thin static entry point that hands a channel payment, with its order builder and callback,
 * straight to the plugin held in DefaultChannelPlugin.sChannelPlugin.
 */
package com.talvavia.snake.module.pay.api;

import android.content.Context;

import com.talvavia.snake.app.platform.DefaultChannelPlugin;
import com.talvavia.snake.module.pay.callback.ChannelCallback;
import com.talvavia.snake.module.pay.order.OrderCreateBuilder;

public class ChannelPayApi {

    public static void doChannelPay(Context context, OrderCreateBuilder builder, ChannelCallback payRewardCallback) {
        DefaultChannelPlugin.sChannelPlugin.doChannelPay(context, builder, payRewardCallback);
    }
}
