/*
 * Turns a group voice-state push into TeamVoiceInfo objects, one per user state. It stores them on
 * the shared game info and then posts a TeamVoiceEvent carrying the same list.
 */
package com.talvavia.snake.net.tcp.process;

import com.talvavia.snake.model.entity.game.TeamVoiceInfo;
import com.talvavia.snake.model.eventbus.champion.TeamVoiceEvent;
import com.talvavia.snake.net.tcp.packet.GamePackets;
import com.talvavia.snake.online.main.GameStatus;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/*
* 组队语音消息
* */
public class ChampionProcessor extends ProcessorBase {

    public static void puGroupVoiceState(GamePackets.pu_groupVoiceState pu_groupVoiceState) {
        List<GamePackets.userVoiceState> stateList = pu_groupVoiceState.getUserVoiceStateList();
        if (stateList == null) {
            return;
        }
        List<TeamVoiceInfo> teamVoiceInfoList = new ArrayList<>();
        for (GamePackets.userVoiceState state : stateList) {
            teamVoiceInfoList.add(new TeamVoiceInfo(state));
        }

        // Stored before the event is posted, so subscribers reading GameStatus.gameInfo see the
        // new values.
        GameStatus.gameInfo.updateChatVolumeInfos(teamVoiceInfoList);
        TeamVoiceEvent teamVoiceEvent = new TeamVoiceEvent(teamVoiceInfoList);
        EventBus.getDefault().post(teamVoiceEvent);
    }

}
