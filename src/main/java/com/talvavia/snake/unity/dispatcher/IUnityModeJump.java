/*
 * Performs a mode jump from a context; the boolean reports the outcome.
 */
package com.talvavia.snake.unity.dispatcher;

import android.content.Context;

public interface IUnityModeJump {
    boolean doJump(Context context,String mode,String extra);
}
