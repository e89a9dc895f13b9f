/*
 * Executes voice and audio commands sent from Unity as JSON objects with an integer cmd.
 * doAudioAction selects the handler by cmd, driving SkGameVoiceManager for channels, microphone,
 * speakers and volume, or writing preference flags for sound toggles. Several handlers reply to
 * Unity through UnityBindPublisher only after an asynchronous result arrives and is true.
 * closeSpeakerList is shared state: the uids whose loudspeaker audio is blocked, kept across calls
 * until the release command clears it.
 */
package com.talvavia.snake.unity.audio;

import android.text.TextUtils;
import android.util.Log;

import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.voice.game.SkGameVoiceManager;
import com.talvavia.snake.online.main.ui.team.audio.AudioMsgManager;
import com.talvavia.snake.storage.GamePrefUtil;
import com.talvavia.snake.storage.UserPrefUtil;
import com.talvavia.snake.unity.UnityBindPublisher;
import com.talvavia.snake.unity.model.DataModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioBridgeUtil {
    //打开麦克风
    private static final int native_cmd_open_audio = 1;
    //退出频道
    private static final int native_cmd_exit_audio = 2;
    //是否说话(设置静音模式)
    private static final int native_cmd_speak_state = 3;
    //是否屏蔽大喇叭
    private static final int native_cmd_louder_state = 4;
    //是否屏蔽预设语音
    private static final int native_cmd_future_state = 5;
    //获取权限
    private static final int native_cmd_permission = 6;
    //注册音量
    private static final int native_cmd_audio_volume_state = 7;
    //更改音源
    private static final int native_cmd_switch_audio_state = 8;

    /**
     * Release command: clears the blocked speaker list and leaves all channels.
     */
    private static final int native_cmd_release = 9;

    /**
     * Speaking-state command: copies is_speaking into AudioMsgManager.
     */
    private static final int native_cmd_speaking_state = 10;

    private static final String TAG = "AudioBridgeUtil";

    /**
     * Each add, remove and contains call on this list is synchronized by the wrapper; duplicates
     * are avoided by the contains check before add.
     */
    private static final List<String> closeSpeakerList = Collections.synchronizedList(new ArrayList<>());

    public static void doAudioAction(JSONObject data) {
        LogUtils.i(TAG, "doAudioAction, data=" + data);
        try {
            // A missing or non-integer cmd throws JSONException, which is caught below, so nothing
            // runs; an unknown cmd matches no branch and does nothing.
            int cmd = data.getInt("cmd");
            if (cmd == native_cmd_open_audio) {
                joinChanel(data);
            } else if (cmd == native_cmd_exit_audio) {
                // subscribe() with no callbacks only starts the returned operation; exit behaves
                // like the speak-state command with close set to true.
                SkGameVoiceManager.getInstance().closeAllTeamMic(true)
                        .subscribe();
            } else if (cmd == native_cmd_speak_state) {
                boolean close = data.getBoolean("close");
                SkGameVoiceManager.getInstance().closeAllTeamMic(close)
                        .subscribe();
            } else if (cmd == native_cmd_louder_state) {

                // A missing close or speakUid key throws and aborts the whole command before any
                // list change.
                boolean close = data.getBoolean("close");
                String speakUid = data.getString("speakUid");
                //是否为空
                if (!TextUtils.isEmpty(speakUid)) {
                    if (close) {
                        if (!closeSpeakerList.contains(speakUid)) {
                            closeSpeakerList.add(speakUid);
                        }

                    } else {
                        closeSpeakerList.remove(speakUid);
                    }
                }
                //屏蔽接口设置
                SkGameVoiceManager.getInstance().setIgnoreAllTeamUsers(closeSpeakerList);
                SkGameVoiceManager.getInstance().closeAllTeamSpeaker(close)
                        .subscribe();
            } else if (cmd == native_cmd_future_state) {
                boolean close = data.getBoolean("close");
                // Stored inverted: close=true writes false to AudioMsgOpen.
                UserPrefUtil.getInstance().setBoolean("AudioMsgOpen", !close);
            } else if (cmd == native_cmd_permission) {
                checkPermission(data);
            } else if (cmd == native_cmd_audio_volume_state) {
                registerAudioVolume(data);
            } else if (cmd == native_cmd_switch_audio_state) {
                switchVoice(data);
            } else if (cmd == native_cmd_release) {
                closeSpeakerList.clear();
                SkGameVoiceManager.getInstance().exitChannels();
            } else if (cmd == native_cmd_speaking_state) {
                AudioMsgManager.getInstance().isOtherSpeaking = data.getBoolean("is_speaking");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the team channel with canSpeak; only when the join result is true does it adjust mic
     * or speaker and send Unity a callback built from the original data. For speakUid equal to the
     * own uid with canSpeak true, the own mic is opened; for another uid with canSpeak false, that
     * user's speaker is opened; the other two combinations only join.
     */
    private static void joinChanel(JSONObject data) throws JSONException {
        //是否拥有权限
        boolean canSpeak = data.getBoolean("canSpeak");
        //舞台目前说话人uid
        String speakUid = data.getString("speakUid");
        Runnable runnable = () -> {
            if (!TextUtils.isEmpty(speakUid)) {
                boolean isSelf = speakUid.equals(LoginHelper.getUid());
                if (isSelf && canSpeak) {
                    Log.d(TAG, "joinChanel: 我开始说");
                    SkGameVoiceManager.getInstance().forceOpenAllTeamMic();
                } else if (!isSelf && !canSpeak) {
                    Log.d(TAG, "joinChanel: " + speakUid + "开始说");
                    SkGameVoiceManager.getInstance().forceOpenAllTeamUserSpeaker(speakUid);
                }
            }
        };
        SkGameVoiceManager.getInstance().joinAllTeamChannel(canSpeak).doOnSuccess(result -> {
            if (result) {
                runnable.run();
                //进入频道后回调给unity
                UnityBindPublisher.sendMessage(UnityBindPublisher.createNativeCallBackModel(data));

            }
        }).subscribe();

    }


    private static void checkPermission(JSONObject obj) {
        // Replies only when permission is granted, adding result=true to the callback; a denial
        // sends Unity nothing.
        SkGameVoiceManager.getInstance().requestVoicePermission().doOnSuccess(result -> {
            if (result) {
                DataModel dataModel = UnityBindPublisher.createNativeCallBackModel(obj);
                dataModel.addParam("result", result);
                UnityBindPublisher.sendMessage(dataModel);
            }
        }).subscribe();

    }

    private static void registerAudioVolume(JSONObject obj) throws JSONException {
        boolean close = obj.getBoolean("close");
        String speakUid = obj.getString("speakUid");
        Log.d(TAG, "registerAudioVolume speakUid=" + speakUid + ",isSelf=" + speakUid.equals(LoginHelper.getUid()) + ",close=" + close);
        // close=true ends a speaker's turn: the own mic is closed if speakUid is the own uid,
        // otherwise that user's speaker is closed, then volume reporting stops. close=false
        // registers a listener that sends each volume to Unity as command 4.
        if (close) {
            if (!TextUtils.isEmpty(speakUid)) {
                boolean isSelf = speakUid.equals(LoginHelper.getUid());
                if (isSelf) {
                    Log.d(TAG, "registerAudioVolume: 我说完了");
                    SkGameVoiceManager.getInstance().forceCloseAllTeamMic();
                } else {
                    Log.d(TAG, "registerAudioVolume: " + speakUid + "说完了");
                    SkGameVoiceManager.getInstance().forceCloseAllTeamUserSpeaker(speakUid);
                }
            }
            SkGameVoiceManager.getInstance().unregisterAllTeamVolume();
        } else {
            SkGameVoiceManager.getInstance().registerAllTeamVolume(volume -> {
                UnityBindPublisher.sendMessage(DataModel.newBuilder().setCommand(4).addParam("volume", volume));
            });
        }

    }

    /*  switchVoice
     *  type  1：背景音乐 2：游戏声音 3：gif声音
     *  close 是否关闭这些声音
     * */
    private static void switchVoice(JSONObject data) throws JSONException {
        boolean close = data.getBoolean("close");
        int type = data.getInt("type");
        // Each flag is stored inverted from close, e.g. type 2 with close=false writes true to
        // game_voc; any other type is ignored.
        switch (type) {
            case 1:
                GamePrefUtil.getInstance().setBoolean("game_bg_voc", !close);
                break;
            case 2:
                GamePrefUtil.getInstance().setBoolean("game_voc", !close);
                break;
            case 3:
                GamePrefUtil.getInstance().setBoolean("game_gif_sound", !close);
                break;
            default:
                break;
        }
    }
}
