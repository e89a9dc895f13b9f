/*
 * Registers one handler, for the system_info uri, which replies with a success response holding a
 * JSON snapshot of app, device and server settings built fresh on each request.
 */
package com.talvavia.snake.unity.ipc.dispatcher;

import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;
import com.talvavia.snake.unity.ipc.model.SystemModel;

public class SystemIPCDispatcher extends IUnityIPCEventDispatcher {

    public SystemIPCDispatcher(){
        registerEvent("system_info", msg -> {
            msg.sendSuccessRspData(SystemModel.toJson());
        });
    }

}
