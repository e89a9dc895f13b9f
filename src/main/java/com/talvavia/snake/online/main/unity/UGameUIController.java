/*
 * Moves the native game view on and off screen and sends operation requests to Unity. Built in
 * onCreate after gameView is looked up, it parks the view two screen heights down until
 * onGameStart brings it back and hides the invisible Unity fragment. triggerUnityOperate wraps
 * game_mode, operate_type and data into JSON sent as "NativeGameTriggerOperate"; team operations
 * fix game_mode to 908.
 */
package com.talvavia.snake.online.main.unity;

import com.google.gson.JsonObject;
import com.talvavia.snake.json.JsonBuilder;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentManagerBase;
import com.talvavia.snake.online.main.OGameView;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

/**
 * 游戏UI的控制
 */

public class UGameUIController {

    UGameActivity uGameActivity;
    public OGameView gameView;
    FragmentManagerBase fragmentManagerBase;

    /**
     * 以下全部用做unity定义
     */

    public static final int CloseShowPk = 0;
    public static final int ExitGame = 1;
    public static final int GetGameResult = 2;


    public UGameUIController(UGameActivity uGameActivity) {
        this.uGameActivity = uGameActivity;
        this.gameView = uGameActivity.gameView;
        // Parks the view two screen heights below the top so it stays hidden until the game
        // starts.
        this.gameView.setTranslationY(ScreenUtil.getScreenHeight() * 2);
        this.fragmentManagerBase = uGameActivity.getFragmentManagerBase();
    }

    public void onGameStart() {
        gameView.setTranslationY(0);
        // unityInvisibleFragment is assigned in onCreate right after this controller is built, so
        // this must not run during construction.
        uGameActivity.unityInvisibleFragment.hideFragment();
        uGameActivity.gameView.gameInfoView.setCanShowAudioPop(true);
    }


    public void triggerUnityOperate(int gameMode, int operateType, JsonObject data) {
        JsonBuilder jsonBuilder = new JsonBuilder();
        jsonBuilder.put("game_mode", gameMode);
        jsonBuilder.put("operate_type", operateType);
        // A null payload becomes an empty object, so every request carries a data field.
        if (data == null) {
            data = new JsonObject();
        }
        jsonBuilder.put("data", data);
        new UnityIPCMsg("NativeGameTriggerOperate").sendReqData(jsonBuilder.toJson());
    }


    public FragmentManagerBase getFragmentManagerBase() {
        return fragmentManagerBase;
    }


    public void triggerUnityTeamOperate(int operateType, JsonObject data) {
        // Team operations always use game mode 908 with the operation codes above.
        triggerUnityOperate(908, operateType, data);
    }
}
