/*
 * Runs push-to-talk team voice messages. A button click sends a start or end command through
 * GameCmdApi. The echoed commands arrive in processorAudioAction, which decides whether the local
 * player speaks or listens to a teammate. Both roles join the team channel through
 * SkGameVoiceManager, and the frame-driven GameFrame countdown ends a turn when its time runs out.
 * processorAudioAction applies its changes to the shared currentAudioType, isOtherSpeaking and
 * speakingUid on the main looper. Results reach the registered Action and IAudioAction listeners
 * through posts on mainHandler. The receive switch is saved under the AudioMsgOpen preference.
 */
package com.talvavia.snake.online.main.ui.team.audio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.MainThread;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.HotConfig;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.room.IRoomAssembly;
import com.talvavia.snake.call.action.Action;
import com.talvavia.snake.call.action.ActionII;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.media.SoundPlayer;
import com.talvavia.snake.module.voice.game.SkGameVoiceManager;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.net.tcp.api.game.GameCmdApi;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.controller.GameFrameObserver;
import com.talvavia.snake.online.main.ui.team.OTeamScoreView;
import com.talvavia.snake.online.main.voiceChat.TeamVoiceManager;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.storage.UserPrefUtil;

import java.util.ArrayList;
import java.util.List;

public class AudioMsgManager {

    /**
     * AudioStartPack and AudioEndPack are command actions, while AudioPrepare to AudioClose are
     * button states. AudioStartPack and AudioPrepare share the value 1, and AudioEndPack and
     * AudioSpeak share 2, so a value must not be read as both kinds. AudioReset only tells
     * listeners to reset their display.
     */
    public static final int AudioReset = -1;
    public static final int AudioStartPack = 1;
    public static final int AudioEndPack = 2;
    public static final int AudioPrepare = 1; //准备中
    public static final int AudioSpeak = 2; //说话中
    public static final int AudioEnable = 3; //可说话
    public static final int AudioDisable = 4; //其他人说话不可按下
    public static final int AudioClose = 5; //接收消息关闭

    /**
     * Keys under which getSoundPlayer loads the two raw sounds.
     */
    private static final int SoundZe = 1;
    private static final int SoundDing = 2;

    /**
     * onAudioBtClick branches on this button state. The bare literals 3 and 4 used elsewhere are
     * AudioEnable and AudioDisable.
     */
    private volatile int currentAudioType;
    private Action<Integer> audioStateAction;
    private IAudioAction audioAction;
    private Runnable audioSwitchAction;
    private SoundPlayer soundPlayer;
    /**
     * Set by the first start command that gets past the guards and cleared only by resetSpeakInfo.
     * It is set whether the speaker is a teammate or the local player, and while it is set any
     * further start is ignored.
     */
    public volatile boolean isOtherSpeaking = false;
    private volatile String speakingUid;
    private GameFrame gameFrame = new GameFrame();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * add does not check for duplicates, and remove drops one entry, so a uid added twice stays
     * muted after one removal.
     */
    private List<String> closeSpeakers = new ArrayList<>();

    private volatile boolean isVoiceLower = false;

    /**
     * A join that is not done after 2000 ms fails. The speak step starts at least 500 ms after the
     * join request. The speaker gets a 5000 ms countdown, and listeners give up 2000 ms later than
     * that.
     */
    private static final int MaxJoinChannelTime = 2000;
    private static final int MinJoinChannelTime = 500;
    private static final int MaxSpeakTime = 5000;
    //处理超时
    private Runnable timeOutTask = new Runnable() {
        @Override
        public void run() {
            log("joinChannel timeOut");
            resetSpeakInfo();
            GameCmdApi.sendAudioCmd(AudioEndPack);
            setAudioStatus(3);
            showToast("讲话开启失败，请重试");
        }
    };

    public AudioMsgManager() {

    }

    private static class SingleHolder {
        private static final AudioMsgManager holder = new AudioMsgManager();
    }

    /**
     * Holder-class idiom: the class loader creates the instance once, on the first call.
     */
    public static AudioMsgManager getInstance() {
        return SingleHolder.holder;
    }

    public static boolean isVoiceLower() {
        return getInstance().isVoiceLower;
    }


    /**
     * In AudioEnable this only asks for the microphone and sends a start command; speaking begins
     * when the server echoes it into processorAudioAction. In AudioSpeak it ends the turn at once.
     * In AudioClose it turns receiving back on, and in AudioDisable it only shows a toast. A click
     * in AudioPrepare does nothing, and during maintenance every click is refused.
     */
    public void onAudioBtClick(View view) {
        if (HotConfig.getConfig().inMaintenanceTime(ServerTimeHelper.getCorrectTimeSeconds())) {
            ToastUtil.show(HotConfig.getConfig().maintenance_toast);
            return;
        }
        if (currentAudioType == 3) {
            // With fewer than 2 team members the start command is never sent.
            if (OTeamScoreView.teamCount < 2) {
                showToast("队内至少2人才可以对讲");
                return;
            }
            SkGameVoiceManager.getInstance().requestVoicePermission()
                    .doOnSuccess(aBoolean -> {
                        if (aBoolean) {
                            GameCmdApi.sendAudioCmd(AudioStartPack);
                        } else {
                            showToast("请在系统设置里打开麦克风权限");
                        }
                    }).subscribe();
        } else if (currentAudioType == 2) {
            GameCmdApi.sendAudioCmd(AudioEndPack);
            resetSpeakInfo();
            closeSpeak();
        } else if (currentAudioType == 5) {
            openAudioFuture();
        } else if (currentAudioType == 4) {
            showToast("其他人说完才可讲话");
        }
    }

    /**
     * 处理来自命令的对讲事件
     * @param turnNum  此命令的回合
     * @param lastRecNum  收到的最大回合
     * @param action 1开始 2结束
     * @param uid 说话的人
     */
    public void processorAudioAction(int turnNum, int lastRecNum, int action, String uid) {
        // These guards drop the command before any state changes, so a start dropped here leaves
        // the speaking slot free.
        if (HotConfig.getConfig().inMaintenanceTime(ServerTimeHelper.getCorrectTimeSeconds())) return;
        if (TeamVoiceManager.needHideGameTeamVoice()) return; //需要隐藏队伍语音时不处理对讲
        if (AssemblyServer.get(IRoomAssembly.class).isInVoiceRoom()) return; //语音房内不处理对讲
        // The rest runs on the main looper, so successive commands change state in the order they
        // arrived.
        mainHandler.post(() -> {
            log("processorAudioAction turnNum = " + turnNum + " lastRecNum = " + lastRecNum + "action = " + action + " uid = " + uid);
            if (action == AudioStartPack) {
                log("AudioStartPack");
                if (isOtherSpeaking) return; //其他人对讲中
                // The slot is taken before the staleness and receive-switch checks. A stale or
                // unreceived start therefore still blocks later starts until an end command or
                // timer frees it.
                isOtherSpeaking = true;
                speakingUid = uid;
                // A start is stale when its turn is more than 120 behind the newest one received.
                // With turnNum 100, lastRecNum 221 drops it and 220 lets it through.
                if ((turnNum + 120) < lastRecNum) return; //过期了
                if (!isAudioFutureOpen()) return; //接收对讲开关
                if (TextUtils.equals(uid, LoginHelper.getUid())) {//自己说话
                    showAudioStatus(AudioPrepare, MaxSpeakTime / 1000, 0);
                    setAudioStatus(AudioPrepare);
                    getSoundPlayer().play(SoundZe);
                    // Stops any countdown still running, so the register below starts from a full
                    // 5 s.
                    gameFrame.unregister();//防止未结束
                    joinChannelWithTimeOut(() -> {//最大等待2s
                        setBgMusicChange(false);
                        getSoundPlayer().play(SoundDing);
                        setAudioStatus(AudioSpeak);
                        showAudioStatus(AudioSpeak, MaxSpeakTime / 1000, 0);
                        // With time left, each tick calls zegoPublishSelfAllTeamAudio, which opens
                        // the microphone only once per turn. At zero the turn ends locally and
                        // AudioEndPack is sent.
                        gameFrame.register(MaxSpeakTime, (seconds, volume) -> {
                            showAudioStatus(AudioSpeak, seconds, volume);
                            if (seconds <= 0) {
                                getSoundPlayer().play(SoundZe);
                                closeSpeak();
                                resetSpeakInfo();
                                setAudioStatus(3);
                                GameCmdApi.sendAudioCmd(AudioEndPack);
                            } else {
                                zegoPublishSelfAllTeamAudio();
                            }
                        });
                    });
                } else { //别人说话
                    // A teammate is speaking. The button goes to AudioDisable, and this client
                    // joins as a listener and plays that uid's audio. If the uid is muted,
                    // closeLouder is called instead of lowering the music.
                    setAudioStatus(4);
                    joinAudioChannel(false, () -> {
                        showAudioMsg(uid);
                        zegoStartPlayTargetAllTeamAudio(uid);
                        if (isCloseSpeaker(uid)) {
                            log("禁言： uid = " + uid);
                            closeLouder();
                        } else {
                            setBgMusicChange(false);
                        }
                    });

                    // Fallback after 7000 ms: if no end command has come, the speaker's playback
                    // stops and the button returns to AudioEnable. Ticks with time left are
                    // ignored.
                    gameFrame.register(MaxSpeakTime + 2000, (seconds, volume) -> {
                        if (seconds > 0) return;
                        getSoundPlayer().play(SoundZe);
                        zegoStopPlayTargetAllTeamAudio(uid);
                        resetSpeakInfo();
                        setAudioStatus(3);
                    });
                }
            } else {
                // Any action other than AudioStartPack counts as an end. The stored speakingUid is
                // stopped, not the command's uid.
                log("AudioEndPack");
                zegoStopPlayTargetAllTeamAudio(speakingUid);
                resetSpeakInfo();
                // Cleanup runs even when receiving is off, but in that case the button stays in
                // AudioClose.
                if (!isAudioFutureOpen()) return; //接收对讲开关
                setAudioStatus(3);
            }
        });


    }

    /**
     * Frees the slot, stops the countdown, restores the music and resets the status display.
     * currentAudioType is left unchanged, so each caller sets the button state itself.
     */
    private void resetSpeakInfo() {
        log("resetSpeakInfo");
        isOtherSpeaking = false;
        speakingUid = "";
        gameFrame.unregister();
        setBgMusicChange(true);
        showAudioStatus(AudioReset, 0, 0);
    }

    public boolean hasSpeaker() {
        return isOtherSpeaking;
    }


    /**********************************接口回调给 view**********************************/
    private void showAudioStatus(int audioStatus, int second, int volume) {
        // The call is dropped when no IAudioAction is registered at the time the post runs.
        mainHandler.post(() -> {
            if (audioAction != null) {
                audioAction.onAudioStatus(audioStatus, second, volume);
            }
        });
    }

    /**
     * Only one listener is kept, and each registration replaces the last.
     */
    public void registerAudioStateAction(Action<Integer> action) {
        this.audioStateAction = action;
    }

    public void unregisterAudioStateAction() {
        this.audioStateAction = null;
    }


    public void registerAudioAction(IAudioAction action) {
        this.audioAction = action;
    }

    public void unregisterAudioAction() {
        this.audioAction = null;
    }

    /**
     * The state is stored at once, so the next click sees it. The listener is only told through a
     * post, after the current main-thread work finishes.
     */
    public void setAudioStatus(int audioType) {
        log("setAudioStatus = " + audioType);
        this.currentAudioType = audioType;
        mainHandler.post(() -> {
            if (audioStateAction != null) {
                audioStateAction.onAction(audioType);
            }
        });
    }

    public void showToast(String msg) {
        mainHandler.post(() -> {
            if (audioAction != null) {
                audioAction.onToast(msg);
            }
        });
    }

    private void showAudioMsg(String uid) {
        if (TextUtils.isEmpty(uid)) return;
        mainHandler.post(() -> {
            if (audioAction != null) {
                audioAction.onAudioMsg(uid);
            }
        });
    }


    private static void log(String msg) {
        Log.i("AudioMsg", msg);
    }

    /**********************************对讲处理**********************************/
    private void joinChannelWithTimeOut(Runnable runnable) {
        log("joinChannelWithTimeOut");
        long currentTime = System.currentTimeMillis();
        joinAudioChannel(true, () -> {
            mainHandler.removeCallbacks(timeOutTask);
            long interval = System.currentTimeMillis() - currentTime;
            if (interval < MinJoinChannelTime) {
                mainHandler.postDelayed(runnable, MinJoinChannelTime - interval);
            } else {
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
        mainHandler.postDelayed(timeOutTask, MaxJoinChannelTime);
    }

    /**
     * Saves the switch as on and tells the switch listener. If a teammate is already speaking, it
     * joins as a listener and plays them, and the button becomes AudioDisable; otherwise it
     * becomes AudioEnable.
     */
    public void openAudioFuture() {
        log("openAudioFuture");
        UserPrefUtil.getInstance().setBoolean("AudioMsgOpen", true);
        if (audioSwitchAction != null) {
            audioSwitchAction.run();
        }
        if (isOtherSpeaking) {
            joinAudioChannel(false, () -> {
                showAudioMsg(speakingUid);
                zegoStartPlayTargetAllTeamAudio(speakingUid);
                if (isCloseSpeaker(speakingUid)) {
                    log("禁言： uid = " + speakingUid);
                    closeLouder();
                } else {
                    setBgMusicChange(false);
                }
            }); //接收消息
        }
        setAudioStatus(!isOtherSpeaking ? 3 : 4);
        showToast("对讲功能已开启");
    }

    public void closeAudioFuture() {
        log("closeAudioFuture");
        // If the local player holds the slot, the end command lets teammates speak.
        // isOtherSpeaking is not cleared here, so a later end command still frees it.
        if (isOtherSpeaking && TextUtils.equals(speakingUid, LoginHelper.getUid())) { //自己还在说话时需要发个end
            GameCmdApi.sendAudioCmd(AudioEndPack);
        }
        exitAudioChannel();
        UserPrefUtil.getInstance().setBoolean("AudioMsgOpen", false);
        if (audioSwitchAction != null) {
            audioSwitchAction.run();
        }
        setBgMusicChange(true);
        setAudioStatus(AudioClose);
        showAudioStatus(AudioReset, 0, 0);
    }


    public void registerAudioSwitch(Runnable runnable) {
        this.audioSwitchAction = runnable;
    }

    public void unregisterAudioSwitch() {
        this.audioSwitchAction = null;
    }


    /**********************************禁言**********************************/
    public void addCloseSpeaker(String uid) {
        closeSpeakers.add(uid);
        zegoSetIgnoreUidList(closeSpeakers);
        closeLouder();
        showToast("已屏蔽TA的讲话");
    }

    /**
     * openLouder runs even if the uid was not in the list.
     */
    public void removeCloseSpeaker(String uid) {
        closeSpeakers.remove(uid);
        zegoSetIgnoreUidList(closeSpeakers);
        openLouder();
    }

    public boolean isCloseSpeaker(String uid) {
        return closeSpeakers.contains(uid);
    }


    /**********************************关闭扬声器**********************************/
    private void closeLouder() {
        SkGameVoiceManager.getInstance().closeAllTeamSpeaker(true).subscribe();
    }

    private void openLouder() {
        SkGameVoiceManager.getInstance().closeAllTeamSpeaker(false).subscribe();
    }


    /**********************************静态方法**********************************/
    public static boolean isAudioFutureOpen() { //是否开启消息接受
        // Receiving counts as on until it is first saved as off.
        return UserPrefUtil.getInstance().getBoolean("AudioMsgOpen", true);
    }

    public static void checkMatchAudioPermission(Context context, Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    /**********************************音乐管理**********************************/
    /**
     * 音乐变小
     */
    private void setBgMusicChange(boolean open) {
        isVoiceLower = !open;
        log("setBgMusicChange isVoiceLower = " + isVoiceLower);
        mainHandler.post(() -> {
            if (audioAction != null) {
                audioAction.onBgMusicChange(open);
            }
        });
    }

    private SoundPlayer getSoundPlayer() {
        // Created and loaded on first use. release sets it to null, so a later play builds and
        // loads it again.
        if (soundPlayer == null) {
            soundPlayer = new SoundPlayer();
            soundPlayer.load(SoundZe, R.raw.team_audio_ze);
            soundPlayer.load(SoundDing, R.raw.team_audio_ding);
        }
        return soundPlayer;
    }

    /**
     * A countdown driven by GameFrameObserver frames. Each frame takes the game's turn_time off
     * remainTime and reports the whole seconds left, rounded up, with the latest team volume. For
     * example, 5000 ms with turn_time 100 reports 5 after the first frame (4900 ms) and 0 after
     * the fiftieth. If a frame finds remainTime already at 0 or below, it reports (0, 0) and
     * unregisters.
     */
    private static class GameFrame implements GameFrameObserver.FrameAction {
        private volatile ActionII<Integer, Integer> secondAction;
        private volatile int volumeNum; //音量
        private int remainTime;

        @Override
        public void onFrame(int frame, int totalFrame) {
            if (secondAction == null) return;
            if (remainTime <= 0) {
                if (secondAction != null) {
                    secondAction.onAction(0, 0);
                }
                unregister();
            } else {
                remainTime -= GameStatus.gameInfo.turn_time;
                if (secondAction != null) {
                    secondAction.onAction((int) Math.ceil(remainTime / 1000f), volumeNum);
                }
            }
        }

        /**
         * Clears the volume and sets the time and action before the frame and volume observers are
         * registered.
         */
        public void register(int time, ActionII<Integer, Integer> action) {
            volumeNum = 0;
            remainTime = time;
            secondAction = action;
            GameFrameObserver.register(this);
            SkGameVoiceManager.getInstance().registerAllTeamVolume(integer -> volumeNum = integer);
        }

        public void unregister() {
            volumeNum = 0;
            remainTime = 0;
            secondAction = null;
            GameFrameObserver.unregister(this);
            SkGameVoiceManager.getInstance().unregisterAllTeamVolume();
        }

    }


    private void zegoStopPlayTargetAllTeamAudio(String targetUid) {
        SkGameVoiceManager.getInstance().forceCloseAllTeamUserSpeaker(targetUid);
    }

    private void zegoStartPlayTargetAllTeamAudio(String targetUid) {
        SkGameVoiceManager.getInstance().forceOpenAllTeamUserSpeaker(targetUid);
    }

    private void zegoSetIgnoreUidList(List<String> uidList) {
        SkGameVoiceManager.getInstance().setIgnoreAllTeamUsers(uidList);
    }


    /**********************************************************************************************
     * 专门控制加入房间发送语音流的部分
     **********************************************************************************************/
    private boolean isPublishingSelfAllTeamAudio = false;

    /**
     * 发送语音流，已在发送中则不重复处理
     */
    private void zegoPublishSelfAllTeamAudio() {
        // The per-frame callback calls this on every tick, and the flag lets the microphone open
        // only once. closeSpeak clears it.
        if (isPublishingSelfAllTeamAudio) {
            return;
        }
        isPublishingSelfAllTeamAudio = true;
        SkGameVoiceManager.getInstance().forceOpenAllTeamMic();
    }

    /**
     * 取消发送语音流动作
     */
    private void zegoUnPublishSelfAllTeamAudio() {
        isPublishingSelfAllTeamAudio = false;
        SkGameVoiceManager.getInstance().forceCloseAllTeamMic();
    }

    /**
     * speak picks the speaker or listener role. runnable is posted to the main thread only when
     * the join reports true.
     */
    private void joinAudioChannel(boolean speak, Runnable runnable) {
        log("joinAudioChannel");
        SkGameVoiceManager.getInstance().joinAllTeamChannel(speak)
                .doOnSuccess(aBoolean -> {
                    if (aBoolean && runnable != null) {
                        MainHandlerUtil.post(runnable);
                    }
                }).subscribe();
    }


    private void exitAudioChannel() {
        log("exitAudioChannel");
        SkGameVoiceManager.getInstance().exitAllTeamChanel();
    }


    private void closeSpeak() {
        log("closeSpeak");
        zegoUnPublishSelfAllTeamAudio();
        SkGameVoiceManager.getInstance().closeAllTeamMic(true).subscribe();
    }

    @MainThread
    public void release() {
        // Runs on the UI thread. All pending posts are removed first, including timeOutTask and a
        // delayed speak step. The posts that resetSpeakInfo makes afterwards still run. The mute
        // list is emptied and passed on before leaving the channel.
        RxSchedulers.runUI(() -> {
            mainHandler.removeCallbacksAndMessages(null);
            if (soundPlayer != null) {
                soundPlayer.release();
                soundPlayer = null;
            }
            resetSpeakInfo();
            closeSpeakers.clear();
            zegoSetIgnoreUidList(closeSpeakers);
            SkGameVoiceManager.getInstance().exitAllTeamChanel();
        });
    }
}
