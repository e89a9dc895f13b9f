/*
 * Keeps one online game configuration message for each mode family (single, robcoin, team, and
 * team under mode 908), loads them from stored files when the singleton is first created, and
 * serves the one that matches GameStatus.gameInfo. isGameVersionValid checks the cached config
 * against the version the game expects. rqGameConfig asks GameApi for a fresh config, and the
 * reply goes to update on the chosen thread. update replaces and saves the cached message, applies
 * it through OGameConfig, and may resume the paused game if a failed check left
 * isGettingGameConfig set. That flag is the state shared between the check and the later reply.
 */
package com.talvavia.snake.online.main.controller;

import com.talvavia.libgl.glbase.IGLThread;
import com.talvavia.snake.game.status.GameModeRef;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.manager.BaseManager;
import com.talvavia.snake.net.tcp.PidHandler;
import com.talvavia.snake.net.tcp.api.TCPError;
import com.talvavia.snake.net.tcp.api.match.GameApi;
import com.talvavia.snake.net.tcp.packet.GamePackets;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.util.GameStaticesUtil;

import gamemode.GameModeChecks;

public class OGameConfigManager extends BaseManager {
    /**
     * Created lazily: the first getInstance call builds it, and building it also runs
     * initLocalData.
     */
    private static OGameConfigManager instance;

    /**
     * Last known config for single mode, null until it is loaded from file or received in update;
     * getGameConfig picks one of these four fields by mode.
     */
    public GamePackets.rs_gameConfigAndroid mProtoMsgSingle;
    public GamePackets.rs_gameConfigAndroid mProtoMsgRobcoin;
    public GamePackets.rs_gameConfigAndroid mProtoMsgTeam;
    public GamePackets.rs_gameConfigAndroid mProtoMsgUnityMatchNativeTeam;

    /**
     * Set by isGameVersionValid and left true when the check fails; update clears it and only then
     * considers resuming a paused game.
     */
    public boolean isGettingGameConfig = false;

    private OGameConfigManager(){
        initLocalData();
    }

    public static OGameConfigManager getInstance(){
        if(instance == null){
            instance = new OGameConfigManager();
        }
        return instance;
    }

    /**
     * Team mode with game_mode 908 uses the unity-match team message, other team modes use the
     * team message, robcoin uses its own, and all other modes fall back to single. Returns null
     * when the chosen message was never loaded, rather than borrowing another mode's config.
     */
    public GamePackets.gameConfigAndroid getGameConfig(){
        if(GameStatus.gameInfo.isGameModeTeam()){
            if(GameStatus.gameInfo.game_mode == 908){
                return mProtoMsgUnityMatchNativeTeam != null ? mProtoMsgUnityMatchNativeTeam.getGameConfig() : null;
            }
            return mProtoMsgTeam != null ? mProtoMsgTeam.getGameConfig() : null;
        } else if(GameStatus.gameInfo.isGameModeRobcoin()){
            return mProtoMsgRobcoin != null ? mProtoMsgRobcoin.getGameConfig() : null;
        }
        return mProtoMsgSingle != null ? mProtoMsgSingle.getGameConfig() : null;
    }

    @Override
    public String getCacheFilePath() {
        return "";
    }

    @Override
    public void initLocalData() {
        // All four loads share one try block, so an exception while reading or parsing one file
        // skips the files after it, while fields already set stay set.
        try {
            byte[] msgBytes = readBytes("o_game_config_single.a");
            if (msgBytes != null){
                // Parses the bytes as rs_gameConfigAndroid by class name; a null result leaves the
                // field unchanged.
                Object msg = SnapUtil.getProtoMsgFromBytes(msgBytes, "com.talvavia.snake.net.tcp.packet.GamePackets$rs_gameConfigAndroid");
                if(msg != null){
                    mProtoMsgSingle = (GamePackets.rs_gameConfigAndroid) msg;
                    LogUtils.e("999", "------->OGameConfigManager initLocalData"+" single_version=" + mProtoMsgSingle.getGameConfig().getOlGameConfigVersion());
                }
            }

            byte[] msgBytes2 = readBytes("o_game_config_robcoin.a");
            if (msgBytes2 != null){
                Object msg = SnapUtil.getProtoMsgFromBytes(msgBytes2, "com.talvavia.snake.net.tcp.packet.GamePackets$rs_gameConfigAndroid");
                if(msg != null){
                    mProtoMsgRobcoin = (GamePackets.rs_gameConfigAndroid) msg;
                    LogUtils.e("999", "------->OGameConfigManager initLocalData"+" single_version=" + mProtoMsgRobcoin.getGameConfig().getOlGameConfigVersion());
                }
            }

            byte[] msgBytes3 = readBytes("o_game_config_team.a");
            if (msgBytes3 != null){
                Object msg = SnapUtil.getProtoMsgFromBytes(msgBytes3, "com.talvavia.snake.net.tcp.packet.GamePackets$rs_gameConfigAndroid");
                if(msg != null){
                    mProtoMsgTeam = (GamePackets.rs_gameConfigAndroid) msg;
                    LogUtils.e("999", "------->OGameConfigManager initLocalData"+" team_version=" + mProtoMsgTeam.getGameConfig().getOlGameConfigVersion());
                }
            }

            byte[] msgBytes4 = readBytes("o_game_config_unity_match_team.a");
            if (msgBytes4 != null){
                Object msg = SnapUtil.getProtoMsgFromBytes(msgBytes4, "com.talvavia.snake.net.tcp.packet.GamePackets$rs_gameConfigAndroid");
                if(msg != null){
                    mProtoMsgUnityMatchNativeTeam = (GamePackets.rs_gameConfigAndroid) msg;
                    LogUtils.e("999", "------->OGameConfigManager initLocalData"+" unity_match_team_version=" + mProtoMsgUnityMatchNativeTeam.getGameConfig().getOlGameConfigVersion());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Valid only if a config exists for the current mode, its version equals
     * gameInfo.game_config_version, and both map size rates are positive. For example, cached
     * version 5 against expected version 6 gives false, and so does a width rate of 0.
     */
    public boolean isGameVersionValid(){
        boolean isValid = true;

        // Set before checking so that a failed check leaves it true for update to act on; a passed
        // check clears it again below.
        isGettingGameConfig = true;
        GamePackets.gameConfigAndroid config = getGameConfig();
        if(config == null || config.getOlGameConfigVersion() != GameStatus.gameInfo.game_config_version) {
            isValid = false;
        } else {
            if(config.getOlMapSizeWidthRate() <= 0 || config.getOlMapSizeHeightRate() <= 0) {
                GameStaticesUtil.logException("可能导致红屏"+" WidthRate = "+config.getOlMapSizeWidthRate()+" HeightRate = "+config.getOlMapSizeHeightRate());
                isValid = false;
            }
        }


        if(isValid){
            isGettingGameConfig = false;
        }
        LogUtils.i("999", "-------->OGameConfigManager isGameVersionValid result="+isValid);

        return isValid;
    }

    /**
     * Sends the current version and mode to GameApi.getGameConfig. When isMainThread is true the
     * reply handling is posted to the main handler; otherwise it goes to iglThread's GL queue, or
     * runs directly on the callback's thread when iglThread is null.
     */
    public void rqGameConfig(final IGLThread iglThread, final boolean isMainThread){
        // Captured at request time, so the reply can be checked against the mode current when it
        // arrives, and failure reports show what was requested.
        final int game_mode = GameStatus.gameInfo.game_mode;
        final int game_config_version = GameStatus.gameInfo.game_config_version;

        GameApi.getGameConfig(game_config_version, game_mode, new PidHandler.Callback<GamePackets.rs_gameConfigAndroid>() {
            @Override
            public void onSuccess(final GamePackets.rs_gameConfigAndroid msg) {
                LogUtils.i(OGameConfigManager.class.getSimpleName(), "ms_rq_gameConfig success");
                // If the mode changed while the request was pending, the reply is reported and
                // discarded, so it never overwrites another mode's cached config.
                if (game_mode != GameStatus.gameInfo.game_mode) {
                    LogUtils.i(OGameConfigManager.class.getSimpleName(), "ms_rq_gameConfig 配置问题" + " game_mode rq game_mode = " + game_mode + "  now game_mode = " + GameStatus.gameInfo.game_mode);
                    String desc = "配置问题" + " game_mode rq game_mode = " + game_mode + "  now game_mode = " + GameStatus.gameInfo.game_mode;
                    GameStaticesUtil.logException(desc);
                    return;
                }

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        update(msg);
                    }
                };

                if(isMainThread){
                    MainHandlerUtil.post(runnable);
                } else if(iglThread != null){
                    iglThread.postGL(runnable);
                } else {
                    runnable.run();
                }
            }

            @Override
            public void onFail(TCPError error) {
                // A failure only logs: nothing is cached, and isGettingGameConfig keeps its value.
                String desc = "配置问题";
                desc += " tcp error";
                desc += "  code = " + error.error;
                desc += " desc = "+ error.desc;
                desc += " gameMode = " + game_mode;
                desc += " game_config_version = " + game_config_version;
                desc += " realGameMode " + GameModeRef.prevGameMode;
                desc += " is main thread = " + isMainThread;
                GameStaticesUtil.logException(desc);

                LogUtils.i(OGameConfigManager.class.getSimpleName(), "ms_rq_gameConfig fail code = " + error.error + " desc = " + error.desc);
            }
        });
    }

    /**
     * Routes the message by current mode with the same split as getGameConfig, but uses
     * GameModeChecks.isMode908 for the team case. The message is written to the matching file so
     * initLocalData can reload it when the manager is next created.
     */
    public void update(GamePackets.rs_gameConfigAndroid msg){
        if(GameStatus.gameInfo.isGameModeTeam()){
            if(GameModeChecks.isMode908(GameStatus.gameInfo.game_mode)){
                mProtoMsgUnityMatchNativeTeam = msg;
                saveBytes(msg.toByteArray(), "o_game_config_unity_match_team.a");
            } else {
                mProtoMsgTeam = msg;
                saveBytes(msg.toByteArray(), "o_game_config_team.a");
            }
        } else if(GameStatus.gameInfo.isGameModeRobcoin()){
            mProtoMsgRobcoin = msg;
            saveBytes(msg.toByteArray(), "o_game_config_robcoin.a");
        } else {
            mProtoMsgSingle = msg;
            saveBytes(msg.toByteArray(), "o_game_config_single.a");
        }

        GamePackets.gameConfigAndroid gameConfigAndroid = msg.getGameConfig();
        // The message is already cached and saved at this point. A non-positive rate only skips
        // OGameConfig.initFromProto and the resume step, and isGettingGameConfig stays set.
        if(gameConfigAndroid.getOlMapSizeWidthRate() <= 0 || gameConfigAndroid.getOlMapSizeHeightRate() <= 0) {
            GameStaticesUtil.logException("可能导致红屏"+" update WidthRate = "+gameConfigAndroid.getOlMapSizeWidthRate()+" HeightRate = "+gameConfigAndroid.getOlMapSizeHeightRate() + " game_mode = " + GameStatus.gameInfo.game_mode);
            return;
        }
        OGameConfig.initFromProto(gameConfigAndroid);

        // Only a reply that follows a failed validity check can resume the game. Resuming also
        // needs a valid AI config, and under mode 908 it happens only when GameStatus.isResuming()
        // is true.
        if(isGettingGameConfig){
            isGettingGameConfig = false;
            if((!GameModeChecks.isMode908(GameStatus.gameInfo.game_mode) || GameStatus.isResuming())
                    && OGameAiConfigManager.getInstance().isAiConfigValid()){
                GameLogic.tryContinuePausedGame();
            }
        }
    }
}
