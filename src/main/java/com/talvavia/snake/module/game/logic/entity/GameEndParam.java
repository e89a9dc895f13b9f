/*
 * Extends the shared game-end data with a step that copies bonus statistics from a bonus data
 * model into its inherited bonus fields.
 */
package com.talvavia.snake.module.game.logic.entity;

import com.talvavia.snake.endless.entity.GameEndData;
import com.talvavia.snake.module.gameSingle.gameController.other.bonus.BonusDataModel;

public class GameEndParam extends GameEndData {

    /**
     * Overwrites all three bonus fields from the model, which must not be null.
     */
    public void fillBonusData(BonusDataModel bonusDataModel) {
        this.bonusTriggerCount = bonusDataModel.bonusCount;
        this.bonusTotalScore = bonusDataModel.recordScore;
        this.bonusEnterCount = bonusDataModel.recordEnter;
    }
}
