/*
 * Picks the game stage for a turn count and resolves AI level configs. Stages come from the
 * configured list through ConfigManager, or, when that list is null or empty, from eight built-in
 * stages covering 0 to 300. Level configs are looked up by level number and cached on the
 * AAiTypeConfig. Past the last stage, a static counter rotates through the final three stages on
 * successive calls.
 */
package com.talvavia.snake.agame.game.config;

import com.talvavia.snake.model.manager.configManager.ConfigManager;

import java.util.ArrayList;
import java.util.List;

public class AGameStageHelper {

    private final static List<AGameStageConfig> defaultStageConfigs = new ArrayList<>();

    static {
        // Each built-in stage adds type configs as (type, ai_count, attacker_count, start_len,
        // range_len), with contiguous ranges of 0–30, 30–60 and so on up to 210–300.
        AGameStageConfig stage0 = new AGameStageConfig(0, 30);
        stage0.aiConfig.aiTypeConfigs.add(new AAiTypeConfig(AAiTypeConfig.TYPE_AI_NONE, 6, 0, 60, 40));
        defaultStageConfigs.add(stage0);

        AGameStageConfig stage1 = new AGameStageConfig(30, 60);
        stage1.aiConfig.aiTypeConfigs.add(new AAiTypeConfig(AAiTypeConfig.TYPE_AI_NONE, 5, 1, 60, 40));
        stage1.aiConfig.aiTypeConfigs.add(new AAiTypeConfig(AAiTypeConfig.TYPE_AI_ELECTRICITY, 2, 1, 60, 40));
        defaultStageConfigs.add(stage1);

        AGameStageConfig stage2 = new AGameStageConfig(60, 90);
        stage2.aiConfig.aiTypeConfigs.add(new AAiTypeConfig(AAiTypeConfig.TYPE_AI_NONE, 5, 2, 60, 40));
        stage2.aiConfig.aiTypeConfigs.add(new AAiTypeConfig(AAiTypeConfig.TYPE_AI_ELECTRICITY, 3, 2, 60, 40));
        defaultStageConfigs.add(stage2);

        AGameStageConfig stage3 = new AGameStageConfig(90, 120);
        stage3.aiConfig.aiTypeConfigs.add(new AAiTypeConfig(AAiTypeConfig.TYPE_AI_NONE, 5, 3, 60, 40));
        stage3.aiConfig.aiTypeConfigs.add(new AAiTypeConfig(AAiTypeConfig.TYPE_AI_ELECTRICITY, 4, 2, 60, 40));
        stage3.aiConfig.aiTypeConfigs.add(new AAiTypeConfig(AAiTypeConfig.TYPE_BOSS_ELECTRICITY, 1, 1, 80, 40));
        defaultStageConfigs.add(stage3);

        AGameStageConfig stage4 = new AGameStageConfig(120, 150);
        stage4.aiConfig.aiTypeConfigs.add(new AAiTypeConfig(AAiTypeConfig.TYPE_AI_NONE, 8, 5, 60, 40));
        stage4.aiConfig.aiTypeConfigs.add(new AAiTypeConfig(AAiTypeConfig.TYPE_AI_MISSILE, 2, 2, 60, 40));
        stage4.aiConfig.aiTypeConfigs.add(new AAiTypeConfig(AAiTypeConfig.TYPE_BOSS_ELECTRICITY, 1, 1, 80, 40));
        defaultStageConfigs.add(stage4);

        AGameStageConfig stage5 = new AGameStageConfig(150, 180);
        stage5.aiConfig.aiTypeConfigs.add(new AAiTypeConfig(AAiTypeConfig.TYPE_AI_NONE, 9, 5, 60, 40));
        stage5.aiConfig.aiTypeConfigs.add(new AAiTypeConfig(AAiTypeConfig.TYPE_AI_MISSILE, 2, 2, 60, 40));
        stage5.aiConfig.aiTypeConfigs.add(new AAiTypeConfig(AAiTypeConfig.TYPE_BOSS_ELECTRICITY, 1, 1, 80, 40));
        defaultStageConfigs.add(stage5);

        AGameStageConfig stage6 = new AGameStageConfig(180, 210);
        stage6.aiConfig.aiTypeConfigs.add(new AAiTypeConfig(AAiTypeConfig.TYPE_AI_NONE, 9, 5, 60, 40));
        stage6.aiConfig.aiTypeConfigs.add(new AAiTypeConfig(AAiTypeConfig.TYPE_AI_MISSILE, 3, 2, 60, 40));
        stage6.aiConfig.aiTypeConfigs.add(new AAiTypeConfig(AAiTypeConfig.TYPE_BOSS_ELECTRICITY, 1, 1, 80, 40));
        defaultStageConfigs.add(stage6);

        AGameStageConfig stage7 = new AGameStageConfig(210, 300);
        stage7.aiConfig.aiTypeConfigs.add(new AAiTypeConfig(AAiTypeConfig.TYPE_AI_NONE, 6, 2, 60, 40));
        stage7.aiConfig.aiTypeConfigs.add(new AAiTypeConfig(AAiTypeConfig.TYPE_AI_ELECTRICITY, 3, 2, 60, 40));
        stage7.aiConfig.aiTypeConfigs.add(new AAiTypeConfig(AAiTypeConfig.TYPE_AI_MISSILE, 3, 2, 60, 40));
        stage7.aiConfig.aiTypeConfigs.add(new AAiTypeConfig(AAiTypeConfig.TYPE_BOSS_ELECTRICITY, 2, 2, 80, 40));
        defaultStageConfigs.add(stage7);
    }

    public static AAiLevelConfig getAiLevelConfig(AAiTypeConfig aiTypeConfig) {
        // The level is resolved once per type config. An unknown level caches a fresh default
        // AAiLevelConfig.
        if (aiTypeConfig.aAiLevelConfig == null) {
            aiTypeConfig.aAiLevelConfig = getLevelConfig(aiTypeConfig.level);
        }
        return aiTypeConfig.aAiLevelConfig;
    }

    public static AGameStageConfig getCurrentStage(int turnCount) {
        List<AGameStageConfig> stageConfigs = ConfigManager.getInstance().getmConfig().lifeModeConfig.gameServerConfig.stageConfigs;
        // A configured list must be sorted by start time, because the scan stops at the first
        // stage that starts after the turn.
        if (stageConfigs == null || stageConfigs.size() <= 0) {
            stageConfigs = defaultStageConfigs;
        }
        int size = stageConfigs.size();
        for (int i = 0; i < size; i++) {
            AGameStageConfig stageConfig = stageConfigs.get(i);
            // A turn that falls in a gap between stages gets the earlier stage, and a turn before
            // the first stage gets the first stage. With the defaults, turn 2000 lies in 1800–3600
            // and returns stage 1.
            if (stageConfig.getStartTurn() > turnCount) {
                if (i == 0) {
                    return stageConfig;
                } else {
                    return stageConfigs.get(i - 1);
                }
            } else if (turnCount >= stageConfig.getStartTurn() && turnCount < stageConfig.getEndTurn()) {
                return stageConfig;
            }
        }
        // Beyond every stage, each call advances stage_loop and returns the third-last,
        // second-last, then last stage. With eight stages, successive calls give indices 5, 6, 7,
        // 5 and so on. The counter advances per call, not per turn, so repeated calls for the same
        // turn can return different stages.
        if (size >= 3) {
            int count = 3 - stage_loop % 3;
            stage_loop++;
            return stageConfigs.get(size - count);
        } else if (size > 0) {
            // With one or two stages, the last stage is reused.
            return stageConfigs.get(size - 1);
        } else {
            return new AGameStageConfig();
        }
    }

    /**
     * Shared by all callers and never reset in this class; % 3 keeps the chosen index within the
     * last three stages.
     */
    public static int stage_loop = 0; // 难度循环控制

    public static AAiLevelConfig getLevelConfig(int level) {
        // Unlike the stage list, this table is not checked for null. An unmatched level returns a
        // new AAiLevelConfig with default values and level 0.
        List<AAiLevelConfig> aAiLevelConfigs = ConfigManager.getInstance().getmConfig().lifeModeConfig.gameServerConfig.aAiLevelConfigs;
        if (aAiLevelConfigs.size() > 0) {
            for (int i = 0; i < aAiLevelConfigs.size(); i++) {
                AAiLevelConfig aAiLevelConfig = aAiLevelConfigs.get(i);
                if (aAiLevelConfig.level == level) {
                    return aAiLevelConfig;
                }
            }
        }
        return new AAiLevelConfig();
    }

}
