/*
 * Lazily creates one shared sender and forwards custom events to a static handler registered
 * through setHandler. sendRequest packs the event name and data into a builder, then passes the
 * resulting SparseArray to that handler; apply casts its argument and delegates to handle, which
 * returns null.
 */
package com.bytedance.sdk.gromore.sparse;

import android.util.SparseArray;

import java.util.function.Function;

/*
 * Builds sparse-array requests and forwards them to the registered handler.
 */
public class SparseRequestSender implements Function {

    /**
     * Volatile so that double-checked locking publishes a fully constructed instance to other
     * threads.
     */
    private static volatile SparseRequestSender instance;
    private static Function<SparseArray<Object>, Object> sparseHandler;

    public static void setHandler(Function<SparseArray<Object>, Object> handler) {
        sparseHandler = handler;
    }

    public static SparseRequestSender getInstance() {
        if (instance == null) {
            synchronized (SparseRequestSender.class) {
                // Rechecked under the lock so two racing threads cannot both construct an
                // instance.
                if (instance == null) {
                    instance = new SparseRequestSender();
                }
            }
        }
        return instance;
    }

    private SparseRequestSender() {
    }

    @Override
    public Object apply(Object o) {
        // A non-SparseArray argument throws ClassCastException here.
        return handle((SparseArray) o);
    }

    public Object handle(SparseArray<Object> sparse) {
        return null;
    }

    public void sendRequest(String customEvent, String customData) {
        // Without a registered handler, the request is silently dropped.
        if (sparseHandler != null) {
            com.bykv.xj.xj.xj.xj.xj mg = com.bykv.xj.xj.xj.xj.xj.xj();
            // The event goes under key 20000 and its data under key 20001.
            mg.xj(20000, customEvent);
            mg.xj(20001, customData);
            mg.xj(-99999987, 10000);
            mg.xj(-99999985, Void.class);
            sparseHandler.apply(mg.hf().sparseArray());
        }
    }


}
