/*
 * Reshapes an MSBindInfo into an object with capitalised field names, with wedding data turned
 * from protobuf messages into the nested weddingState, weddingConfig and weddingSeat classes. The
 * static convert at the bottom is the entry point. It copies the scalar fields, converts the
 * wedding state (whose convert in turn converts its config and each seat), and Base64-encodes the
 * matchx restore bytes.
 */
package com.talvavia.snake.online.eventbus.entity;

import android.util.Base64;

import com.talvavia.snake.net.tcp.packet.GamePackets;

import java.util.ArrayList;
import java.util.List;

public class UnityMSBindInfo {


    public int State;
    public int Code;
    public String Desc;
    public GroupUserInfo GroupUser=new GroupUserInfo();
    public String BindInfo;
    public int VoiceRoomId;
    public String MatchxRestore;

    /**
     * Single seat entry holding the seat state and its uid, built only through convert.
     */
    public static class weddingSeat {
        public int State;
        public String Uid;

        public static weddingSeat convert(GamePackets.weddingSeat seat) {
            weddingSeat weddingSeat=new weddingSeat();
            weddingSeat.State=seat.getState();
            weddingSeat.Uid=seat.getUid();
            return weddingSeat;
        }
    }

    /**
     * Wedding state without protobuf types; convert builds Config and Seats through the nested
     * converters.
     */
    public static class weddingState {
        public int State;
        public weddingConfig Config;
        public String Husband;
        public String Wife;
        public int Count;
        public int GuestLimit;
        public int StartTime;
        public int FinishTime;
        public int StateStartTime;
        public String RedPacketId;
        public List<String> ReadyUids;
        public int RewardNum;
        public int RingId;
        public int SpeechType;
        public String SpeechText;
        public List<weddingSeat> Seats;

        /**
         * Builds a new Seats list on every call, one weddingSeat per protobuf seat, in the same
         * order.
         */
        public static weddingState convert(GamePackets.weddingState weddingState) {
            weddingState result=new weddingState();
            result.State=weddingState.getState();
            result.Config=weddingConfig.convert(weddingState.getConfig());
            result.Husband=weddingState.getHusband();
            result.Wife=weddingState.getWife();
            result.Count=weddingState.getCount();
            result.GuestLimit=weddingState.getGuestLimit();
            result.StartTime=weddingState.getStartTime();
            result.FinishTime=weddingState.getFinishTime();
            result.StateStartTime=weddingState.getStateStartTime();
            result.RedPacketId=weddingState.getRedPacketId();
            result.ReadyUids=weddingState.getReadyUidList();
            result.RewardNum=weddingState.getRewardNum();
            result.RingId=weddingState.getRingId();
            result.SpeechType=weddingState.getSpeechType();
            result.SpeechText=weddingState.getSpeechText();
            result.Seats=new ArrayList<>();
            for (GamePackets.weddingSeat seat:weddingState.getSeatsList()) {
                result.Seats.add(weddingSeat.convert(seat));
            }
            return result;
        }
    }

    /**
     * Copied field for field from a GamePackets.weddingConfig by convert.
     */
    public static class weddingConfig {
        public int WeddingId;
        public int JoinState;
        public int ChatState;
        public int SeatState;
        public int ChatBan;
        public int Bgm;
        public static weddingConfig convert(GamePackets.weddingConfig config){
            weddingConfig result=new weddingConfig();
            result.WeddingId=config.getWeddingId();
            result.JoinState=config.getJoinState();
            result.ChatState=config.getChatState();
            result.SeatState=config.getSeatState();
            result.ChatBan=config.getChatBan();
            result.Bgm=config.getBgm();
            return result;
        }

    }

    /**
     * convert does not set these two ids, so converted objects keep the default of 0.
     */
    public long LastChatId;
    public long LastSystemChatId;
    public weddingState WeddingState;


    public static UnityMSBindInfo convert(MSBindInfo gameBindInfo) {
        UnityMSBindInfo unityMSBindInfo=new UnityMSBindInfo();
        unityMSBindInfo.Code=gameBindInfo.code;
        unityMSBindInfo.State=gameBindInfo.state;
        // Assigns the reference, not a copy, so the result and gameBindInfo share one
        // GroupUserInfo, and the instance created by the field initialiser is dropped.
        unityMSBindInfo.GroupUser=gameBindInfo.groupUser;
        unityMSBindInfo.BindInfo=gameBindInfo.bindInfo;
        unityMSBindInfo.Desc=gameBindInfo.desc;
        unityMSBindInfo.VoiceRoomId = gameBindInfo.voiceRoomId;
        unityMSBindInfo.WeddingState = weddingState.convert(gameBindInfo.weddingState);
        // Base64.DEFAULT inserts line breaks every 76 characters and ends non-empty output with a
        // newline, so the stored string carries those line breaks.
        unityMSBindInfo.MatchxRestore = Base64.encodeToString(gameBindInfo.matchxRestore, Base64.DEFAULT);

        return unityMSBindInfo;
    }
}
