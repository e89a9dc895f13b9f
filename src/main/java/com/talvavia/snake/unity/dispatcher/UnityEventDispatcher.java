/*
 * Global registry that sends a Unity command to the first registered dispatcher holding that id,
 * returning its answer, or "" when none holds it.
 */
package com.talvavia.snake.unity.dispatcher;

import com.talvavia.snake.json.JsonParsing;

import java.util.ArrayList;
import java.util.List;

public final class UnityEventDispatcher {
    private static final List<IEventDispatcher> sDispatcher = new ArrayList<>();

    public static String dispatchUnityEvent(int command, JsonParsing bridge){
        // Order matters: if two dispatchers register the same id, the one registered earlier
        // handles it.
        for(IEventDispatcher dispatcher : sDispatcher){
            if(dispatcher.hasCommand(command)){
               return dispatcher.dispatchEvent(command,bridge);
            }
        }

        return "";
    }

    public static void registerEvent(IEventDispatcher event){
        // contains uses equals, so registering the same instance twice adds it only once.
        if(!sDispatcher.contains(event)) {
            sDispatcher.add(event);
        }
    }

    public static void unregisterEvent(IEventDispatcher event){
        sDispatcher.remove(event);
    }
}
