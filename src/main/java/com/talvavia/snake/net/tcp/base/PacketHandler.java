/*
 * Dispatches decoded protobuf packets from the TCP game connection, with one method per packet
 * type that takes a GeneratedMessageV3 and casts it to its concrete GamePackets class. Methods
 * prefixed rs_ handle responses to requests: most check for code 200 and complete the pending
 * request through ProcessorBase.onSuccess or onFail, keyed by the packet's pid, and some first
 * post a ResponseEvent whose type field names the request. Methods prefixed pu_ handle server
 * pushes and turn proto data into entity objects for EventBus, TransmitManager or GameCenter.
 * Frame actions are taken from ActionRecyclePool rather than allocated. Chat send results, captcha
 * results and group creation are moved onto the main thread through one shared Handler.
 */
package com.talvavia.snake.net.tcp.base;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.protobuf.GeneratedMessageV3;
import com.talvavia.snake.assembly.module.net.IPacketInvoker;
import com.talvavia.snake.json.JsonBuilder;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.db.model.ChatMsg;
import com.talvavia.snake.model.entity.online.FriendStateInfo;
import com.talvavia.snake.model.entity.user.UserOnlineModel;
import com.talvavia.snake.model.eventbus.chat.ChatMsgResponseEvent;
import com.talvavia.snake.model.eventbus.chat.TeamMsgSendEvent;
import com.talvavia.snake.model.manager.social.chat.ChannelManager;
import com.talvavia.snake.model.manager.social.chat.ChatManager;
import com.talvavia.snake.model.manager.social.chat.ClanMsgManager;
import com.talvavia.snake.model.manager.social.chat.TeamChatManager;
import com.talvavia.snake.module.online.UserOnlineManager;
import com.talvavia.snake.module.tcp.command.CommandFactory;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.net.tcp.PidHandler;
import com.talvavia.snake.net.tcp.api.TCPError;
import com.talvavia.snake.net.tcp.packet.GamePackets;
import com.talvavia.snake.net.tcp.process.BarrageProcessor;
import com.talvavia.snake.net.tcp.process.ChampionProcessor;
import com.talvavia.snake.net.tcp.process.ChatProcessor;
import com.talvavia.snake.net.tcp.process.ProcessorBase;
import com.talvavia.snake.net.tcp.process.ProxyForHttpProcessor;
import com.talvavia.snake.net.tcp.process.UserStatusProcessor;
import com.talvavia.snake.online.eventbus.entity.ActionInfo;
import com.talvavia.snake.online.eventbus.entity.GamerInfo;
import com.talvavia.snake.online.eventbus.entity.GroupUserInfo;
import com.talvavia.snake.online.eventbus.entity.InvitePushInfo;
import com.talvavia.snake.online.eventbus.entity.MSBindInfo;
import com.talvavia.snake.online.eventbus.entity.MSConfigInfo;
import com.talvavia.snake.online.eventbus.entity.MatchInfo;
import com.talvavia.snake.online.eventbus.entity.RelayBindInfo;
import com.talvavia.snake.online.eventbus.entity.RobcoinUser;
import com.talvavia.snake.online.eventbus.entity.StartInfo;
import com.talvavia.snake.online.eventbus.event.DataErrorEvent;
import com.talvavia.snake.online.eventbus.event.GameDissolveEvent;
import com.talvavia.snake.online.eventbus.event.GroupDissolveEvent;
import com.talvavia.snake.online.eventbus.event.GroupPushKick;
import com.talvavia.snake.online.eventbus.event.GroupPushState;
import com.talvavia.snake.online.eventbus.event.InviteHandlePushInfo;
import com.talvavia.snake.online.eventbus.event.RankMatchEvent;
import com.talvavia.snake.online.eventbus.event.ResponseEvent;
import com.talvavia.snake.online.eventbus.event.SignalPush;
import com.talvavia.snake.online.eventbus.event.SynTimeEvent;
import com.talvavia.snake.online.eventbus.event.WatchRaceFrameEvent;
import com.talvavia.snake.online.main.GameStateReport;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.controller.GameConnect;
import com.talvavia.snake.online.main.controller.callback.GameCenter;
import com.talvavia.snake.online.main.controller.callback.TransmitManager;
import com.talvavia.snake.online.main.controller.entity.ActionRecyclePool;
import com.talvavia.snake.online.model.stroage.OnlineUploadRepo;
import com.talvavia.snake.storage.PrefUtil;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PacketHandler implements IPacketInvoker {
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread whichever thread
     * delivered the packet. Chat results, captcha results, single-message results and group
     * creation results use it so that manager updates and callbacks happen there.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Gson gson = new Gson();

    /**
     * Reuses a pooled ActionInfo instead of allocating one for every frame. It fills the object
     * from the frame bytes and then the rate bytes. If either parse throws, the exception is
     * logged and the partly filled object is still returned.
     */
    private ActionInfo parsePushEvent(GamePackets.frameCommand frames) {
        ActionInfo actionEvent = ActionRecyclePool.pop();

        try {
            actionEvent.parseActionInfo(frames.getFrame().toByteArray());
            actionEvent.parseTurnNumRate(frames.getRate().toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("999", "------->parseActionInfo actionEvent=" + actionEvent);
        }
        // The command is parsed outside the try block, so it is applied even after a failed frame
        // parse, and any exception it throws reaches the caller.
        actionEvent.parseCommand(frames.getCommand());

        return actionEvent;
    }

    /**
     * Clan send result: status 0 on code 200 and status 2 on any other code. Both are stamped with
     * the local device clock, while the friend path uses ServerTimeHelper's corrected time.
     */
    void onClanMsgSend(GamePackets.rs_chatMessage gmsg, String mid, int code) {
        if (code == 200) {
            ClanMsgManager.getInstance().updateMsg(mid, 0, System.currentTimeMillis());
        } else {
            ClanMsgManager.getInstance().updateMsg(mid, 2, System.currentTimeMillis());
        }
    }

    /**
     * On success it stores status 0 and clears the send error text to "". On failure it stores
     * status 2 and keeps the server's desc as the error text. In both cases it then posts a
     * ChatMsgResponseEvent carrying code, desc and mid, so the UI hears about every outcome.
     */
    void onFriendMsgSend(GamePackets.rs_chatMessage gmsg, String mid, int code, String desc) {
        if (code == 200) {
            ChatManager.getInstance().updateMsg(mid, 0, ServerTimeHelper.getCorrectTime());
            ChatManager.getInstance().updateSendMsg(mid, "");
        } else {
            ChatManager.getInstance().updateMsg(mid, 2, ServerTimeHelper.getCorrectTime());
            ChatManager.getInstance().updateSendMsg(mid, desc);
        }
        ChatMsgResponseEvent responseEvent = new ChatMsgResponseEvent();
        responseEvent.code = code;
        responseEvent.desc = gmsg.getDesc();
        responseEvent.mid = mid;
        EventBus.getDefault().post(responseEvent);
    }

    /**
     * Only success is announced. The stored message is read back by mid, posted as
     * TeamMsgSendEvent and mirrored to Unity over IPC. Failure only sets status 2. The JSON build
     * dereferences msg, so a message must already be stored under this mid.
     */
    void onTeamMsgSend(GamePackets.rs_chatMessage gmsg, String mid, int code) {
        if (code == 200) {
            TeamChatManager.getInstance().updateMsg(mid, 0);
            TeamMsgSendEvent event = new TeamMsgSendEvent();
            ChatMsg msg = TeamChatManager.getInstance().getMsg(mid);
            event.msg = msg;
            EventBus.getDefault().post(event);

            UnityIPCMsg ipcMsg = new UnityIPCMsg("OnTeamShortMsgSend");
            // Sends the stored message's id, content, media and sub type, sender, status, time,
            // ext and bubble id as one JSON request to the Unity side.
            ipcMsg.sendReqData(new JsonBuilder()
                    .put("message_id", msg.getMid())
                    .put("content", msg.getContent())
                    .put("media_type", msg.getMediaType())
                    .put("sub_type", msg.getSubType())
                    .put("sender_uid", msg.getSend_uid())
                    .put("msg_status", msg.getStatus())
                    .put("time", msg.getTime())
                    .put("ext", msg.getExt())
                    .put("bubble_id", msg.getBubbleId())
                    .toJson());

        } else {
            TeamChatManager.getInstance().updateMsg(mid, 2);
        }
    }

    /**
     * World-channel send result. Status 0 on success and 2 on failure, with a toast in some cases
     * on each branch.
     */
    void onWorldMsgSend(GamePackets.rs_chatMessage gmsg, String messageId, int code, String desc) {
        if (code == 200) {
            // A match means this message was the pending clan-creation announcement. The toast
            // ("sent to world channel") is shown and the stored id is set to null, so the toast
            // appears only once for that announcement.
            if (ChannelManager.getInstance().getClanCreateMsgId() != null && messageId.equals(ChannelManager.getInstance().getClanCreateMsgId())) {
                ToastUtil.show("已发送到世界频道");
                ChannelManager.getInstance().setClanCreateMsgId(null);
            }
            ChannelManager.getInstance().updateMsg(messageId, 0);

        } else {
            // The server desc is shown only when it contains "禁言" (muted). Other failure
            // descriptions are not toasted here.
            if (desc != null && desc.contains("禁言")) {
                ToastUtil.show(desc);
            }
            ChannelManager.getInstance().updateMsg(messageId, 2);
        }

    }

    /**
     * Same as parsePushEvent but for frameCommand2, which carries no rate field, so only the frame
     * bytes and the command are parsed. pu_action2 and rs_getWatchFrame use it.
     */
    public ActionInfo parsePushEvent2(GamePackets.frameCommand2 frames) {
        ActionInfo actionEvent = ActionRecyclePool.pop();

        try {
            actionEvent.parseActionInfo2(frames.getFrame().toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("999", "------->parseActionInfo actionEvent=" + actionEvent);
        }
        actionEvent.parseCommand(frames.getCommand());

        return actionEvent;
    }

    //<editor-fold desc="game net handler">

    /**
     * 退出房间结果
     */
    public void rs_exitGroup(GeneratedMessageV3 gmsg) {
        // Exit-group response. The cached group info is cleared on every code, not only on 200.
        GamePackets.rs_exitGroup msg = (GamePackets.rs_exitGroup) gmsg;
        LogUtils.i("999", "------->PacketHandler rs_exitGroup code=" + msg.getCode() + " desc=" + msg.getDesc());

        ResponseEvent responseEvent = new ResponseEvent();
        responseEvent.code = msg.getCode();
        responseEvent.desc = msg.getDesc();
        // ResponseEvent.type tells subscribers which request answered: in this class 1 is kick, 2
        // exit group, 4 match, 5 cancel match, 6 upload attribute, 7 invite friend, 8 command.
        responseEvent.type = 2;
        // Cleared before the event is posted, so any subscriber that runs during the post already
        // sees an empty group.
        GameStatus.groupInfo.clear();
        EventBus.getDefault().post(responseEvent);

        // PidHandler
        int pid = msg.getPid();
        // The packet's pid selects which pending request ProcessorBase completes. Failures carry
        // the server code and desc as a TCPError.
        if (msg.getCode() == 200) {
            ProcessorBase.onSuccess(pid, msg);
        } else {
            ProcessorBase.onFail(pid, new TCPError(msg.getCode(), msg.getDesc()));
        }
    }

    /**
     * 踢人结果
     */
    public void rs_kickUser(GeneratedMessageV3 gmsg) {
        // Kick response: it posts ResponseEvent type 1 first and then completes the pid callback.
        GamePackets.rs_kickUser msg = (GamePackets.rs_kickUser) gmsg;
        ResponseEvent responseEvent = new ResponseEvent();
        responseEvent.code = msg.getCode();
        responseEvent.desc = msg.getDesc();
        responseEvent.type = 1;
        EventBus.getDefault().post(responseEvent);

        // PidHandler
        int pid = msg.getPid();
        if (msg.getCode() == 200) {
            ProcessorBase.onSuccess(pid, msg);
        } else {
            ProcessorBase.onFail(pid, new TCPError(msg.getCode(), msg.getDesc()));
        }
    }

    /**
     * channel begin --------------------------------------------
     */
    public void rs_joinChannel(GeneratedMessageV3 gmsg) {
        // Joining a channel only completes the pending request. It posts no event.
        GamePackets.rs_joinChannel msg = (GamePackets.rs_joinChannel) gmsg;
        int pid = msg.getPid();
        if (msg.getCode() == 200) {
            ProcessorBase.onSuccess(pid, msg);

        } else {
            ProcessorBase.onFail(pid, new TCPError(msg.getCode(), msg.getDesc()));
        }
    }

    public void rs_leaveChannel(GeneratedMessageV3 gmsg) {
        GamePackets.rs_leaveChannel msg = (GamePackets.rs_leaveChannel) gmsg;
        int pid = msg.getPid();
        if (msg.getCode() == 200) {
            ProcessorBase.onSuccess(pid, msg);

        } else {
            ProcessorBase.onFail(pid, new TCPError(msg.getCode(), msg.getDesc()));
        }
    }

    /**
     * Group-ready response: it logs every result, then completes the pending request.
     */
    public void rs_groupReady(GeneratedMessageV3 gmsg) {
        GamePackets.rs_groupReady msg = (GamePackets.rs_groupReady) gmsg;
        LogUtils.i("999", "------->PacketHandler rs_groupReady code=" + msg.getCode() + " desc=" + msg.getDesc());
        int pid = msg.getPid();
        if (msg.getCode() == 200) {
            ProcessorBase.onSuccess(pid, msg);
        } else {
            ProcessorBase.onFail(pid, new TCPError(msg.getCode(), msg.getDesc()));
        }
    }

    /**
     * Only non-200 results are logged. The ResponseEvent (type 4) is posted for both outcomes
     * before the callback runs.
     */
    public void rs_match(GeneratedMessageV3 gmsg) {
        GamePackets.rs_match msg = (GamePackets.rs_match) gmsg;
        if (msg.getCode() != 200) {
            LogUtils.i("999", "------->PacketHandler rs_match code=" + msg.getCode() + " desc=" + msg.getDesc());
        }

        ResponseEvent responseEvent = new ResponseEvent();
        responseEvent.code = msg.getCode();
        responseEvent.desc = msg.getDesc();
        responseEvent.type = 4;
        EventBus.getDefault().post(responseEvent);

        // PidHandler
        int pid = msg.getPid();
        if (msg.getCode() == 200) {
            ProcessorBase.onSuccess(pid, msg);
        } else {
            ProcessorBase.onFail(pid, new TCPError(msg.getCode(), msg.getDesc()));
        }
    }

    /**
     * Unlike rs_match, this completes the pid callback first and posts ResponseEvent type 5
     * afterwards.
     */
    public void rs_cancelMatch(GeneratedMessageV3 gmsg) {
        GamePackets.rs_cancelMatch msg = (GamePackets.rs_cancelMatch) gmsg;
        if (msg.getCode() != 200) {
            LogUtils.i("999", "------->PacketHandler rs_cancelMatch code=" + msg.getCode() + " desc=" + msg.getDesc());
            ProcessorBase.onFail(msg.getPid(), new TCPError(msg.getCode(), msg.getDesc()));
        } else {
            ProcessorBase.onSuccess(msg.getPid(), msg);
        }

        ResponseEvent responseEvent = new ResponseEvent();
        responseEvent.code = msg.getCode();
        responseEvent.desc = msg.getDesc();
        responseEvent.type = 5;
        EventBus.getDefault().post(responseEvent);
    }

    public void rs_uploadPing(GeneratedMessageV3 gmsg) {
        GamePackets.rs_uploadPing msg = (GamePackets.rs_uploadPing) gmsg;

        int pid = msg.getPid();
        if (msg.getCode() == 200) {
            ProcessorBase.onSuccess(pid, msg);
        } else {
            ProcessorBase.onFail(pid, new TCPError(msg.getCode(), msg.getDesc()));
        }
        LogUtils.i("999", "----->PacketHandler rs_uploadPing code=" + msg.getCode() + " desc=" + msg.getDesc());
    }

    public void rs_command(GeneratedMessageV3 gmsg) {
        GamePackets.rs_command msg = (GamePackets.rs_command) gmsg;

        ResponseEvent responseEvent = new ResponseEvent();
        responseEvent.code = msg.getCode();
        responseEvent.desc = msg.getDesc();
        responseEvent.type = 8;

        LogUtils.i("999", "------->PacketHandler rs_command code=" + msg.getCode() + " desc=" + msg.getDesc());
        EventBus.getDefault().post(responseEvent);

        // PidHandler
        int pid = msg.getPid();
        if (msg.getCode() == 200) {
            ProcessorBase.onSuccess(pid, msg);
        } else {
            ProcessorBase.onFail(pid, new TCPError(msg.getCode(), msg.getDesc()));
        }
    }

    public void rs_snapshot(GeneratedMessageV3 gmsg) {
        GamePackets.rs_snapshot msg = (GamePackets.rs_snapshot) gmsg;
        int pid = msg.getPid();
        if (msg.getCode() == 200) {
            ProcessorBase.onSuccess(pid, msg);

        } else {
            ProcessorBase.onFail(pid, new TCPError(msg.getCode(), msg.getDesc()));
        }
        LogUtils.e("999", "----->PacketHandler rs_snapshot code=" + msg.getCode() + " desc=" + msg.getDesc());
    }

    /**
     * Bypasses ProcessorBase and resolves the callback from PidHandler directly. The callback then
     * runs on the thread that delivered the packet. With no registered callback, the packet is
     * only logged.
     */
    public void rs_gameConfigAndroid(GeneratedMessageV3 gmsg) {
        GamePackets.rs_gameConfigAndroid msg = (GamePackets.rs_gameConfigAndroid) gmsg;
        LogUtils.e("999", "----->PacketHandler rs_gameConfigAndroid code=" + msg.getCode() + " desc=" + msg.getDesc());

        // PidHandler
        int pid = msg.getPid();
        PidHandler.Callback callback = PidHandler.getInstance().getCallback(pid);
        if (callback != null) {
            if (msg.getCode() == 200) {
                callback.onSuccess(msg);
            } else {
                callback.onFail(new TCPError(msg.getCode(), msg.getDesc()));
            }
        }
    }

    public void rs_gameStashState(GeneratedMessageV3 gmsg) {
        GamePackets.rs_gameStashState msg = (GamePackets.rs_gameStashState) gmsg;
        int pid = msg.getPid();
        if (msg.getCode() == 200) {
            ProcessorBase.onSuccess(pid, msg);

        } else {
            ProcessorBase.onFail(pid, new TCPError(msg.getCode(), msg.getDesc()));
        }

    }

    /**
     * Success goes straight to the PidHandler callback, and nothing happens if none is registered.
     * Failure goes through ProcessorBase.onFail.
     */
    public void rs_historyFrame2(GeneratedMessageV3 gmsg) {
        GamePackets.rs_historyFrame2 msg = (GamePackets.rs_historyFrame2) gmsg;
        int pid = msg.getPid();

        if (msg.getCode() == 200) {
            PidHandler.Callback callback = PidHandler.getCallback(pid);
            if (callback != null) {
                callback.onSuccess(msg);
            }
        } else {
            ProcessorBase.onFail(pid, new TCPError(msg.getCode(), msg.getDesc()));
        }
    }

    public void rs_exitGame(GeneratedMessageV3 gmsg) {
        GamePackets.rs_exitGame msg = (GamePackets.rs_exitGame) gmsg;
        int pid = msg.getPid();
        if (msg.getCode() == 200) {
            ProcessorBase.onSuccess(pid, msg);
        } else {
            ProcessorBase.onFail(pid, new TCPError(msg.getCode(), msg.getDesc()));
        }

        LogUtils.i("999", "------->PacketHandler rs_exitGame code=" + msg.getCode() + " desc=" + msg.getDesc());
    }

    /**
     * Game-start push. The mode reported to GameStateReport comes from the cached
     * GameStatus.gameInfo, not from this packet. The StartInfo is then handed to TransmitManager.
     */
    public void pu_start(GeneratedMessageV3 gmsg) {
        GamePackets.pu_start msg = (GamePackets.pu_start) gmsg;

        StartInfo startInfo = new StartInfo();
        startInfo.initByProto(msg.getStartInfo());

        GameStateReport.onPuStart(GameStatus.gameInfo.game_mode);

        TransmitManager.getInstance().onGLStart(startInfo);
    }

    /**
     * A single frame command becomes one pooled ActionInfo, which is forwarded to TransmitManager.
     */
    public void pu_action(GeneratedMessageV3 gmsg) {
        GamePackets.pu_action msg = (GamePackets.pu_action) gmsg;
        GamePackets.frameCommand fc = msg.getFrameCommand();
        ActionInfo actionInfo = parsePushEvent(fc);
        TransmitManager.getInstance().onGLPushAction(actionInfo);
    }

    /**
     * Batch frame push. Each frameCommand2 becomes one pooled ActionInfo in a pooled list, in
     * packet order. For example, three commands give a list of three entries at indexes 0 to 2. An
     * empty batch still forwards an empty list.
     */
    public void pu_action2(GeneratedMessageV3 gmsg) {
        GamePackets.pu_action2 msg = (GamePackets.pu_action2) gmsg;
        List<GamePackets.frameCommand2> actions = msg.getFrameCommandListList();

        int size = actions.size();
        List<ActionInfo> list = ActionRecyclePool.popArray();
        for (int i = 0; i < size; i++) {
            GamePackets.frameCommand2 frameCommandList = actions.get(i);
            ActionInfo info = parsePushEvent2(frameCommandList);
            list.add(info);
        }
        TransmitManager.getInstance().onGLPushAction2(list);
    }

    /**
     * Here the game mode comes from the pushed matchInfo, unlike pu_start. The same MatchInfo
     * instance goes to TransmitManager and is then posted on EventBus.
     */
    public void pu_match(GeneratedMessageV3 gmsg) {
        GamePackets.pu_match msg = (GamePackets.pu_match) gmsg;
        GamePackets.matchInfo mi = msg.getMatchInfo();
        GameStateReport.onPuMatch(mi.getGameMode());
        MatchInfo matchInfo = new MatchInfo();
        matchInfo.initByProto(mi);

        TransmitManager.getInstance().onMainMatchPush(matchInfo);
        EventBus.getDefault().post(matchInfo);
    }

    /**
     * Converts every rob-coin user in the push into a RobcoinUser, keeping their order, and passes
     * the whole list to GameCenter at once.
     */
    public void pu_matchRobCoin(GeneratedMessageV3 gmsg) {
        GamePackets.pu_matchRobCoin msg = (GamePackets.pu_matchRobCoin) gmsg;
        List<GamePackets.robCoinUser> mi = msg.getRobCoinUserList();
        ArrayList<RobcoinUser> users = new ArrayList<>();
        for (GamePackets.robCoinUser coinUser : mi) {
            RobcoinUser user = new RobcoinUser();
            user.initFromProto(coinUser);
            users.add(user);
        }

        GameCenter.onRobcoinMatchingFindUser(users);
    }

    /**
     * Copies the invite fields into an InvitePushInfo and posts it. It completes no callback,
     * because this is a push and not a response.
     */
    public void pu_inviteFriend(GeneratedMessageV3 gmsg) {
        GamePackets.pu_inviteFriend msg = (GamePackets.pu_inviteFriend) gmsg;
        InvitePushInfo inviteInfo = new InvitePushInfo();
        inviteInfo.group_id = msg.getGroupId();
        inviteInfo.invite_uid = msg.getInviteUid();
        inviteInfo.game_mode = msg.getGameMode();
        inviteInfo.source = msg.getSource();
        inviteInfo.mode_version = msg.getModeVersion();
        EventBus.getDefault().post(inviteInfo);
    }


    /**
     * Posts an empty DataErrorEvent. The action number in the packet is only written to the log.
     */
    public void pu_abnormal(GeneratedMessageV3 packetMsg) {
        GamePackets.pu_abnormal msg = (GamePackets.pu_abnormal) packetMsg;
        EventBus.getDefault().post(new DataErrorEvent());
        LogUtils.e("999", "----->PacketHandler pu_abnormal action_no=" + msg.getActionNo());
    }

    /**
     * Game-end push: it only logs the room id and action number.
     */
    public void pu_gameEnd(GeneratedMessageV3 packetMsg) {
        GamePackets.pu_gameEnd msg = (GamePackets.pu_gameEnd) packetMsg;
        LogUtils.e("999", "------>PacketHandler pu_gameEnd rid=" + msg.getRid() + " turnNum=" + msg.getActionNo());
    }

    /**
     * No field of the packet is read, so it is not cast. Subscribers get an empty
     * GameDissolveEvent.
     */
    public void pu_gameDissolve(GeneratedMessageV3 packetMsg) {
        GameDissolveEvent gameDissolveEvent = new GameDissolveEvent();
        EventBus.getDefault().post(gameDissolveEvent);
    }

    /**
     * Bind-match response. It builds one MSBindInfo from the group user, the match info and the
     * raw packet, posts it, and then completes the pid callback.
     */
    public void rs_bindMatch(GeneratedMessageV3 packetMsg) {
        GamePackets.rs_bindMatch msg = (GamePackets.rs_bindMatch) packetMsg;
        if (msg.getCode() != 200) {
            LogUtils.i("999", "------->PacketHandler rs_bindMatch code=" + msg.getCode() + " desc=" + msg.getDesc());
        }
        // Stored before the code is checked, so a failed bind also overwrites the saved device_ip
        // with whatever the packet holds.
        PrefUtil.getKVStore().put("device_ip", msg.getIp(), String.class);

        MSBindInfo bindInfo = new MSBindInfo();
        bindInfo.code = msg.getCode();
        bindInfo.desc = msg.getDesc();
        bindInfo.state = msg.getState();

        GamePackets.groupUser groupUser = msg.getGroupUser();
        GroupUserInfo groupUserInfo = new GroupUserInfo();
        groupUserInfo.initByProto(groupUser);

        GamePackets.matchInfo matchInfo = msg.getMatchInfo();
        MatchInfo matchInfoEntity = new MatchInfo();
        matchInfoEntity.initByProto(matchInfo);
        bindInfo.groupUser = groupUserInfo;
        bindInfo.matchInfo = matchInfoEntity;
        // The whole response is packed again with ProtoPacker.packUdp and kept as Base64 text, so
        // the bind data can be carried as a string.
        bindInfo.bindInfo = Base64.encodeToString(ProtoPacker.packUdp(packetMsg), Base64.DEFAULT);
        bindInfo.weddingState = msg.getWeddingState();
        bindInfo.voiceRoomId = msg.getVoiceRoomId();
        // The restore bytes are copied out as a raw byte array and are not parsed here.
        bindInfo.matchxRestore = msg.getMatchxRestore().toByteArray();

        EventBus.getDefault().post(bindInfo);

        int pid = msg.getPid();
        if (msg.getCode() == 200) {
            ProcessorBase.onSuccess(pid, msg);
        } else {
            ProcessorBase.onFail(pid, new TCPError(msg.getCode(), msg.getDesc()));
        }
        LogUtils.i("999", "------->PacketHandler rs_bindMatch code=" + msg.getCode() + " desc=" + msg.getDesc());
    }

    public void rs_signal(GeneratedMessageV3 packetMsg) {
        GamePackets.rs_signal msg = (GamePackets.rs_signal) packetMsg;
        int pid = msg.getPid();
        if (msg.getCode() == 200) {
            ProcessorBase.onSuccess(pid, msg);
        } else {
            ProcessorBase.onFail(pid, new TCPError(msg.getCode(), msg.getDesc()));
        }
    }

    /**
     * Group-state push: it logs the group id and state, then posts them as GroupPushState.
     */
    public void pu_groupState(GeneratedMessageV3 packetMsg) {
        GamePackets.pu_groupState msg = (GamePackets.pu_groupState) packetMsg;
        GroupPushState groupPushState = new GroupPushState();
        groupPushState.group_id = msg.getGroupId();
        groupPushState.state = msg.getState();
        LogUtils.i("999", "----->PacketHandler pu_groupState state=" + groupPushState.state + " group_id=" + groupPushState.group_id);
        EventBus.getDefault().post(groupPushState);
    }

    public void pu_groupUser(GeneratedMessageV3 packetMsg) {
        GamePackets.pu_groupUser msg = (GamePackets.pu_groupUser) packetMsg;
        GamePackets.groupUser groupUser = msg.getGroupUser();
        GroupUserInfo groupUserInfo = new GroupUserInfo();
        groupUserInfo.initByProto(groupUser);
        EventBus.getDefault().post(groupUserInfo);
    }

    /**
     * Only the group id is taken from the kick push.
     */
    public void pu_kickUser(GeneratedMessageV3 packetMsg) {
        GamePackets.pu_kickUser msg = (GamePackets.pu_kickUser) packetMsg;
        GroupPushKick groupPushKick = new GroupPushKick();
        groupPushKick.group_id = msg.getGroupId();

        EventBus.getDefault().post(groupPushKick);
    }

    public void pu_dissolveGroup(GeneratedMessageV3 packetMsg) {
        GamePackets.pu_dissolveGroup msg = (GamePackets.pu_dissolveGroup) packetMsg;
        GroupDissolveEvent groupPushKick = new GroupDissolveEvent();
        groupPushKick.group_id = msg.getGroupId();

        EventBus.getDefault().post(groupPushKick);
    }

    public void rs_setVoiceState(GeneratedMessageV3 packetMsg) {
        GamePackets.rs_setVoiceState msg = (GamePackets.rs_setVoiceState) packetMsg;
        int pid = msg.getPid();
        if (msg.getCode() == 200) {
            ProcessorBase.onSuccess(pid, msg);
        } else {
            ProcessorBase.onFail(pid, new TCPError(msg.getCode(), msg.getDesc()));
        }
    }

    /**
     * Both timestamps go to TransmitManager before the callback runs, whatever the code, so time
     * sync is attempted even on a non-200 result.
     */
    public void rs_syncTime(GeneratedMessageV3 packetMsg) {
        GamePackets.rs_syncTime msg = (GamePackets.rs_syncTime) packetMsg;
        SynTimeEvent event = new SynTimeEvent();
        event.code = msg.getCode();
        event.client_time = msg.getClientTime();
        event.server_time = msg.getServerTime();
        TransmitManager.getInstance().onMainSyncTime(event);

        int pid = msg.getPid();
        if (msg.getCode() == 200) {
            ProcessorBase.onSuccess(pid, msg);
        } else {
            ProcessorBase.onFail(pid, new TCPError(msg.getCode(), msg.getDesc()));
        }
    }

    public void pu_handleInvite(GeneratedMessageV3 packetMsg) {
        GamePackets.pu_handleInvite msg = (GamePackets.pu_handleInvite) packetMsg;
        InviteHandlePushInfo ipi = new InviteHandlePushInfo();
        ipi.friend_uid = msg.getFriendUid();
        ipi.handle_type = msg.getHandleType();
        ipi.msg = msg.getMessage();
        EventBus.getDefault().post(ipi);
    }

    /**
     * The success callback gets only the group id, not the packet. Both outcomes are posted to the
     * main thread. With no registered callback the response is dropped.
     */
    public void rs_createGroup(GeneratedMessageV3 gmsg) {
        GamePackets.rs_createGroup msg = (GamePackets.rs_createGroup) gmsg;
        if (msg.getCode() != 200) {
            LogUtils.i("999", "------->PacketHandler rs_createGroup code=" + msg.getCode() + " desc=" + msg.getDesc());
        }

        int pid = msg.getPid();
        PidHandler.Callback callback = PidHandler.getInstance().getCallback(pid);
        if (callback != null) {
            if (msg.getCode() == 200) {
                mHandler.post(() -> callback.onSuccess(msg.getGroupId()));
            } else {
                // The error is built before the post so that the lambda captures a finished value.
                TCPError error = new TCPError(msg.getCode(), msg.getDesc());
                mHandler.post(() -> callback.onFail(error));
            }
        }
    }

    /**
     * Heartbeat success has no payload, so the callback receives an empty string. It runs on the
     * delivering thread, not on mHandler.
     */
    public void rs_heartbeat(GeneratedMessageV3 packetMsg) {
        GamePackets.rs_heartbeat msg = (GamePackets.rs_heartbeat) packetMsg;
        LogUtils.i("999", "----->PacketHandler rs_heartbeat code=" + msg.getCode() + " desc=" + msg.getDesc());
        PidHandler.Callback callback = PidHandler.getInstance().getCallback(msg.getPid());
        if (callback != null) {
            if (msg.getCode() == 200) {
                callback.onSuccess("");
            } else {
                callback.onFail(new TCPError(msg.getCode(), msg.getDesc()));
            }
        }
    }

    public void rs_revivalChecksum(GeneratedMessageV3 gmsg) {
        GamePackets.rs_revivalChecksum msg = (GamePackets.rs_revivalChecksum) gmsg;
        int pid = msg.getPid();
        if (msg.getCode() == 200) {
            ProcessorBase.onSuccess(pid, msg);
        } else {
            ProcessorBase.onFail(pid, new TCPError(msg.getCode(), msg.getDesc()));
        }
        LogUtils.e("999", "-------->rs_revivalChecksum code=" + msg.getCode() + "   desc=" + msg.getDesc());
    }

    /**
     * GameCenter hears about the revival result, code and desc, before the pending request is
     * completed.
     */
    public void rs_revival(GeneratedMessageV3 gmsg) {
        GamePackets.rs_revival msg = (GamePackets.rs_revival) gmsg;
        GameCenter.onRobcoinRevival(msg.getCode(), msg.getDesc());

        int pid = msg.getPid();
        if (msg.getCode() == 200) {
            ProcessorBase.onSuccess(pid, msg);

        } else {
            ProcessorBase.onFail(pid, new TCPError(msg.getCode(), msg.getDesc()));
        }
        LogUtils.e("999", "-------->rs_revival code=" + msg.getCode() + "   desc=" + msg.getDesc());
    }

    /**
     * Relay bind response. GameStateReport gets the cached game mode with this code and state,
     * then TransmitManager gets the filled RelayBindInfo, and finally the pid callback is
     * completed.
     */
    public void rs_bindRelay(GeneratedMessageV3 packetMsg) {
        GamePackets.rs_bindRelay msg = (GamePackets.rs_bindRelay) packetMsg;
        if (msg.getCode() != 200) {
            LogUtils.i("999", "------->PacketHandler rs_bindRelay code=" + msg.getCode() + " desc=" + msg.getDesc());
        }
        GameStateReport.onBindRelay(GameStatus.gameInfo.game_mode, msg.getCode(), msg.getState());
        RelayBindInfo relayBindInfo = new RelayBindInfo();
        relayBindInfo.code = msg.getCode();
        relayBindInfo.player_uid = msg.getPlayerUid();
        relayBindInfo.player_sid = msg.getPlayerSid();
        relayBindInfo.desc = msg.getDesc();
        relayBindInfo.state = msg.getState();
        // initByProto is called on relayBindInfo.startInfo directly, so RelayBindInfo must create
        // that object itself.
        relayBindInfo.startInfo.initByProto(msg.getStartInfo());

        TransmitManager.getInstance().onMainBindRelay(relayBindInfo);


        int pid = msg.getPid();
        if (msg.getCode() == 200) {
            ProcessorBase.onSuccess(pid, msg);
        } else {
            ProcessorBase.onFail(pid, new TCPError(msg.getCode(), msg.getDesc()));
        }
    }

    /**
     * Passes the corrected host and port to subscribers as MSConfigInfo.
     */
    public void pu_correctMatchConfig(GeneratedMessageV3 packetMsg) {
        GamePackets.pu_correctMatchConfig msg = (GamePackets.pu_correctMatchConfig) packetMsg;
        MSConfigInfo info = new MSConfigInfo();
        info.host = msg.getHost();
        info.port = msg.getPort();
        EventBus.getDefault().post(info);
    }

    /**
     * Non-200 responses return at once. No event is posted and no pooled list is taken. On success
     * the frames are parsed in order and posted with the state and the maximum frame number.
     */
    public void rs_getWatchFrame(GeneratedMessageV3 packetMsg) {
        GamePackets.rs_getWatchFrame msg = (GamePackets.rs_getWatchFrame) packetMsg;
        if (msg.getCode() != 200) {
            return;
        }
        List<GamePackets.frameCommand2> actions = msg.getFrameCommandListList();

        int size = actions.size();
        List<ActionInfo> list = ActionRecyclePool.popArray();
        for (int i = 0; i < size; i++) {
            GamePackets.frameCommand2 frameCommandList = actions.get(i);
            ActionInfo info = parsePushEvent2(frameCommandList);
            list.add(info);
        }
        WatchRaceFrameEvent event = new WatchRaceFrameEvent();
        event.state = msg.getState();
        event.actionInfos = list;
        event.maxNum = msg.getMaxNo();
        EventBus.getDefault().post(event);
    }

    public void rs_reportScore(GeneratedMessageV3 packetMsg) {
        GamePackets.rs_reportScore msg = (GamePackets.rs_reportScore) packetMsg;
        int pid = msg.getPid();
        if (msg.getCode() == 200) {
            ProcessorBase.onSuccess(pid, msg);
        } else {
            ProcessorBase.onFail(pid, new TCPError(msg.getCode(), msg.getDesc()));
        }
        LogUtils.i("999", "------->PacketHandler rs_reportScore code=" + msg.getCode() + " desc=" + msg.getDesc());
        // The relay connection is closed after the score response whatever its code.
        GameConnect.disconnectRelay();
    }

    public void rs_reportSingleGameState(GeneratedMessageV3 packetMsg) {
        GamePackets.rs_reportSingleGameState msg = (GamePackets.rs_reportSingleGameState) packetMsg;
        int pid = msg.getPid();
        if (msg.getCode() == 200) {
            ProcessorBase.onSuccess(pid, msg);
        } else {
            ProcessorBase.onFail(pid, new TCPError(msg.getCode(), msg.getDesc()));
        }
        LogUtils.i("999", "------->PacketHandler rs_reportSingleGameState code=" + msg.getCode() + " desc=" + msg.getDesc());
    }

    /**
     * Passes the pushed num and signal to subscribers as SignalPush.
     */
    public void pu_signal(GeneratedMessageV3 packetMsg) {
        GamePackets.pu_signal msg = (GamePackets.pu_signal) packetMsg;
        SignalPush signalPush = new SignalPush();
        signalPush.num = msg.getNum();
        signalPush.signal = msg.getSignal();
        EventBus.getDefault().post(signalPush);
    }

    /**
     * Join-group response: it logs every result, then completes the pending request.
     */
    public void rs_joinGroup(GeneratedMessageV3 gmsg) {
        GamePackets.rs_joinGroup msg = (GamePackets.rs_joinGroup) gmsg;

        LogUtils.i("999", "------->PacketHandler rs_joinGroup code=" + msg.getCode() + " desc=" + msg.getDesc());
        int pid = msg.getPid();
        if (msg.getCode() == 200) {
            ProcessorBase.onSuccess(pid, msg);
        } else {
            ProcessorBase.onFail(pid, new TCPError(msg.getCode(), msg.getDesc()));
        }
    }

    public void rs_exitWatchRace(GeneratedMessageV3 gmsg) {

    }

    public void rs_reportRoomState(GeneratedMessageV3 packetMsg) {
        GamePackets.rs_reportRoomState msg = (GamePackets.rs_reportRoomState) packetMsg;
        int pid = msg.getPid();
        if (msg.getCode() == 200) {
            ProcessorBase.onSuccess(pid, msg);
        } else {
            ProcessorBase.onFail(pid, new TCPError(msg.getCode(), msg.getDesc()));
        }
        LogUtils.e("999", "----->PacketHandler rs_reportRoomState code=" + msg.getCode() + " desc=" + msg.getDesc());
    }

    /**
     * On any non-200 code the event carries a null list instead of an empty one. Subscribers can
     * therefore tell a failure (null) from a success with zero users (empty list).
     */
    public void rs_matchUserAttr(GeneratedMessageV3 packetMsg) {
        GamePackets.rs_matchUserAttr msg = (GamePackets.rs_matchUserAttr) packetMsg;
        LogUtils.i("999", "----->PacketHandler rs_matchUserAttr code=" + msg.getCode() + " desc=" + msg.getDesc());

        ArrayList<GamerInfo> list = null;
        if (msg.getCode() == 200) {
            list = new ArrayList<>();
            List<GamePackets.userAttribute> list2 = msg.getUserAttributeListList();
            for (int i = 0; i < list2.size(); i++) {
                GamerInfo gamerInfo = GamerInfo.parseFromUA(list2.get(i));
                list.add(gamerInfo);
            }
        }
        EventBus.getDefault().post(
                RankMatchEvent.newInstance(
                        list
                )
        );
    }

    public void rs_joinFriendRoom(GeneratedMessageV3 gmsg) {
        GamePackets.rs_joinFriendRoom msg = (GamePackets.rs_joinFriendRoom) gmsg;

        LogUtils.i("999", "------->PacketHandler rs_joinFriendRoom code=" + msg.getCode() + " desc=" + msg.getDesc());
        int pid = msg.getPid();
        if (msg.getCode() == 200) {
            ProcessorBase.onSuccess(pid, msg);
        } else {
            ProcessorBase.onFail(pid, new TCPError(msg.getCode(), msg.getDesc()));
        }
    }

    public void rs_uploadAttribute(GeneratedMessageV3 gmsg) {
        GamePackets.rs_uploadAttribute msg = (GamePackets.rs_uploadAttribute) gmsg;

        if (msg.getCode() != 200) {
            LogUtils.i("999", "------->PacketHandler rs_uploadAttribute code=" + msg.getCode() + " desc=" + msg.getDesc());
        }
        ResponseEvent responseEvent = new ResponseEvent();
        responseEvent.code = msg.getCode();
        responseEvent.desc = msg.getDesc();
        responseEvent.type = 6;
        EventBus.getDefault().post(responseEvent);

        // PidHandler
        int pid = msg.getPid();
        if (msg.getCode() == 200) {
            ProcessorBase.onSuccess(pid, msg);
        } else {
            ProcessorBase.onFail(pid, new TCPError(msg.getCode(), msg.getDesc()));
        }
    }

    /**
     * A null packet is ignored. Otherwise the ping response goes to OnlineUploadRepo.
     */
    public void rs_udpPing(GeneratedMessageV3 packetMsg) {
        GamePackets.rs_udpPing msg = (GamePackets.rs_udpPing) packetMsg;
        if (msg != null) {
            OnlineUploadRepo.onRsPing(msg);
        }
    }

    public void pu_chatMessage(GeneratedMessageV3 packetMsg) {
        ChatProcessor.handleChatMessage(packetMsg);
    }

    /**
     * The cast happens here, so ChampionProcessor receives the concrete group-voice-state packet
     * type.
     */
    public void pu_groupVoiceState(GeneratedMessageV3 packetMsg) {
        ChampionProcessor.puGroupVoiceState((GamePackets.pu_groupVoiceState) packetMsg);
    }
    //</editor-fold>

    //<editor-fold desc="chat begin  ******************************************">
    public void rs_chatMessage(GeneratedMessageV3 packetMsg) {
        // Chat send result. Requests whose pid belongs to Unity are completed at once on the
        // delivering thread and skip every local chat-store update. All other requests are handled
        // on the main thread.
        final GamePackets.rs_chatMessage msg = (GamePackets.rs_chatMessage) packetMsg;

        int pid = msg.getPid();
        if (PidHandler.isUnityCallback(pid)) {
            if (msg.getCode() == 200) {
                ProcessorBase.onSuccess(pid, msg);
            } else {
                ProcessorBase.onFail(pid, new TCPError(msg.getCode(), msg.getDesc()));
            }

            return;
        }

        // Everything below runs on the UI thread: the chat managers are updated, the pid callback
        // is completed and the toast is shown.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String mid = msg.getMessageId();
                int code = msg.getCode();
                String desc = msg.getDesc();
                // Prefixes are checked in order and the first match wins. For example, "clan_88"
                // fails "channel" and "team" and then matches "clan". An id matching none of the
                // four prefixes is treated as a friend message.
                if (mid.startsWith("channel")) {
                    onWorldMsgSend(msg, mid, code, desc);

                } else if (mid.startsWith("team")) {
                    onTeamMsgSend(msg, mid, code);

                } else if (mid.startsWith("clan")) {
                    onClanMsgSend(msg, mid, code);

                } else if (mid.startsWith("race_internal_room_")) {
                    onRaceRoomMsgSend(msg, mid, code);

                } else {
                    onFriendMsgSend(msg, mid, code, desc);
                }

                // The pid callback is completed only after the matching chat store has been
                // updated.
                int pid = msg.getPid();
                if (msg.getCode() == 200) {
                    ProcessorBase.onSuccess(pid, msg);
                } else {
                    ProcessorBase.onFail(pid, new TCPError(msg.getCode(), msg.getDesc()));
                }

                // code==500 且 desc 有值时 toast 提示
                if (msg.getCode() == 500 && !TextUtils.isEmpty(msg.getDesc())) {
                    ToastUtil.show(msg.getDesc());
                }
            }
        });
    }

    void onRaceRoomMsgSend(GamePackets.rs_chatMessage msg, String mid, int code) {
    }

    public void pu_newMessage(GeneratedMessageV3 packetMsg) {

    }

    public void pu_newSystemMessage(GeneratedMessageV3 packetMsg) {

    }

    /**
     * Checksum response: it completes the pending request and then logs the result.
     */
    public void rs_checksum(GeneratedMessageV3 packetMsg) {
        GamePackets.rs_checksum msg = (GamePackets.rs_checksum) packetMsg;
        int pid = msg.getPid();
        if (msg.getCode() == 200) {
            ProcessorBase.onSuccess(pid, msg);
        } else {
            ProcessorBase.onFail(pid, new TCPError(msg.getCode(), msg.getDesc()));
        }
        LogUtils.e("999", "----->PacketHandler rs_checksum code=" + msg.getCode() + " desc=" + msg.getDesc());
    }

    /**
     * The cast and the callback both run inside the posted Runnable, so the request is completed
     * on the main thread.
     */
    public void rs_getSingleMessage(GeneratedMessageV3 gmsg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                GamePackets.rs_getSingleMessage msg = (GamePackets.rs_getSingleMessage) gmsg;
                int pid = msg.getPid();
                if (msg.getCode() == 200) {
                    ProcessorBase.onSuccess(pid, msg);
                } else {
                    ProcessorBase.onFail(pid, new TCPError(msg.getCode(), msg.getDesc()));
                }
            }
        });
    }

    public void rs_getSystemMessage(GeneratedMessageV3 packetMsg) {
        // The cast happens here, and ChatProcessor receives the system-message response to handle.
        ChatProcessor.rs_getSystemMsg((GamePackets.rs_getSystemMessage) packetMsg);
    }


    public void rs_handleInvite(GeneratedMessageV3 packetMsg) {
        GamePackets.rs_handleInvite msg = (GamePackets.rs_handleInvite) packetMsg;
        int pid = msg.getPid();
        if (msg.getCode() == 200) {
            ProcessorBase.onSuccess(pid, msg);
        } else {
            ProcessorBase.onFail(pid, new TCPError(msg.getCode(), msg.getDesc()));
        }
    }

    /**
     * The pid callback is completed first. The ResponseEvent (type 7) is posted only when the
     * request did not come from Unity.
     */
    public void rs_inviteFriend(GeneratedMessageV3 packetMsg) {
        GamePackets.rs_inviteFriend msg = (GamePackets.rs_inviteFriend) packetMsg;
        int pid = msg.getPid();
        if (msg.getCode() == 200) {
            ProcessorBase.onSuccess(pid, msg);
        } else {
            ProcessorBase.onFail(pid, new TCPError(msg.getCode(), msg.getDesc()));
        }

        if (PidHandler.isUnityCallback(pid)) {
            return;
        }

        ResponseEvent responseEvent = new ResponseEvent();
        responseEvent.code = msg.getCode();
        responseEvent.desc = msg.getDesc();
        responseEvent.type = 7;
        EventBus.getDefault().post(responseEvent);
    }

    /**
     * The state list is filled from the packet before parseFromProto runs. The info is posted, and
     * then the pending request is completed.
     */
    public void rs_friendOnlineState(GeneratedMessageV3 packetMsg) {
        GamePackets.rs_friendOnlineState msg = (GamePackets.rs_friendOnlineState) packetMsg;
        LogUtils.i("999", "------->PacketHandler rs_friendOnlineState code=" + msg.getCode() + " desc=" + msg.getDesc());
        FriendStateInfo info = new FriendStateInfo();
        info.code = msg.getCode();
        info.desc = msg.getDesc();
        info.states.addAll(msg.getStateListList());
        info.parseFromProto(msg);
        EventBus.getDefault().post(info);

        int pid = msg.getPid();
        if (msg.getCode() == 200) {
            ProcessorBase.onSuccess(pid, msg);
        } else {
            ProcessorBase.onFail(pid, new TCPError(msg.getCode(), msg.getDesc()));
        }
    }

    /**
     * Here parseFromProto runs before the per-user states are appended, in the reverse order from
     * rs_friendOnlineState. Each onlineInfo adds its state in packet order.
     */
    public void rs_userOnlineState(GeneratedMessageV3 packetMsg) {
        GamePackets.rs_userOnlineState msg = (GamePackets.rs_userOnlineState) packetMsg;
        FriendStateInfo info = new FriendStateInfo();
        info.code = msg.getCode();
        info.checkSum = msg.getChecksum();
        List<GamePackets.onlineInfo> states = msg.getOnlineInfoListList();
        info.parseFromProto(msg);
        for (GamePackets.onlineInfo state : states) {
            Integer endTime = state.getState();
            info.states.add(endTime);
        }
        // A derived UserOnlineModel is posted only when the manager returns one. The raw
        // FriendStateInfo is posted every time.
        UserOnlineModel model = UserOnlineManager.processUserOnlineData(info);
        if (model != null) {
            EventBus.getDefault().post(model);
        }
        EventBus.getDefault().post(info);

        int pid = msg.getPid();
        if (msg.getCode() == 200) {
            ProcessorBase.onSuccess(pid, msg);
        } else {
            ProcessorBase.onFail(pid, new TCPError(msg.getCode(), msg.getDesc()));
        }
    }

    public void rs_getBroadcastMessage(GeneratedMessageV3 packetMsg) {
        GamePackets.rs_getBroadcastMessage msg = (GamePackets.rs_getBroadcastMessage) packetMsg;
        int pid = msg.getPid();
        if (msg.getCode() == 200) {
            ProcessorBase.onSuccess(pid, msg);
        } else {
            ProcessorBase.onFail(pid, new TCPError(msg.getCode(), msg.getDesc()));
        }
    }

    public void rs_getChestMessage(GeneratedMessageV3 packetMsg) {
        GamePackets.rs_getChestMessage msg = (GamePackets.rs_getChestMessage) packetMsg;
        int pid = msg.getPid();
        if (msg.getCode() == 200) {
            ProcessorBase.onSuccess(pid, msg);
        } else {
            ProcessorBase.onFail(pid, new TCPError(msg.getCode(), msg.getDesc()));
        }
    }

    public void rs_getActivityMessage(GeneratedMessageV3 packetMsg) {
        GamePackets.rs_getActivityMessage msg = (GamePackets.rs_getActivityMessage) packetMsg;
        int pid = msg.getPid();
        if (msg.getCode() == 200) {
            ProcessorBase.onSuccess(pid, msg);
        } else {
            ProcessorBase.onFail(pid, new TCPError(msg.getCode(), msg.getDesc()));
        }
    }

    /**
     * Only shows a fixed toast ("you were forced to stand up"). The packet's contents are not
     * read.
     */
    public void pu_weddingStandUp(GeneratedMessageV3 packetMsg) {
        ToastUtil.show("你被强制站起了");
    }

    /**
     * The command name and payload are dispatched to CommandFactory on the UI thread through
     * ProcessorBase.
     */
    public void pu_apiCommand(GeneratedMessageV3 msg) {
        final GamePackets.pu_apiCommand cmd = (GamePackets.pu_apiCommand) msg;
        ProcessorBase.runOnUIThread(() -> CommandFactory.onPuCmd(cmd.getCommand(), cmd.getPayload()));
    }

    public void rs_httpProxy(GeneratedMessageV3 packetMsg) {
        final GamePackets.rs_httpProxy msg = (GamePackets.rs_httpProxy) packetMsg;
        ProxyForHttpProcessor.rs_httpProxy(msg);
    }

    public void rs_getGiftBarrageMessage(GeneratedMessageV3 packetMsg) {
        GamePackets.rs_getGiftBarrageMessage msg = (GamePackets.rs_getGiftBarrageMessage) packetMsg;

        BarrageProcessor.rs_getGiftBarrageMessage(msg);
    }

    /**
     * Gift send response: it completes the pending request with the packet or a TCPError.
     */
    public void rs_sendGift(GeneratedMessageV3 packetMsg) {
        GamePackets.rs_sendGift msg = (GamePackets.rs_sendGift) packetMsg;
        int pid = msg.getPid();
        if (msg.getCode() == 200) {
            ProcessorBase.onSuccess(pid, msg);
        } else {
            ProcessorBase.onFail(pid, new TCPError(msg.getCode(), msg.getDesc()));
        }
    }

    public void rs_setSelfState(GeneratedMessageV3 packetMsg) {
        // The cast happens here, and UserStatusProcessor receives the self-state response to
        // handle.
        UserStatusProcessor.rs_setSelfState((GamePackets.rs_setSelfState) packetMsg);
    }

    public void rs_chooseWeddingSpeechType(GeneratedMessageV3 packetMsg) {
        GamePackets.rs_chooseWeddingSpeechType msg = (GamePackets.rs_chooseWeddingSpeechType) packetMsg;
        int pid = msg.getPid();
        if (msg.getCode() == 200) {
            ProcessorBase.onSuccess(pid, msg);
        } else {
            ProcessorBase.onFail(pid, new TCPError(msg.getCode(), msg.getDesc()));
        }
    }

    /**
     * Counts as success only when the code is 200 and the image string is non-empty. A code 200
     * with an empty image is reported as TCPError(200, desc). With no registered callback the
     * response is dropped.
     */
    public void rs_getCaptcha(GeneratedMessageV3 packetMsg) {
        GamePackets.rs_getCaptcha msg = (GamePackets.rs_getCaptcha) packetMsg;
        int pid = msg.getPid();
        PidHandler.Callback callback = PidHandler.getInstance().getCallback(pid);
        if (callback == null) {
            return;
        }

        final String img = msg.getCaptchaImg();
        if (msg.getCode() == 200 && !TextUtils.isEmpty(img)) {
            mHandler.post(() -> callback.onSuccess(img));
        } else {
            TCPError error = new TCPError(msg.getCode(), msg.getDesc());
            mHandler.post(() -> callback.onFail(error));
        }
    }

    /**
     * Success delivers the isPassed flag, so a wrong captcha answer still arrives through
     * onSuccess with false. Only non-200 codes reach onFail.
     */
    public void rs_confirmCaptcha(GeneratedMessageV3 packetMsg) {
        GamePackets.rs_confirmCaptcha msg = (GamePackets.rs_confirmCaptcha) packetMsg;
        int pid = msg.getPid();
        PidHandler.Callback callback = PidHandler.getInstance().getCallback(pid);
        if (callback == null) {
            return;
        }

        if (msg.getCode() == 200) {
            mHandler.post(() -> callback.onSuccess(msg.getIsPassed()));
        } else {
            TCPError error = new TCPError(msg.getCode(), msg.getDesc());
            mHandler.post(() -> callback.onFail(error));
        }
    }

    //</editor-fold>
}
