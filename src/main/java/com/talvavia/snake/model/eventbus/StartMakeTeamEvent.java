/*
 * Carries a team id string and a uid; getTeamId converts the id.
 */
package com.talvavia.snake.model.eventbus;

/**
 * 开始组队事件(通知其他界面启动对应的组队服务)
 */
public class StartMakeTeamEvent {

    public String teamId;
    public String uid;

    public StartMakeTeamEvent(String teamId, String uid) {
        this.teamId = teamId;
        this.uid = uid;
    }

    /**
     * Parses teamId as an int and returns -1 when it is null or not a number, for example "12"
     * gives 12 and "abc" gives -1.
     */
    public int getTeamId() {
        int id = -1;
        try {
            id = Integer.valueOf(teamId);
        } catch (Exception e) {
        }
        return id;
    }
}
