/*
 * Builds rq_command packets for in-game actions (join, revive, audio, shield and command 11) and
 * sends them through RelayConnector. Each call records a value in GameStatus.command_type before
 * sending, and all but sendAudioCmd register the caller's callback under a pid that the packet
 * carries. joinGame also gathers the player's skins, prop, kill effect, suit and show data from
 * several managers.
 */
package com.talvavia.snake.net.tcp.api.game;

import android.util.Log;

import com.talvavia.snake.game.source.config.show.ShowValueHelper;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.model.manager.article.ogame.MyOGameBroadcastManager;
import com.talvavia.snake.model.manager.article.ogame.MyOGameBubbleManager;
import com.talvavia.snake.model.manager.article.ogame.MyTeamSuitManager;
import com.talvavia.snake.model.manager.game.GamePropManager;
import com.talvavia.snake.model.manager.social.show.ShowConfigManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.tcp.PidHandler;
import com.talvavia.snake.net.tcp.packet.GamePackets;
import com.talvavia.snake.net.tcp.socket.RelayConnector;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.effect.KillManager;

public class GameCmdApi {

    private static int getSkin_id() {
        // Robcoin mode uses a separate in-use skin id.
        return GameStatus.gameInfo.isGameModeRobcoin() ? MySkinManager.getRobcoinInUserSkinId() : MySkinManager.getInUserSkinId();
    }

    public static void joinGame(PidHandler.Callback<GamePackets.rs_command> callback) {
        // 生成请求tag，用于socket回调
        int tag = PidHandler.getInstance().addCallback(callback);

        // command_type is updated before sending, whether or not the request later succeeds.
        GameStatus.command_type = 2;
        int skinId = getSkin_id();

        GamePackets.userAttribute.Builder builder = GamePackets.userAttribute.newBuilder()
                .setUid(LoginHelper.getUid())
                .setSkinId(skinId)
                .setTeamId(GameStatus.gameInfo.team_id)
                .setPropId(GamePropManager.getInstance().getCurrentPropId())
                .setKillEffect(KillManager.getCurKillEffectId())
                .setShowLevel(ShowConfigManager.getInstance().getUserShowLevelConfig(LoginHelper.getShow()).level);


        // In team mode the skin list is added only when the team suit's default head is not in
        // use, and the suit, broadcast and bubble ids are set; other modes always send the skin
        // list and none of those ids.
        if (GameStatus.gameInfo.isGameModeTeam()) {
            if (!MyTeamSuitManager.getInstance().isUsedTeamSuitDefaultHead()) {
                builder.addAllSkinIdList(MySkinManager.getInUserSkinIdsForTeam());
            }
            builder.setSuitId(GameStatus.gameInfo.suit_id);
            LogUtils.e("SuitId Join", GameStatus.gameInfo.suit_id);
            builder.setTeamBroadcastId(MyOGameBroadcastManager.getInstance().getUsingBroadcastId());
            builder.setTeamBubbleId(MyOGameBubbleManager.getInstance().getUsingBubbleId());

        } else {
            builder.addAllSkinIdList(MySkinManager.getInUserSkinIdsForTeam());

        }

        // Show skill is sent for team or native-match games, but never for race athletics.
        if (GameStatus.gameInfo.isGameModeTeam() || GameStatus.gameInfo.useNativeMatchGame()) {
            if (!GameStatus.gameInfo.isGameRaceAthletics()) {
                String userShowSkill = ShowValueHelper.getSelfShowValueString(LoginHelper.getShow());
                builder.setShowSkill(userShowSkill);
            }
        }

        GamePackets.rq_command packet = GamePackets.rq_command.newBuilder()
                .setPid(tag)
                .setCommand(2)//进入游戏
                .setUserAttribute(builder.build())
                .build();

        RelayConnector.getInstance().sendMsg(packet, tag);
    }

    public static void reviveGame(int num, PidHandler.Callback<GamePackets.rs_command> callback) {
        // command_type becomes 1 and user_state 2 even though the packet's command is 4; num is
        // sent as the revival length.
        GameStatus.command_type = 1;
        GameStatus.user_state = 2;

        int tag = PidHandler.getInstance().addCallback(callback);

        GamePackets.rq_command packet = GamePackets.rq_command.newBuilder()
                .setPid(tag)
                .setCommand(4)//点击复活命令
                .setRevivalLength(num)
                .build();
        RelayConnector.getInstance().sendMsg(packet, tag);
    }


    public static void sendAudioCmd(int type) {
        Log.i("AudioMsg", "sendAudioCmd = " + type);
        GameStatus.command_type = -1;

        // Only a pid is taken, with no callback, so a reply to this command has nothing registered
        // to receive it; command_type is set to -1.
        int tag = PidHandler.getInstance().getPid();
        GamePackets.rq_command packet = GamePackets.rq_command.newBuilder()
                .setCommand(9)
                .setPid(tag)
                .setParam(type)
                .build();
        RelayConnector.getInstance().sendMsg(packet, tag);
    }


    /**
     * Takes a raw Callback type, so the reply type is not checked at compile time; command_type is
     * -1, as for audio.
     */
    public static void sendGFCmd(int type, PidHandler.Callback callback) {
        GameStatus.command_type = -1;

        int tag = PidHandler.getInstance().addCallback(callback);

        GamePackets.rq_command packet = GamePackets.rq_command.newBuilder()
                .setCommand(11)
                .setPid(tag)
                .setParam(type)
                .build();
        RelayConnector.getInstance().sendMsg(packet, tag);
    }

    public static void useShield(PidHandler.Callback<GamePackets.rs_command> callback) {
        // Here command_type matches the command number 5.
        GameStatus.command_type = 5;

        int tag = PidHandler.getInstance().addCallback(callback);

        GamePackets.rq_command packet = GamePackets.rq_command.newBuilder()
                .setCommand(5)
                .setPid(tag)
                .build();
        RelayConnector.getInstance().sendMsg(packet, tag);
    }


}
