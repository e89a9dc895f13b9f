/*
 * An incoming game invite: inviter uid, group id, game mode and source, plus a mode version used
 * only when is_matchx is true.
 */
package com.talvavia.snake.online.eventbus.entity;

public class InvitePushInfo {
    public String invite_uid = "";       //邀请人uid
    public int group_id;                 //房间编号
    public int game_mode;                //游戏玩法
    public int source;                   //邀请来源
    public int mode_version = 0;         // 如果是matchx使用这个参数，其他都默认0
    public boolean is_matchx = false;    // 是否是matchx模式
}
