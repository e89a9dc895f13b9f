/*
 * Pairs a presenter that sends a gift by id, count and message, optionally with an index, with a
 * view that is told whether sending succeeded.
 */
package com.talvavia.snake.module.gift.sendGift;

import android.content.Context;

public interface SendGiftContract {
    interface View {
        void onSendGiftFinish(boolean success);
    }

    interface Presenter {
        //发送礼物
        void sendGift(Context context,int gift_id, int count, String message);

        void sendGift(Context context,int gift_id, int count, String message, int index);
    }
}
