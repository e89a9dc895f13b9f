/*
 * Handler called with a Unity command id and its parsed parameters.
 */
package com.talvavia.snake.unity.dispatcher;

import com.talvavia.snake.json.JsonParsing;

public interface IOnUnityEvent {
    String onUnityEvent(int eventId,JsonParsing param);
}
