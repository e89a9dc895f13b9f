package com.talvavia.snake.module.customerservice;

import android.content.Context;

import com.qiyukf.unicorn.api.event.EventCallback;
import com.qiyukf.unicorn.api.event.UnicornEventBase;
import com.qiyukf.unicorn.api.event.entry.RequestPermissionEventEntry;

/**
 * Singleton bound to SDK event type 5. The entry must be a RequestPermissionEventEntry, or the
 * cast throws ClassCastException.
 */
public final class RequestPermissionProcessor implements UnicornEventBase {
    public static final RequestPermissionProcessor INSTANCE = new RequestPermissionProcessor();

    private RequestPermissionProcessor() {
    }

    @Override
    public final void onEvent(Object eventEntry, Context context, EventCallback eventCallback) {
        QYCustomerServiceHelper.onRequestPermission((RequestPermissionEventEntry) eventEntry, context, eventCallback);
    }
}
