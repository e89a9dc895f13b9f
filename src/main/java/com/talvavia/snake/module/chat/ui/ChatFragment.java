package com.talvavia.snake.module.chat.ui;

import android.content.Context;

import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.model.eventbus.gameAudio.HideAudioPopEvent;

import org.greenrobot.eventbus.EventBus;

public class ChatFragment{

    /**
     * Defaults gameMode to 0, which is only read for the team tab.
     */
    public static void start(Context context, int tabType, int from) {
        start(context, tabType, from, 0);
    }

    public static void start(Context context, int tabType, int from, int gameMode) {
        String url = "";
        // Tab codes 0 to 4 select broadcast, world, friend, team and clan. Any other code leaves
        // the url empty, and doJump is still called with it. Only the team url carries game_mode.
        switch (tabType) {
            case 0:
                url = "snake://chat?tab=broadcast";
                break;
            case 1:
                url = "snake://chat?tab=world";
                break;
            case 2:
                url = "snake://chat?tab=friend";
                break;
            case 3:
                url = "snake://chat?tab=team&game_mode=" + gameMode;
                break;
            case 4:
                url = "snake://chat?tab=clan";
                break;
        }

        AssemblyServer.get(ICommAssembly.class).doJump(context, url, from, null);
        if (from == 9) {
            EventBus.getDefault().post(new HideAudioPopEvent());
        }
    }

}
