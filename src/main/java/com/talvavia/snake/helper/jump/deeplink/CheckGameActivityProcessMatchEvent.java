/*
 * Event carrying a team id and uid as strings, plus a processed flag receivers can set; getTeamId
 * gives -1 for null or non-numeric text.
 */
package com.talvavia.snake.helper.jump.deeplink;

public class CheckGameActivityProcessMatchEvent {

    public String teamId; // 团队ID
    public String uid;

    public boolean processed = false;

    public CheckGameActivityProcessMatchEvent(String teamId, String uid) {
        this.teamId = teamId;
        this.uid = uid;
    }

    public int getTeamId() {
        try {
            return Integer.valueOf(teamId);
        } catch (Exception e) {
            return -1;
        }
    }
}
