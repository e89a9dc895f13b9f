/*
 * Integer codes for the bonus phases stored in BonusDataModel.state; setState clears or starts
 * per-phase data depending on which code it receives.
 */
package com.talvavia.snake.module.gameSingle.gameController.other.bonus;

public interface BonusConstants {

    //不在bonus时间
    int StateNone = 0;
    //bonus进度条展示阶段
    int StateProgress = 1;
    //已经可以开始bonus，提示游戏的时候
    int StateBonusPre = 2;
    //正在开门，bonus
    int StateDoorOpening = 3;
    //已经开门，处于bonus期间
    int StateDoorOpened = 4;
    //到时间关门
    int StateDoorClosing = 5;
}
