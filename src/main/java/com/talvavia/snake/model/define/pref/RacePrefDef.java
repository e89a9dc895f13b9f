/*
 * Race preference keys built by appending the current race id, so each race keeps its own flags.
 */
package com.talvavia.snake.model.define.pref;

import com.talvavia.snake.model.manager.configManager.ConfigManager;

/**
 * 团战竞技专用
 */
public interface RacePrefDef {

    /**
     * Interface fields are set once, when the interface first loads, so later changes to race_id
     * do not reach these keys. For example, race_id 12 gives RaceMainViewShown12.
     */
    int raceId = ConfigManager.getInstance().getmConfig().raceConfig.race_id;
    String RaceMainViewShown = "RaceMainViewShown" + raceId;
    String RaceAthleticsRule = "RaceAthleticsRule" + raceId;
    String RaceNormalRule = "RaceNormalRule" + raceId;
    String RaceCaptainInfoRedDotShown = "RaceCaptainInfoRedDotShown" + raceId;
    String RaceViewRedDotForceShown = "RaceViewRedDotForceShown" + raceId;


}
