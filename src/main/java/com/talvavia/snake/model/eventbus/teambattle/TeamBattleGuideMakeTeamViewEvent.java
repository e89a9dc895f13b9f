package com.talvavia.snake.model.eventbus.teambattle;

/********************************
 * 描述 : 战队引导页 引导到组队界面
 ********************************/
public class TeamBattleGuideMakeTeamViewEvent {

}
