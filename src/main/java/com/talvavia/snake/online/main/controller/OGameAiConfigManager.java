/*
 * Keeps the team-AI level settings for game mode 908 in a lazily created singleton. The
 * constructor loads the last saved copy from a local file. `refreshTeamAiConfig` fetches a new
 * copy when the stored version doesn't match the game's, and `isGettingGameConfig` keeps a second
 * request from starting while one is in flight. A successful fetch overwrites the file and may
 * resume a paused game.
 */
package com.talvavia.snake.online.main.controller;

import android.text.TextUtils;

import com.talvavia.net.internal.HttpRqBody;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.net.INetAssembly;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.lib.util.file.FileIOUtil;
import com.talvavia.snake.module.game.snake.team.TeamAiLevelConfig;
import com.talvavia.snake.module.game.snake.team.TeamAiLevelConfigPool;
import com.talvavia.snake.net.ConfigApi;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.rxjava.SimpleSingleObserver;

import java.util.List;

import gamemode.GameModeChecks;

public class OGameAiConfigManager {

    private boolean isGettingGameConfig = false;

    private TeamAiLevelConfigPool unityTeamAiLevelConfigPool;

    private OGameAiConfigManager() {
        initLocalData();
    }

    /**
     * A missing or unreadable file leaves the pool null, which makes `isAiConfigValid` report
     * false in team-AI mode and so triggers a fetch.
     */
    private void initLocalData() {
        try {
            String modeJson = FileIOUtil.readFile("unity_team_908_ai_config_v2.a");
            if (!TextUtils.isEmpty(modeJson)) {
                unityTeamAiLevelConfigPool = GsonExt.get().fromJson(modeJson, TeamAiLevelConfigPool.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only mode 908 results are kept. The pool is stamped with the version that was requested so
     * that later validity checks match it.
     */
    private void updateConfig(int gameMode, int configVersion, TeamAiLevelConfigPool teamAiLevelConfigPool) {
        if (GameModeChecks.isMode908(gameMode)) {
            unityTeamAiLevelConfigPool = teamAiLevelConfigPool;
            unityTeamAiLevelConfigPool.config_version = configVersion;
            FileIOUtil.writeFile("unity_team_908_ai_config_v2.a", GsonExt.get().toJson(unityTeamAiLevelConfigPool));
        }
    }

    /**
     * Level 0, a missing pool or an unknown level yields a new level-0 config; when levels repeat,
     * the first match wins.
     */
    public TeamAiLevelConfig getAiLevelConfig(int level) {
        if (level != 0 && unityTeamAiLevelConfigPool != null && unityTeamAiLevelConfigPool.ai_pools != null) {
            List<TeamAiLevelConfig> aiPools = unityTeamAiLevelConfigPool.ai_pools;
            for (TeamAiLevelConfig teamAiLevelConfig : aiPools) {
                if (teamAiLevelConfig.level == level)
                    return teamAiLevelConfig;
            }
        }
        return new TeamAiLevelConfig(0);
    }

    /**
     * Modes without team AI always count as valid. Team-AI mode needs a non-empty pool whose
     * version equals the game's config version.
     */
    public boolean isAiConfigValid() {
        boolean result = true;
        int configVersion = GameStatus.gameInfo.game_config_version;
        boolean isUnityTeamMode = GameStatus.gameInfo.isUnityTeamModeWithAi();
        if (isUnityTeamMode)
            result = unityTeamAiLevelConfigPool != null
                    && unityTeamAiLevelConfigPool.config_version == configVersion
                    && unityTeamAiLevelConfigPool.ai_pools != null
                    && unityTeamAiLevelConfigPool.ai_pools.size() > 0;
        return result;
    }

    public void refreshTeamAiConfig() {
        if (isAiConfigValid() || isGettingGameConfig) {
            return;
        }
        isGettingGameConfig = true;
        final int modeId = GameStatus.gameInfo.game_mode;
        final int configVersion = GameStatus.gameInfo.game_config_version;
        AssemblyServer.get(INetAssembly.class).getApi(ConfigApi.class)
                .getTeamAiConfig(HttpRqBody.create()
                        .put("game_mode", modeId)
                        .put("mode_version", GameStatus.gameInfo.mode_version)
                        .put("config_version", configVersion)
                        .build())
                .map(result -> {
                    TeamAiLevelConfigPool configPool = (TeamAiLevelConfigPool) result.getData();
                    updateConfig(modeId, configVersion, configPool);
                    return configPool;
                })
                .subscribe(new SimpleSingleObserver<TeamAiLevelConfigPool>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Clearing the flag here lets a later call retry.
                        if (isGettingGameConfig)
                            isGettingGameConfig = false;
                    }

                    @Override
                    public void onSuccess(TeamAiLevelConfigPool pool) {
                        super.onSuccess(pool);
                        // The paused game is resumed only when the game version is also valid, and
                        // never for mode 908 unless the game is resuming.
                        if (isGettingGameConfig) {
                            isGettingGameConfig = false;
                            if (GameModeChecks.isMode908(GameStatus.gameInfo.game_mode) && !GameStatus.isResuming())
                                return;
                            if (!OGameConfigManager.getInstance().isGameVersionValid())
                                return;
                            GameLogic.tryContinuePausedGame();
                        }
                    }
                });
    }

    public static OGameAiConfigManager getInstance() {
        return SingleHolder.holder;
    }

    /**
     * The holder class creates the instance, and so reads the local file, on the first
     * `getInstance` call.
     */
    private static class SingleHolder {
        private static final OGameAiConfigManager holder = new OGameAiConfigManager();
    }
}
