package com.talvavia.snake.model.eventbus.teambattle;

/********************************
 * 描述 : 战队引导页 引导到Home界面
 ********************************/
public class TeamBattleGuideHomeViewEvent {

}
