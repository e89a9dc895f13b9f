/*
 * Maps each uri to one handler and passes a message to the handler registered for its uri.
 * Subclasses fill the map in their constructors through registerEvent.
 */
package com.talvavia.snake.unity.ipc.dispatcher;

import android.util.ArrayMap;

import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

public abstract class IUnityIPCEventDispatcher {

    private ArrayMap<String, IOnUnityIPCEvent> mRegister = new ArrayMap<>();

    public void dispatchEvent(UnityIPCMsg msg){
        // For an unknown uri nothing happens and no reply is sent.
        IOnUnityIPCEvent event = mRegister.get(msg.getUri());
        if(event != null){
            event.onUnityIPCEvent(msg);
        }
    }

    /**
     * The first registration for a uri wins, and later calls with the same uri are ignored, so a
     * handler cannot be replaced this way.
     */
    public void registerEvent(String uri, IOnUnityIPCEvent event){
        if(mRegister.containsKey(uri))
            return;

        mRegister.put(uri, event);
    }

    public boolean hasUri(String uri){
        return mRegister.containsKey(uri);
    }
}
