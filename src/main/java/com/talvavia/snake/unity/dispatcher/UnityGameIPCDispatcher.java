/*
 * Registers named IPC events from the Unity C# side and answers each one through the message's
 * reply methods. The launch event decodes Base64 protobuf group and match data into the shared
 * GameStatus state, then opens the game activity on the UI thread. The voice events forward to the
 * SkUnityGameVoiceManager singleton, mostly inside RxSchedulers.runUI, and reply with success or
 * failure code 501. The team events share the roomId stored by JoinTeamRoom and the mute lists
 * edited by TeamMuteUserVoice and cleared by TeamUserExit. The speak events join with whatever
 * roomId was last stored, which is null until JoinTeamRoom has run.
 */
package com.talvavia.snake.unity.dispatcher;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.JsonObject;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.json.JsonBuilder;
import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.voice.game.SkUnityGameVoiceManager;
import com.talvavia.snake.net.tcp.packet.SMatch;
import com.talvavia.snake.online.eventbus.entity.GroupUserInfo;
import com.talvavia.snake.online.eventbus.entity.MatchInfo;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.unity.UGameActivity;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.storage.GamePrefUtil;
import com.talvavia.snake.unity.SKUnityContext;
import com.talvavia.snake.unity.ipc.dispatcher.IUnityIPCEventDispatcher;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * 贪吃蛇/吃鸡游戏界面，IPC C#和Native交互类
 */

public class UnityGameIPCDispatcher extends IUnityIPCEventDispatcher {
    /**
     * Written by JoinTeamRoom on the UI thread and read by the speak handlers,
     * TeamStartPlayUserVoice included, which reads it without switching threads, so volatile makes
     * the latest value visible there.
     */
    private volatile String roomId;
    /**
     * Holds uids, meaning the part of a stream id after its last underscore. The whole list is
     * handed to setIgnoreAllTeamUsers and returned by TeamMuteUserVoiceList, and it is only
     * changed inside runUI blocks.
     */
    private List<String> closeSpeakerList=new ArrayList<>();
    /**
     * Holds full stream ids and is added to, removed from and cleared in step with
     * closeSpeakerList.
     */
    private List<String> closeSpeakerStreamList=new ArrayList<>();
    public UnityGameIPCDispatcher() {
        registerEvent("LaunchNativeOnlineGame", msg -> {
            JsonParsing parser = new JsonParsing(msg.getReqData());
            JsonObject result = new JsonObject();

            // This flag later picks connect_type: a true value gives 2 and false or absent gives
            // 1.
            boolean isConnected = parser.get("restore_game", false);
            String groupMember = parser.get("group_member", "");
            String matchInfo = parser.get("match_info", "");
            String bgmInfo = parser.get("bgm_info", "");
            long delayTime = parser.get("delay_time", 0l);
            // The bgm info is stored before any decoding, so it is kept even when the protobuf
            // parsing below throws.
            GamePrefUtil.getInstance().setString("unity_bgm_info", bgmInfo);

            try {
                // A bad Base64 string or protobuf payload throws here, and the whole launch skips
                // to the catch block without touching GameStatus.
                SMatch.SyncGroupMemberNotify syncGroupMemberNotifyPb = SMatch.SyncGroupMemberNotify.parseFrom(Base64.decode(groupMember, Base64.DEFAULT));
                GroupUserInfo GroupUserInfo = new GroupUserInfo();
                GroupUserInfo.initByMatchxProto(syncGroupMemberNotifyPb);
                // Group users are refreshed before the match info is applied, so a failure in the
                // match parse leaves the group data already updated.
                GameStatus.groupInfo.refreshGroupUsersFromUnity(GroupUserInfo);
                //队伍信息
                SMatch.MatchSuccessNotify matchSuccessNotifyPb = SMatch.MatchSuccessNotify.parseFrom(Base64.decode(matchInfo, Base64.DEFAULT));
                MatchInfo matchInfo1 = new MatchInfo();
                matchInfo1.initByMatchxProto(matchSuccessNotifyPb);
                GameStatus.gameInfo.initByMatchEvent(matchInfo1);
                GameStatus.connect_type = (isConnected) ? 2 : 1;
                // The activity start is only posted to the UI thread, so the reply below goes out
                // before the launch happens.
                RxSchedulers.runUI(() -> {
                    UGameActivity.go(SKUnityContext.getContext(), delayTime);
                });

                msg.sendSuccessRspData(result);
            } catch (Exception e) {
                result.addProperty("error", e.toString());
                msg.sendSuccessRspData(result);
            }


        });

        registerEvent("InitVoiceEngine", msg -> {
            RxSchedulers.runUI(() -> {
                // Both an error and a false result reply with 501; only the error case carries a
                // message.
                SkUnityGameVoiceManager.getInstance().initVoiceEngine().subscribe(new SimpleSingleObserver<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        msg.sendFailedRspData(501, e.getMessage());
                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        super.onSuccess(aBoolean);
                        if (aBoolean) {
                            msg.sendSuccessRspData("");
                        } else {
                            msg.sendFailedRspData(501, "");
                        }

                    }
                });
            });

        });

        registerEvent("JoinGroupRoom", msg -> {
            RxSchedulers.runUI(() -> {
                JsonParsing parser = new JsonParsing(msg.getReqData());
                String roomId = parser.get("room_id", "");
                // The callback reports the outcome: true replies with an empty success, and false
                // replies with 501.
                SkUnityGameVoiceManager.getInstance().checkJoinUnityMakeTeamChannel(roomId, aBoolean -> {
                    if (aBoolean) {
                        msg.sendSuccessRspData("");
                    } else {
                        msg.sendFailedRspData(501, "");
                    }
                });
            });

        });

        registerEvent("LeaveGroupRoom", msg -> {
            RxSchedulers.runUI(() -> {
                SkUnityGameVoiceManager.getInstance().checkExitUnityMakeTeamChannel(aBoolean -> {
                    if (aBoolean) {
                        msg.sendSuccessRspData("");
                    } else {
                        msg.sendFailedRspData(501, "");
                    }
                });
            });

        });

        registerEvent("DestroyGroupRoom", msg -> {
            RxSchedulers.runUI(() -> {

                SkUnityGameVoiceManager.getInstance().unityDestroyVoiceEngine(aBoolean -> {
                    if (aBoolean) {
                        msg.sendSuccessRspData("");
                    } else {
                        msg.sendFailedRspData(501, "");
                    }
                });

            });
        });

        registerEvent("OpenGroupMicrophoneAndVoice", msg -> {
            RxSchedulers.runUI(() -> {
                // The argument is a close flag, so false opens the mic and speaker. Both calls are
                // subscribed and not awaited, so success is sent at once whatever their outcome.
                SkUnityGameVoiceManager.getInstance().closeMakeTeamMic(false).subscribe();
                SkUnityGameVoiceManager.getInstance().closeMakeTeamSpeaker(false).subscribe();
                msg.sendSuccessRspData("");
            });

        });

        registerEvent("CloseGroupMicrophoneAndVoice", msg -> {
            RxSchedulers.runUI(() -> {
                // True closes both mic and speaker, and the reply does not wait for either call to
                // finish.
                SkUnityGameVoiceManager.getInstance().closeMakeTeamMic(true).subscribe();
                SkUnityGameVoiceManager.getInstance().closeMakeTeamSpeaker(true).subscribe();
                msg.sendSuccessRspData("");
            });

        });

        registerEvent("OpenGroupMicrophoneOnly", msg -> {
            RxSchedulers.runUI(() -> {
                // These three single-device handlers follow the same pattern, using one close flag
                // each and giving an immediate success.
                SkUnityGameVoiceManager.getInstance().closeMakeTeamMic(false).subscribe();
                msg.sendSuccessRspData("");
            });

        });

        registerEvent("CloseGroupMicrophoneOnly", msg -> {
            RxSchedulers.runUI(() -> {
                SkUnityGameVoiceManager.getInstance().closeMakeTeamMic(true).subscribe();
                msg.sendSuccessRspData("");
            });

        });

        registerEvent("OpenGroupVoiceOnly", msg -> {
            RxSchedulers.runUI(() -> {
                SkUnityGameVoiceManager.getInstance().closeMakeTeamSpeaker(false).subscribe();
                msg.sendSuccessRspData("");
            });

        });

        //吃鸡 全部加入 口袋房
        registerEvent("JoinTeamRoom", msg -> {
            RxSchedulers.runUI(() -> {
                JsonParsing parser = new JsonParsing(msg.getReqData());
                String roomId = parser.get("room_id", "");
                // The local shadows the field, so this. is needed to keep the room id for the
                // later speak events.
                this.roomId=roomId;
                // Passing false joins without the own-user flag that joinChanel sets. Replies come
                // from doOnSuccess and doOnError, and the empty subscribe consumers stop the error
                // from going further.
                SkUnityGameVoiceManager.getInstance().CheckJoinUnityAllTeamChannel(roomId, false)
                        .doOnSuccess(aBoolean -> {
                            msg.sendSuccessRspData("");
                        }).doOnError(throwable -> msg.sendFailedRspData(501, ""))
                        .subscribe(aBoolean -> { }, throwable -> { });
            });

        });

        //吃鸡 离开队伍
        registerEvent("LeaveTeamRoom", msg -> {
            RxSchedulers.runUI(() -> {
                // Leaving only closes the all-team mic, and the stored roomId and mute lists stay
                // as they are.
                SkUnityGameVoiceManager.getInstance().closeAllTeamMic(true)
                        .doOnSuccess(aBoolean -> {
                            msg.sendSuccessRspData("");
                        }).doOnError(throwable -> msg.sendFailedRspData(501, ""))
                        .subscribe();
            });

        });

        //吃鸡 关闭/打开某个队友的耳机
        registerEvent("TeamMuteUserVoice", msg -> {
            RxSchedulers.runUI(() -> {
                JsonParsing jsonParsing = new JsonParsing(msg.getReqData());
                String stream_id = jsonParsing.get("stream_id", "");//流指定队友id
                // For example, "team_9_123" gives "123", while "abc" or "abc_" give an empty
                // string.
                String extract= extractUid(stream_id);
                boolean mute = jsonParsing.get("mute", false);//关闭/打开队友声音

                // An empty uid leaves both lists unchanged, but the ignore list and speaker calls
                // below still run.
                if (!TextUtils.isEmpty(extract)){
                    if (mute){
                        // The contains check keeps each uid once, so muting the same teammate
                        // twice does not add a duplicate.
                        if (!closeSpeakerList.contains(extract)) {
                            closeSpeakerList.add(extract);
                            closeSpeakerStreamList.add(stream_id);
                        }
                    }else {
                        closeSpeakerList.remove(extract);
                        closeSpeakerStreamList.remove(stream_id);
                    }
                }

                // The full current list is pushed on every call, and then the all-team speaker is
                // set with the same mute flag.
                SkUnityGameVoiceManager.getInstance().setIgnoreAllTeamUsers(closeSpeakerList);
                SkUnityGameVoiceManager.getInstance().closeAllTeamSpeaker(mute)
                        .doOnSuccess(aBoolean -> msg.sendSuccessRspData("")) .doOnError(throwable -> msg.sendFailedRspData(501, "")).subscribe();
            });
        });

        //吃鸡 获取关闭耳机队友列表
        registerEvent("TeamMuteUserVoiceList", msg -> {
            RxSchedulers.runUI(() -> {
                JsonBuilder builder = new JsonBuilder();
                // The list is first turned into a JSON array string, and that string is stored as
                // the value of "msg".
                msg.sendSuccessRspData(builder.put("msg", GsonExt.get().toJson(closeSpeakerList)).toJson());

            });

        });


        //吃鸡 设置自己开始讲话
        registerEvent("TeamSelfStartSpeak", msg -> {
            RxSchedulers.runUI(() -> {
                // Passing the logged-in uid makes joinChanel open the own mic rather than a
                // teammate's speaker.
                joinChanel(msg,roomId, LoginHelper.getUid());
            });

        });

        //吃鸡 设置自己停止讲话
        registerEvent("TeamSelfStopSpeak", msg -> {
            RxSchedulers.runUI(()->{
                Log.d("AudioBridgeUtil", "registerAudioVolume: 我说完了");
                // The mic is force-closed with no subscription, and the reply is sent at once.
                SkUnityGameVoiceManager.getInstance().forceCloseAllTeamMic();
                msg.sendSuccessRspData("");
            });

        });

        //吃鸡 设置某个队友开始讲话
        registerEvent("TeamStartPlayUserVoice", msg -> {
            // This handler has no runUI, so the parsing and the join run on the thread that
            // dispatched the message.
            JsonParsing jsonParsing = new JsonParsing(msg.getReqData());
            //拉流用的队友id
            String userId = extractUid(jsonParsing.get("stream_id", ""));
            joinChanel(msg,roomId, userId);
        });

        //吃鸡 设置某个队友停止讲话
        registerEvent("TeamStopPlayUserVoice", msg -> {
            JsonParsing jsonParsing = new JsonParsing(msg.getReqData());
            //拉流用的队友id
            String userId = extractUid(jsonParsing.get("stream_id", ""));
            Log.d("AudioBridgeUtil", "registerAudioVolume: "+userId+"说完了");
            // The speaker is closed and success is replied straight away on the dispatch thread.
            SkUnityGameVoiceManager.getInstance().forceCloseAllTeamUserSpeaker(userId);
            msg.sendSuccessRspData("");
        });

        //吃鸡 离开队伍 清空状态
        registerEvent("TeamUserExit", msg -> {
            RxSchedulers.runUI(() -> {
                // Both lists are cleared before leaving the channels, so a later
                // TeamMuteUserVoiceList returns an empty array.
                closeSpeakerList.clear();
                closeSpeakerStreamList.clear();
                SkUnityGameVoiceManager.getInstance().exitChannels();
                msg.sendSuccessRspData("");
            });
        });
    }

    /**
     * Returns the text after the last underscore, or an empty string when there is none or the
     * underscore is last.
     */
    public static String extractUid(String streamId) {
        int index = streamId.lastIndexOf('_');
        // The second test rejects a trailing underscore, so index + 1 is always a valid start with
        // at least one character.
        if (index != -1 && index < streamId.length() - 1) {
            return streamId.substring(index + 1);
        }
        return "";
    }

    /**
     * The own-user flag is true only for a non-empty uid equal to LoginHelper.getUid(), and an
     * empty or foreign uid leaves it false.
     */
    private static void joinChanel(UnityIPCMsg msg,String roomId,String uid){
        boolean state=false;
        if (!TextUtils.isEmpty(uid)){
            if (uid.equals(LoginHelper.getUid())){
                state=true;
            }
        }
        // The lambda below needs an effectively final copy of the flag.
        boolean finalState = state;

        // A success reply is sent only when the join reports true: own uid opens the mic, any other
        // uid opens that teammate's speaker. A join error sends a failure reply.
        SkUnityGameVoiceManager.getInstance().CheckJoinUnityAllTeamChannel(roomId, state).doOnSuccess(aBoolean -> {
            if (aBoolean){
                if (finalState){
                    Log.d("AudioBridgeUtil", "joinChanel: 我开始说");
                    SkUnityGameVoiceManager.getInstance().forceOpenAllTeamMic();
                }else {
                    Log.d("AudioBridgeUtil", "joinChanel: "+uid+"开始说");
                    SkUnityGameVoiceManager.getInstance().forceOpenAllTeamUserSpeaker(uid);
                }
                msg.sendSuccessRspData("");
            }
        }).subscribe(aBoolean -> { }, throwable -> msg.sendFailedRspData(501, ""));

    }

}
