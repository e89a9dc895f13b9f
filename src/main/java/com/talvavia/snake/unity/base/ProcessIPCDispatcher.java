/*
 * Handles the "OnHotfixInit" IPC event by reading a saved string from storage and, only when it is
 * non-empty, passing it to UnityNativeService.onLogin. UnityProcessActivity.onCreate registers an
 * instance of it.
 */
package com.talvavia.snake.unity.base;

import android.text.TextUtils;

import com.talvavia.snake.FileContracts;
import com.talvavia.snake.file.io.OkioUtils;
import com.talvavia.snake.unity.UnityNativeService;
import com.talvavia.snake.unity.ipc.dispatcher.IUnityIPCEventDispatcher;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

class ProcessIPCDispatcher extends IUnityIPCEventDispatcher {
    public ProcessIPCDispatcher(){
        registerEvent("OnHotfixInit",msg->{
            String data = OkioUtils.readSDString(FileContracts.BASE_FOLDER + "/u/dat.dat");
            if(!TextUtils.isEmpty(data)){
                UnityNativeService.onLogin(data);
            }
        });
    }
}
