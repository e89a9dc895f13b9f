/*
 * Callback that ReqIdMapper stores under a request id and hands back through getCall for that id.
 */
package com.talvavia.snake.unity.ipc.internal;

public interface IUnityIPCCall {
    void onInvoke(UnityIPCMsg rs);
}
