/*
 * Room-mode query and quit notification shared by both team voice interfaces.
 */
package com.talvavia.snake.module.voice.game.internal;

import java.util.List;

public interface ISkGameVoice {
    boolean isSingleRoomMode();

    void onUsersQuitGame(List<String> uidList);
}
