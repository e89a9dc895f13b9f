/*
 * Callback that a dispatcher calls with an incoming message whose uri matches its registration.
 */
package com.talvavia.snake.unity.ipc.dispatcher;

import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

public interface IOnUnityIPCEvent {
    void onUnityIPCEvent(UnityIPCMsg msg);
}
