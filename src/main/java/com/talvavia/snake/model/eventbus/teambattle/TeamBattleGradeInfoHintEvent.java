package com.talvavia.snake.model.eventbus.teambattle;

/********************************
 * 描述: 战队告知用户等级信息发生了变化
 ********************************/
public class TeamBattleGradeInfoHintEvent {
}
