/*
 * Startup task that runs off the main thread once CheckConfigTask is done. It loads the constant
 * voice data, updates the nick ban words and preloads little-game data.
 */
package com.talvavia.snake.module.startApp.task;

import com.talvavia.snake.helper.other.sound.VoiceUtil;
import com.talvavia.snake.model.manager.littlegame.LittleGameManager;
import com.talvavia.snake.module.game.nick.NickManager;
import com.talvavia.snake.module.homev2.HomeUnityFragment;

public class UserUnrelatedManagerInitTask extends StartTask<HomeUnityFragment>{
    public UserUnrelatedManagerInitTask(HomeUnityFragment unityManager){
        super(unityManager);
        // Declares the dependency, so the DAG starts exec only after CheckConfigTask.
        addDepends(CheckConfigTask.class);
    }

    @Override
    public void exec() {
        VoiceUtil.getConstanceVoice().loadConstant();
        NickManager.getInstance().updateBanWords();
        LittleGameManager.getInstance().preload();
    }

    @Override
    public boolean isMainThread() {
        return false;
    }
}
