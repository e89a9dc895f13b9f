/*
 * Plain data holder for an invitation push: inviter uid, game mode, mode version and source.
 */
package com.talvavia.snake.online.eventbus.entity;

public class MatchxInvitePushInfo {
    public String invite_uid = "";
    public int game_mode;
    public int mode_version = 0;
    public int source;
}
