/*
 * Module start-up hook: on init it registers the Unity game assembly with AssemblyServer and adds
 * three mode dispatchers (endless huge, farm and back camp) to UnityModeDispatcher, in that order.
 */
package com.talvavia.snake.endless.assembly;

import android.app.Application;

import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.unitygame.IAssemblyUnityGame;
import com.talvavia.snake.back.UnityBackCampModeDispatcher;
import com.talvavia.snake.farm.UnityFarmModeDispatcher;
import com.talvavia.snake.huge.EndlessHugeModeDispatcher;
import com.talvavia.snake.system.app.IApp;
import com.talvavia.snake.unity.dispatcher.UnityModeDispatcher;

public class UnityGameAssemblyApp extends IApp {
    @Override
    public void onInit(Application application) {
        // Makes this assembly retrievable under the IAssemblyUnityGame key once onInit has run.
        AssemblyServer.register(IAssemblyUnityGame.class, new UnityGameAssembly());

        UnityModeDispatcher.register(new EndlessHugeModeDispatcher());
        UnityModeDispatcher.register(new UnityFarmModeDispatcher());

        UnityModeDispatcher.register(new UnityBackCampModeDispatcher());
    }
}
