package com.talvavia.snake.unity;

import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.unity.dispatcher.IEventDispatcher;

/**
 * Handles Unity events 200004 and 4. Both handlers reply with an empty string.
 */
public class CommonDispatcher extends IEventDispatcher {

    public CommonDispatcher() {

        // Unity has started: hide the splash on the main thread
        registerEvent(200004, (code, parsing) -> {
            MainHandlerUtil.post(UnityBindPublisher.unityProvider::hideSplash);

            return "";
        });


        // Unity requested exit
        registerEvent(4, (code, parsing) -> {
            UnityBindPublisher.onUnityExit();
            return "";
        });
    }
}
