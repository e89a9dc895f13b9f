/*
 * Startup task that finishes only when Unity sends command 228. The constructor registers a
 * dispatcher for that command, and exec does nothing. The handler stores the hot version and
 * device performance from the message, then unregisters the dispatcher and completes the task.
 * isMainThread reports false for this task.
 */
package com.talvavia.snake.module.startApp.task;

import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.module.homev2.HomeUnityFragment;
import com.talvavia.snake.unity.dispatcher.IEventDispatcher;
import com.talvavia.snake.unity.dispatcher.UnityEventDispatcher;

public class UnityEnterHomeTask extends StartWaitCompleteTask<HomeUnityFragment>{

    public UnityEnterHomeTask(HomeUnityFragment unityManager){
        super(unityManager);
        // Field initializers run right after super(), so mUnityEnterHomeEvent is already built
        // when it is registered here.
        UnityEventDispatcher.registerEvent(mUnityEnterHomeEvent);
    }

    private final UnityEnterHomeEvent mUnityEnterHomeEvent = new UnityEnterHomeEvent();

    private class UnityEnterHomeEvent extends IEventDispatcher {

        UnityEnterHomeEvent() {
            registerEvent(228, (int commandId, JsonParsing json) -> {
                if (commandId == 228) {
                    // Missing keys fall back to the given defaults: an empty hot version and a
                    // device performance of 0.
                    OnlineBetaManager.getInstance().setHotVersion(json.get("hot_version", ""));
                    OnlineBetaManager.getInstance().setDevicePerformance(json.get("device_performance", 0));
                    notifyUnityEnterHome();
                }
                return "";
            });
        }
    }

    public void notifyUnityEnterHome(){
        // Unregistering before completing means a repeated 228 after this point no longer reaches
        // the handler.
        UnityEventDispatcher.unregisterEvent(mUnityEnterHomeEvent);
        completeTask();
    }

    @Override
    public void exec() {

    }

    @Override
    public boolean isMainThread() {
        return false;
    }
}
