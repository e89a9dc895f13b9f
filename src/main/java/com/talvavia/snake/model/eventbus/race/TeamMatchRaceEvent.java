package com.talvavia.snake.model.eventbus.race;

/********************************
 *
 * 功能描述:   观赛队长发送信息
 ********************************/
public class TeamMatchRaceEvent {
}
