/*
 * Declares an empty class; it has no members and implements no interface.
 */
package com.talvavia.snake.unity.dispatcher.event;

public class UnityUseSkinEvent {
}
