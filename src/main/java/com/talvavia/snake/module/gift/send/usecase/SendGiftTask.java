/*
 * Packs every argument of one gift-wish send into a Runnable, so whoever holds the task decides
 * when the call happens. run forwards the nine stored values unchanged, in constructor order, to
 * the static SendGiftUseCase.runSendGiftWish.
 */
package com.talvavia.snake.module.gift.send.usecase;

import com.talvavia.snake.module.gift.send.data.model.SendGiftRequest;

import io.reactivex.rxjava3.core.SingleEmitter;

import kotlin.jvm.functions.Function1;

public final class SendGiftTask implements Runnable {
    public final ISendGiftWishMsg wishMsg;
    public final SendGiftUseCase useCase;
    public final SendGiftRequest request;
    public final String text;
    public final int count;
    /**
     * These are raw Kotlin Function1 callbacks. This class neither invokes them nor touches the
     * emitter; all of them are used only inside runSendGiftWish. Because the fields are final,
     * running the task twice passes the same values again.
     */
    public final Function1 onSuccess;
    public final Function1 onFailure;
    public final SingleEmitter emitter;
    public final Function1 onFinish;

    public SendGiftTask(ISendGiftWishMsg wishMsg, SendGiftUseCase useCase, SendGiftRequest request, String text, int count, Function1 onSuccess, Function1 onFailure, SingleEmitter emitter, Function1 onFinish) {
        this.wishMsg = wishMsg;
        this.useCase = useCase;
        this.request = request;
        this.text = text;
        this.count = count;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
        this.emitter = emitter;
        this.onFinish = onFinish;
    }

    @Override
    public final void run() {
        SendGiftUseCase.runSendGiftWish(this.wishMsg, this.useCase, this.request, this.text, this.count, this.onSuccess, this.onFailure, this.emitter, this.onFinish);
    }
}
