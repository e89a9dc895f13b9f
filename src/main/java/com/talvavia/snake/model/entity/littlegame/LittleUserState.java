/*
 * Records, for one little game identified by game_id, whether the user has played it.
 */
package com.talvavia.snake.model.entity.littlegame;

// 用户玩过哪些小游戏

public class LittleUserState {

    private int game_flag; // 1代表玩过游戏
    private int game_id; // 游戏id

    public int getGame_flag() {
        return game_flag;
    }

    public int getGame_id() {
        return game_id;
    }

    /**
     * True only for game_flag 1; 0, which is the value when unset, and any other number mean not
     * played.
     */
    public boolean hasPlayedGame() {
        return game_flag == 1;
    }

    public void setGame_flag(int game_flag) {
        this.game_flag = game_flag;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }
}
