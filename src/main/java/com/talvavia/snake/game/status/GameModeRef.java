/*
 * Keeps a process-wide game mode in two static fields: StartGame stages a mode, EnterGame copies
 * the staged value into currentMode, and BackHome resets both to 0, logging each step.
 */
package com.talvavia.snake.game.status;

import android.util.Log;

public class GameModeRef {
    private static final String TAG = "GameModeRef";
    public static int prevGameMode = 0;
    public static int currentMode = 0;

    public static void StartGame(int game_mode){
         prevGameMode = game_mode;
        Log.i(TAG,"start Game game_mode = "+prevGameMode);
    }
    public static void EnterGame(){
         currentMode = prevGameMode;
        Log.i(TAG,"EnterGame game_mode = "+currentMode);
    }

    public static void BackHome(){
         prevGameMode =0;
         currentMode = 0;
        Log.i(TAG,"Back home");
    }
}
