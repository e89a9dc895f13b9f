package com.talvavia.snake.module.customerservice;

import android.content.Context;

import com.qiyukf.unicorn.api.event.EventCallback;
import com.qiyukf.unicorn.api.event.UnicornEventBase;

/**
 * Singleton bound to SDK event type 3. Its payload is cast to a String session id.
 */
public final class SessionFinishProcessor implements UnicornEventBase {
    public static final SessionFinishProcessor INSTANCE = new SessionFinishProcessor();

    private SessionFinishProcessor() {
    }

    @Override
    public final void onEvent(Object sessionId, Context context, EventCallback eventCallback) {
        QYCustomerServiceHelper.onSessionFinish((String) sessionId, context, eventCallback);
    }
}
