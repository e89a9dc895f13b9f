/*
 * Keeps one global list of dispatchers and offers each incoming message to every listed dispatcher
 * that knows its uri. Several dispatchers that share a uri all handle the message.
 */
package com.talvavia.snake.unity.ipc.dispatcher;

import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

import java.util.ArrayList;
import java.util.List;

public final class UnityIPCEventDispatcher {

    private static final List<IUnityIPCEventDispatcher> sIPCDispatcher = new ArrayList<>();

    public static void dispatchIPCEvent(UnityIPCMsg msg){
        for (IUnityIPCEventDispatcher ipcEventDispatcher : sIPCDispatcher) {
            // The hasUri check is done first, so dispatchers without the uri are skipped before a
            // lookup is tried.
            if(ipcEventDispatcher.hasUri(msg.getUri())){
                ipcEventDispatcher.dispatchEvent(msg);
            }
        }
    }

    public static void registerIPCEvent(IUnityIPCEventDispatcher dispatcher){
        // Checking contains first keeps a dispatcher from being listed twice and then handling
        // each message twice.
        if(!sIPCDispatcher.contains(dispatcher)){
            sIPCDispatcher.add(dispatcher);
        }
    }

    public static void unregisterIPCEvent(IUnityIPCEventDispatcher dispatcher){
        sIPCDispatcher.remove(dispatcher);
    }
}
