package com.talvavia.snake.model.eventbus.teambattle;

/********************************
 * 描述 : 战队开启
 ********************************/
public class TeamBattleHomeUnlockEvent {

}
