/*
 * Contract for the team-forming screen: display names for each game mode, plus calls to set the
 * mode, refresh its parts, and follow show/hide and resume/pause.
 */
package com.talvavia.snake.module.olgame.makeTeam;

public interface IMakeTeamView {

    String MODE_NEW_TEAM_BETA = "团战新玩法（限时内测）";
    String MODE_TEAM = "团战模式";
    String MODE_TEAM_KILL = "竞技赛（公测）";
    String MODE_TEAM_MELEE = "团战大乱斗（限时内测）";
    String MODE_SINGLE = "自由模式";

    String MODE_OSINGLE = "无尽对决";
    String MODE_CLAN = "战队赛";

    void setMode(int mode);

    void refreshAllUI();

    void refreshByOnlineState();

    void refreshTeamChatDefault();

    void onResume();

    void onPause();

    void show();

    void hide();
}
