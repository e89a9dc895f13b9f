/*
 * Manages in-game voice for a Unity game across two channels, a make-team channel and an all-team
 * channel, and hands the engine work to the SkTeamGameVoice taken from SkGameVoiceManager.
 * Successful joins write the channel id into per-user KV storage under "user_pref", and the exit
 * methods remove it again. exitChannels clears every per-session flag, disposes subscriptions and
 * bumps makeTeamJoinRound, so that join retries already scheduled do nothing. The device methods
 * return Singles that call the engine only when the device state differs from the request, and
 * they mirror the outcome into MakeTeamSwitch manual flags. After all-team mute changes,
 * refreshMakeTeamMicAndSpeaker reapplies the MakeTeamSwitch display flags to the make-team
 * devices.
 */
package com.talvavia.snake.module.voice.game;

import android.text.TextUtils;

import com.talvavia.snake.call.action.Action;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.module.voice.game.internal.SkTeamGameVoice;
import com.talvavia.snake.online.main.voiceChat.MakeTeamSwitch;
import com.talvavia.snake.rxjava.CompositeDisposable;
import com.talvavia.snake.rxjava.IRxObserver;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.storage.kv.KVStorageUtil;
import com.talvavia.snake.system.exception.ToastException;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Unity 游戏内语音管理类
 */
public final class SkUnityGameVoiceManager {
    /**
     * 组队频道内的人员个数
     */
    private int memberCount = 0;

    /**
     * Set to true only inside closeMakeTeamMic, when the make-team microphone is found or made
     * open; exitChannels resets it to false.
     */
    private boolean makeTeamUsedVoice = false;//是否有使用过语音
    /**
     * Set to true when CheckJoinUnityAllTeamChannel joins with usedVoice true, but not on its
     * already-joined path; exitChannels resets it.
     */
    private boolean allTeamUsedVoice = false;//全队频道语音是否有使用过
    /**
     * Once this is true, later calls to checkJoinUnityMakeTeamChannel answer false at once while
     * permission is missing, until exitChannels clears it.
     */
    private boolean hasCheckRequestPermission = false;//已进入过 checkJoinUnityMakeTeamChannel 方法
    private final SkTeamGameVoice skTeamGameVoice;
    private final SkGameMakeTeamVolumeReporter makeTeamVolumeReporter;
    /**
     * Disposed and set to null by exitChannels.
     */
    private CompositeDisposable checkJoinMakeTeamDisposable;
    /**
     * Written on each successful make-team join and reset to 0 by exitChannels.
     */
    private long lastCheckJoinTime;//上一次进入时间
    private int makeTeamJoinRound;//exitChannels 时递增，之前安排的重试不再执行

    //全队频道所有人扬声器音量检测
    private Disposable allTeamSoundLevelDisposable;

    /**
     * Both collaborators are read once from the SkGameVoiceManager singleton; the volume reporter
     * may be null, which is why the register and unregister helpers check it.
     */
    public SkUnityGameVoiceManager() {
        skTeamGameVoice = SkGameVoiceManager.getInstance().getSkTeamGameVoice();
        makeTeamVolumeReporter = SkGameVoiceManager.getInstance().getMakeTeamVolumeReporter();
    }

    /**
     * 初始化语音组件后、加入房间之前调用，检测上一次记录的频道。
     * 如果与本次频道相同，不处理，否则退出上次的房间
     *
     * @param makeTeam 是否组队模式
     * @param channel  频道ID
     */
    private void onInitedEngineBeforeJoinRoom(boolean makeTeam, String channel) {
        // A null or empty channel leaves any recorded channel untouched.
        if (TextUtils.isEmpty(channel)) return;

        if (makeTeam) {
            // The stored value defaults to an empty string, so with no earlier record nothing is
            // left.
            String lastMakeTeamChannel = KVStorageUtil.getPersonKV("user_pref")
                    .get("key_team_game_make_team_channel", "", String.class);
            if (!TextUtils.isEmpty(lastMakeTeamChannel)) {
                // When the recorded channel equals the requested one, the room is kept, since it
                // is the room about to be joined.
                if (!lastMakeTeamChannel.equals(channel)) {
                    //退出上次的游戏内频道
                    skTeamGameVoice.leaveInnerEngineRoom(true, lastMakeTeamChannel);
                }
            }
        } else {
            String lastAllTeamChannel = KVStorageUtil.getPersonKV("user_pref")
                    .get("key_team_game_all_team_channel", "", String.class);
            if (!TextUtils.isEmpty(lastAllTeamChannel)) {
                if (!lastAllTeamChannel.equals(channel)) {
                    //退出上次的游戏内频道
                    skTeamGameVoice.leaveInnerEngineRoom(false, lastAllTeamChannel);
                }
            }
        }
    }

    /**
     * 记录当前房间号
     *
     * @param makeTeam true->组队 false->全队
     * @param channel  房间号
     */
    private void recordJoinedChannel(boolean makeTeam, String channel) {
        // Overwrites any earlier record; exitAllTeamChanel removes the all-team key and
        // exitChannels removes both keys.
        if (makeTeam) {
            KVStorageUtil.getPersonKV("user_pref")
                    .put("key_team_game_make_team_channel", channel, String.class);
        } else {
            KVStorageUtil.getPersonKV("user_pref")
                    .put("key_team_game_all_team_channel", channel, String.class);
        }
    }

    /**
     * 刷新组队频道中麦克风和扬声器设备状态
     */
    private void refreshMakeTeamMicAndSpeaker() {
        // Outside the make-team room this returns without touching devices or the MakeTeamSwitch
        // flags.
        if (!skTeamGameVoice.isJoinedMakeTeamRoom()) {
            return;
        }
        // The speaker follows the listen block only, while the mic closes if either block is on;
        // for example, speak allowed but listen blocked closes both. Results and errors from both
        // calls are discarded by empty subscribers.
        boolean ignoredForSpeaker = MakeTeamSwitch.isSpeakOffForDisplay();
        boolean ignoredForListen = MakeTeamSwitch.isListenOffForDisplay();
        //对于扬声器（听到别人说话的开关）而言，直接对照屏蔽列表开关
        closeMakeTeamSpeaker(ignoredForListen).subscribe(result -> { }, throwable -> { });
        //对于麦克风（自己能否被别人听到的开关）而言，说话或收听任一被屏蔽时都关闭
        closeMakeTeamMic(ignoredForSpeaker || ignoredForListen).subscribe(result -> { }, throwable -> { });
    }

    private void registerMakeTeamVolume() {
        // Calls the reporter's method by its own name, resister.
        if (makeTeamVolumeReporter != null) makeTeamVolumeReporter.resister();
    }

    private void unregisterMakeTeamVolume() {
        if (makeTeamVolumeReporter != null) makeTeamVolumeReporter.unregister();
    }

    /*------------------- Unity 语音接口 start -----------------------*/

    /**
     * 检测并加入 全队频道
     */
    public Single<Boolean> CheckJoinUnityAllTeamChannel(String channel, boolean usedVoice) {
        // When the room is already joined, the device states are reapplied and true is returned
        // without rejoining; allTeamUsedVoice is not updated on this path.
        if (skTeamGameVoice.isJoinedAllTeamRoom()) {
            closeAllTeamSpeaker(false).subscribe(result -> { }, throwable -> { }); //打开扬声器
            closeAllTeamMic(!usedVoice).subscribe(result -> { }, throwable -> { }); //未使用过语音则关闭麦克风
            return Single.just(true);
        }

        // Nothing happens until the caller subscribes to the returned Single, which emits the
        // engine's join result.
        return skTeamGameVoice.joinAllTeamRoom(channel)
                .doOnSuccess(joined -> {
                    // A join that returns false records nothing and leaves the devices as they
                    // are.
                    if (!joined) return;
                    recordJoinedChannel(false, channel);

                    if (usedVoice) allTeamUsedVoice = true;

                    //打开扬声器, 未使用过语音则关闭麦克风
                    closeAllTeamSpeaker(false).subscribe(result -> { }, throwable -> { });
                    // The mic is closed unless usedVoice is true, matching the already-joined
                    // branch above.
                    closeAllTeamMic(!usedVoice).subscribe(result -> { }, throwable -> { });
                });
    }

    /**
     * Exits both channels whatever their state, then reports true.
     */
    public void checkExitUnityMakeTeamChannel(Action<Boolean> callback) {
        exitChannels();
        if (callback != null)
            callback.onAction(true);
    }

    /**
     * 检测并加入 组队频道
     */
    public void checkJoinUnityMakeTeamChannel(String channel, Action<Boolean> callback) {
        // An existing make-team membership answers true at once, without checking permission.
        if (skTeamGameVoice.isJoinedMakeTeamRoom()) {
            if (callback != null) callback.onAction(true);
            return;
        }
        //未成功前，防止游戏内不停调用，不停请求语音权限
        if (hasCheckRequestPermission && !skTeamGameVoice.isGrantedVoicePermission()) {
            if (callback != null) callback.onAction(false);
            return;
        }
        hasCheckRequestPermission = true;
        // Snapshot of the round. For example, a join started in round 0 fails and schedules a
        // retry; if exitChannels runs within 3 seconds the round becomes 1, so the retry's check
        // of 0 against 1 fails and it stops.
        int joinRound = makeTeamJoinRound;

        // The callback gets true only after a successful join. A failed or errored join retries
        // every 3 seconds until it joins, the permission guard stops it, or exitChannels is called.
        skTeamGameVoice.joinMakeTeamRoom(channel)
                .doOnSuccess(joined -> {
                    // Only a true join result records the channel, stamps the time, starts volume
                    // reporting and calls back; a false result never invokes the callback.
                    if (joined) {
                        recordJoinedChannel(true, channel);
                        //记录上次进入时间戳
                        lastCheckJoinTime = System.currentTimeMillis();

                        // Uses the boolean overload of the volume registration helper.
                        registerMakeTeamVolume(true);

                        if (callback != null) callback.onAction(true);
                    } else {
                        //3秒后重试主动进入房间
                        RxSchedulers.runUI(() -> {
                            // Retries only if exitChannels has not run since this attempt began.
                            if (joinRound == makeTeamJoinRound)
                                checkJoinUnityMakeTeamChannel(channel, callback);
                        }, 3, TimeUnit.SECONDS);
                    }
                })
                .doOnError(throwable -> {
                    //3秒后重试主动进入房间
                    RxSchedulers.runUI(() -> {
                        // The error path retries in the same way, so an error never reaches the
                        // callback.
                        if (joinRound == makeTeamJoinRound)
                            checkJoinUnityMakeTeamChannel(channel, callback);
                    }, 3, TimeUnit.SECONDS);
                }).subscribe(result -> { }, throwable -> { });
    }
    /*------------------- Unity 语音接口 end -------------------------*/

    /**
     * 全队屏蔽语音-屏蔽自己的麦克风设备
     *
     * @param ignoredDevice 是否屏蔽
     * @return 是否成功
     */
    public Single<Boolean> closeAllTeamMic(boolean ignoredDevice) {
        // The engine is called only when its state differs from the request; a device already in
        // the requested state yields true with no call.
        if (ignoredDevice) {
            //屏蔽麦克风
            if (skTeamGameVoice.isAllTeamMicDeviceOpen()) {
                return skTeamGameVoice.closeAllTeamMicDevice();
            }
            return Single.just(true);
        }

        //打开麦克风
        if (!skTeamGameVoice.isAllTeamMicDeviceOpen()) {
            return skTeamGameVoice.openAllTeamMicDevice();
        }
        return Single.just(true);
    }

    /**
     * 全队屏蔽语音-屏蔽自己的扬声器设备
     *
     * @param ignoredDevice 是否屏蔽
     * @return 是否成功
     */
    public Single<Boolean> closeAllTeamSpeaker(boolean ignoredDevice) {
        // Same state-check pattern as closeAllTeamMic, applied to the all-team speaker.
        if (ignoredDevice) {
            //屏蔽扬声器
            if (skTeamGameVoice.isAllTeamSpeakerDeviceOpen()) {
                return skTeamGameVoice.closeAllTeamSpeakerDevice();
            }
            return Single.just(true);
        }

        //打开扬声器
        if (!skTeamGameVoice.isAllTeamSpeakerDeviceOpen()) {
            return skTeamGameVoice.openAllTeamSpeakerDevice();
        }
        return Single.just(true);
    }

    /**
     * 组队频道-屏蔽自己的麦克风设备
     *
     * @param ignoredDevice 是否屏蔽
     * @return 是否成功
     */
    public Single<Boolean> closeMakeTeamMic(boolean ignoredDevice) {
        // On a close, the speak-off flag receives the engine's Boolean result; on an error it is
        // set to false and any ToastException message is shown.
        if (ignoredDevice) {
            //屏蔽麦克风
            if (skTeamGameVoice.isMakeTeamMicDeviceOpen()) {
                return skTeamGameVoice.closeMakeTeamMicDevice()
                        .doOnSuccess(MakeTeamSwitch::setSpeakOffForManual)
                        .doOnError(throwable -> {
                            if (throwable instanceof ToastException) {
                                ToastUtil.show(throwable.getMessage());
                            }
                            MakeTeamSwitch.setSpeakOffForManual(false);
                        });
            } else {
                // A mic that is already closed only sets the manual speak-off flag.
                MakeTeamSwitch.setSpeakOffForManual(true);
                return Single.just(true);
            }
        } else {
            //打开麦克风
            if (skTeamGameVoice.isMakeTeamMicDeviceOpen()) {
                // A mic that is already open counts as voice having been used.
                makeTeamUsedVoice = true;
                MakeTeamSwitch.setSpeakOffForManual(false);
                return Single.just(true);
            } else {
                // The speak-off flag becomes the inverse of the open result, and an error leaves
                // the mic marked off.
                return skTeamGameVoice.openMakeTeamMicDevice()
                        .doOnSuccess(result -> {
                            if (result)
                                makeTeamUsedVoice = true;
                            MakeTeamSwitch.setSpeakOffForManual(!result);
                        })
                        .doOnError(throwable -> MakeTeamSwitch.setSpeakOffForManual(true));
            }
        }
    }

    /**
     * 组队频道-屏蔽自己的扬声器设备
     *
     * @param ignoredDevice 是否屏蔽
     * @return 是否成功
     */
    public Single<Boolean> closeMakeTeamSpeaker(boolean ignoredDevice) {
        // Mirrors closeMakeTeamMic, but drives the listen-off flag and does not touch
        // makeTeamUsedVoice.
        if (ignoredDevice) {
            //屏蔽扬声器
            if (skTeamGameVoice.isMakeTeamSpeakerDeviceOpen()) {
                return skTeamGameVoice.closeMakeTeamSpeakerDevice()
                        .doOnSuccess(MakeTeamSwitch::setListenOffForManual)
                        .doOnError(throwable -> {
                            if (throwable instanceof ToastException) {
                                ToastUtil.show(throwable.getMessage());
                            }
                            MakeTeamSwitch.setListenOffForManual(false);
                        });
            } else {
                MakeTeamSwitch.setListenOffForManual(true);
                return Single.just(true);
            }
        } else {
            //打开扬声器
            if (skTeamGameVoice.isMakeTeamSpeakerDeviceOpen()) {
                MakeTeamSwitch.setListenOffForManual(false);
                return Single.just(true);
            } else {
                return skTeamGameVoice.openMakeTeamSpeakerDevice()
                        .doOnSuccess(result -> MakeTeamSwitch.setListenOffForManual(!result))
                        .doOnError(throwable -> MakeTeamSwitch.setListenOffForManual(true));
            }
        }
    }

    /**
     * 退出全队频道
     */
    public void exitAllTeamChanel() {
        // Leaves the make-team key, the session flags and the join round unchanged.
        KVStorageUtil.getPersonKV("user_pref").remove("key_team_game_all_team_channel");
        skTeamGameVoice.exitAllTeamRooms();

        unregisterAllTeamVolume();
    }

    /**
     * 退出实时组队频道
     */
    public void exitChannels() {
        // Everything here is reset before the rooms are left, so that state from this session
        // cannot leak into the next join.
        memberCount = 0;
        makeTeamUsedVoice = false;
        allTeamUsedVoice = false;
        if (checkJoinMakeTeamDisposable != null) {
            checkJoinMakeTeamDisposable.dispose();
            checkJoinMakeTeamDisposable = null;
        }
        if (allTeamSoundLevelDisposable != null) {
            allTeamSoundLevelDisposable.dispose();
            allTeamSoundLevelDisposable = null;
        }
        lastCheckJoinTime = 0;
        hasCheckRequestPermission = false;
        // Invalidates every 3-second join retry scheduled before this point.
        makeTeamJoinRound++;

        // Both stored channels are cleared, so the next join starts with no recorded channel.
        KVStorageUtil.getPersonKV("user_pref").remove("key_team_game_make_team_channel");
        KVStorageUtil.getPersonKV("user_pref").remove("key_team_game_all_team_channel");

        // Leaves both rooms in one engine call.
        skTeamGameVoice.exitMakeTeamAndAllTeamRooms();

        // Stops make-team volume reporting; the all-team sound-level subscription was already
        // disposed above.
        unregisterMakeTeamVolume();

    }

    //强制屏蔽全队麦克风(仅在全队频道)
    public void forceCloseAllTeamMic() {
        // Forced changes apply only in single-room mode while joined to the all-team room.
        if (!skTeamGameVoice.isSingleRoomMode() || !skTeamGameVoice.isJoinedAllTeamRoom())
            return;
        closeAllTeamMic(true).subscribe();

        //处理组队频道中麦克风和扬声器
        refreshMakeTeamMicAndSpeaker();
    }

    //强制屏蔽全队用户扬声器
    public void forceCloseAllTeamUserSpeaker(String uid) {
        // Mutes one user's audio through the engine, then reapplies the make-team device states.
        if (!skTeamGameVoice.isSingleRoomMode() || !skTeamGameVoice.isJoinedAllTeamRoom())
            return;
        skTeamGameVoice.forceCloseAllTeamUserSpeakerDevice(uid).subscribe();

        //处理组队频道中麦克风和扬声器
        refreshMakeTeamMicAndSpeaker();
    }

    //强制解除全队屏蔽麦克风
    public void forceOpenAllTeamMic() {
        if (!skTeamGameVoice.isSingleRoomMode() || !skTeamGameVoice.isJoinedAllTeamRoom())
            return;
        closeAllTeamMic(false).subscribe();
    }

    //强制解除全队用户扬声器
    public void forceOpenAllTeamUserSpeaker(String uid) {
        // Opens the local all-team speaker first, then unmutes the given user.
        if (!skTeamGameVoice.isSingleRoomMode() || !skTeamGameVoice.isJoinedAllTeamRoom())
            return;
        closeAllTeamSpeaker(false).subscribe();
        skTeamGameVoice.forceOpenAllTeamUserSpeakerDevice(uid).subscribe();
    }

    /**
     * 初始化语音sdk-未初始化时初始化
     */
    public Single<Boolean> initVoiceEngine() {
        // Initializes the engine only once; if it is already initialized, true is returned at
        // once.
        if (!skTeamGameVoice.isVoiceEngineInit()) {
            return skTeamGameVoice.initVoiceEngine();
        }
        return Single.just(true);
    }

    /**
     * 监听全队所有人扬声器音量变化
     */
    public void registerAllTeamVolume(IRxObserver<Integer> volumeObserver) {
        // Any earlier listener is unregistered first, so only one is active at a time.
        unregisterAllTeamVolume();

        // A value of -1 means nothing has been delivered yet, so the first level always reaches
        // the observer.
        AtomicInteger lastVolumePercent = new AtomicInteger(-1);
        // The sum maps to levels 3 to 6: a sum of 0 or below gives 3, 20 gives 4, 50 gives 5 and
        // 100 gives 6.
        allTeamSoundLevelDisposable = skTeamGameVoice.registerAllTeamSoundLevel(volumeSum -> {
            int percent = 3;//默认为3
            if (volumeSum > 0 && volumeSum <= 34) {
                percent = 4;
            } else if (volumeSum > 34 && volumeSum <= 68) {
                percent = 5;
            } else if (volumeSum > 68) {
                percent = 6;
            }
            // Repeated levels are dropped; sums of 20 and then 30 both give 4, so only the first
            // is forwarded.
            if (lastVolumePercent.get() != -1 && lastVolumePercent.get() == percent) {
                return;
            }
            lastVolumePercent.set(percent);

            if (volumeObserver != null) volumeObserver.onChanged(percent);
        });
    }

    public void setIgnoreAllTeamUsers(List<String> ignoredIds) {
        // Ignored outside the all-team room; otherwise the muted list goes to the engine and the
        // make-team devices are re-synced.
        if (!skTeamGameVoice.isJoinedAllTeamRoom()) return;
        skTeamGameVoice.muteAllTeamUsers(ignoredIds).subscribe();
        //处理组队频道中麦克风和扬声器
        refreshMakeTeamMicAndSpeaker();
    }

    /**
     * 销毁音频引擎
     */
    public void unityDestroyVoiceEngine(Action<Boolean> callback) {
        // The callback runs only from onSuccess.
        skTeamGameVoice.destroyVoiceEngine().subscribe(new SimpleSingleObserver<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                super.onSuccess(result);
                if (callback != null) callback.onAction(result);
            }
        });
    }

    public void unregisterAllTeamVolume() {
        // The field keeps its reference after this call; the next registration overwrites it, and
        // exitChannels disposes it and sets it to null.
        if (allTeamSoundLevelDisposable != null) {
            skTeamGameVoice.unregisterAllTeamSoundLevel(allTeamSoundLevelDisposable);
        }
    }

    /**
     * Passes toSet through to the reporter's resister overload.
     */
    private void registerMakeTeamVolume(boolean toSet) {
        if (makeTeamVolumeReporter != null) makeTeamVolumeReporter.resister(toSet);
    }

    /**
     * Holder idiom: the instance is created on the first call, guarded by JVM class
     * initialization.
     */
    public static SkUnityGameVoiceManager getInstance() {
        return SkUnityGameVoiceManager.SingleHolder.INSTANCE;
    }
    private boolean isSomeOneSpeakOnMakeTeam() {
        // True when either manual flag, listen-off or speak-off, is cleared.
        return !MakeTeamSwitch.isListenOffForManual() || !MakeTeamSwitch.isSpeakOffForManual();
    }
    public boolean isJoinedMakeTeamChannel() {
        return skTeamGameVoice.isJoinedMakeTeamRoom();
    }

    /**
     * Passes departed user ids to the engine.
     */
    public void onChannelUserExit(List<String> uids) {
        skTeamGameVoice.onUsersQuitGame(uids);
    }

    /**
     * Passes the current make-team user list to the engine.
     */
    public void onChannelUserUpdate(List<String> uids) {
        skTeamGameVoice.onMakeTeamUserListUpdate(uids);
    }

    /**
     * Passes the engine's permission Single through unchanged.
     */
    public Single<Boolean> requestVoicePermission() {
        return skTeamGameVoice.requestVoicePermission();
    }

    /**
     * Public entry point for reapplying the MakeTeamSwitch display flags to the make-team devices.
     */
    public void syncMakeTeamUiAndDevice() {
        refreshMakeTeamMicAndSpeaker();
    }

    /**
     * The holder class is loaded only when getInstance first touches it.
     */
    private static final class SingleHolder {
        private static final SkUnityGameVoiceManager INSTANCE = new SkUnityGameVoiceManager();
    }

}
