/*
 * Per-module table mapping a Unity command id to its handler; dispatchEvent returns the handler's
 * string, or "" for an unregistered id.
 */
package com.talvavia.snake.unity.dispatcher;

import android.util.ArrayMap;

import com.talvavia.snake.json.JsonParsing;

public abstract class IEventDispatcher{

    private ArrayMap<Integer,IOnUnityEvent> mRegister = new ArrayMap<>();

    public String dispatchEvent(int command,JsonParsing bridge){
        IOnUnityEvent event = mRegister.get(command);

        if(event!=null){
            return event.onUnityEvent(command,bridge);
        }

        return "";
    }

    public void registerEvent(int command,IOnUnityEvent event){
        // The first registration wins; a later handler for the same id is ignored.
        if(mRegister.containsKey(command)){
            return;
        }

        mRegister.put(command,event);
    }

    public boolean hasCommand(int command){
        return mRegister.containsKey(command);
    }
}
