/*
 * Offers static notify methods whose bodies are empty, so a call returns without touching the
 * adapter or its arguments.
 */
package com.talvavia.socket.core.internal;

public final class SocketAdapterNotifier {

    public static void notifyConnectionFailed(final ISocketActionAdapter adapter, final Throwable reason) {
    }

    public static void notifyConnectionSuccess(final ISocketActionAdapter adapter) {
    }

    public static void notifyReadResponse(final ISocketActionAdapter adapter, final byte[] responseData) {

    }

}
