/*
 * Coordinates in-game team voice over two channels, a make-team (group) channel and an all-team
 * channel, and hands all engine and device work to an SkTeamGameVoice built by a factory. The
 * public toggle methods read MakeTeamSwitch flags, join a room when needed, then open or close mic
 * and speaker devices and write each device result back into MakeTeamSwitch. Joined channel names
 * are saved in personal key-value storage under "user_pref", so that when a new engine starts, a
 * room left over from before can be left. notifyGameVoiceChange runs checkJoinMakeTeamChannel,
 * which first leaves channels that are no longer valid and then keeps retrying the make-team join
 * every 3 seconds. exitChannels and staticGameVoice clear the per-game state this class keeps.
 */
package com.talvavia.snake.module.voice.game;

import android.text.TextUtils;

import com.talvavia.snake.app.config.HotConfig;
import com.talvavia.snake.call.action.Action;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.voice.game.internal.SkGameVoiceDefaultFactory;
import com.talvavia.snake.module.voice.game.internal.SkTeamGameVoice;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.online.eventbus.event.VoiceTeammateNumEvent;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.voiceChat.MakeTeamSwitch;
import com.talvavia.snake.room.track.VoiceSdkDurationTracker;
import com.talvavia.snake.rxjava.CompositeDisposable;
import com.talvavia.snake.rxjava.IRxObserver;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.storage.kv.KVStorageUtil;
import com.talvavia.snake.system.exception.ToastException;
import com.talvavia.snake.unity.UnityBridgeUtil;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

/**
 * 管理游戏内语音功能的管理类
 */
public final class SkGameVoiceManager {
    /**
     * Every room, device, permission and sound-level operation in this class goes through this
     * object.
     */
    private final SkTeamGameVoice skTeamGameVoice;
    /**
     * Built on the same voice object; it is registered after each successful make-team join and
     * unregistered by exitChannels.
     */
    private final SkGameMakeTeamVolumeReporter makeTeamVolumeReporter;
    /**
     * Serves as a token for the current make-team join attempt rather than as a holder of
     * subscriptions: callbacks compare it with the instance they captured, so disposing and
     * nulling it makes their results from earlier attempts be ignored.
     */
    private CompositeDisposable checkJoinMakeTeamDisposable;
    /**
     * Subscription to all-team sound levels; it is replaced by registerAllTeamVolume and disposed
     * by exitChannels.
     */
    private Disposable allTeamSoundLevelDisposable;
    /**
     * Time of the last successful make-team join. checkJoinMakeTeamChannel joins only when more
     * than 1000 ms have passed since then, and exitChannels resets it to 0 so the next check is
     * not throttled.
     */
    private long lastCheckJoinTime;
    /**
     * Refreshed from groupInfo only while the make-team room is joined, and reported as
     * num_of_group_members by staticGameVoice.
     */
    private int memberCount = 0;         //组队成员人数
    /**
     * Set when a make-team mic opens successfully; read together with allTeamUsedVoice by
     * staticGameVoice.
     */
    private boolean makeTeamUsedVoice = false;       //组队频道是否用过语音
    /**
     * Set only when realJoinAllTeamChannel newly joins the all-team room with useVoice true.
     */
    private boolean allTeamUsedVoice = false;       //全队频道是否用过语音
    /**
     * Once this is true, later join attempts stop unless voice permission is granted, so only the
     * first attempt goes ahead without a grant. exitChannels clears it.
     */
    private boolean hasCheckRequestPermission = false; //是否检查过语音权限
    /**
     * Uses the default factory; this is the constructor the singleton holder calls.
     */
    public SkGameVoiceManager() {
        this(new SkGameVoiceDefaultFactory());
    }

    /**
     * Creates the voice object, then hooks engine-init and duration tracking into it, and builds
     * the volume reporter last because it needs the finished voice object.
     */
    public SkGameVoiceManager(SkTeamGameVoice.Factory factory) {
        this.skTeamGameVoice = factory.create();
        // Before a room is joined on a new engine, any different channel remembered from an
        // earlier join is left; callbacks that report the old engine do nothing.
        this.skTeamGameVoice.setOnEngineInitListener((isMakeTeamChannel, channel, useNewEngine) -> {
            if (useNewEngine) {
                onInitedEngineBeforeJoinRoom(isMakeTeamChannel, channel);
            }
        });
        this.skTeamGameVoice.setVoiceSdkDurationTracker(
                VoiceSdkDurationTracker.getInstance());
        this.makeTeamVolumeReporter = new SkGameMakeTeamVolumeReporter(skTeamGameVoice);
    }

    /**
     * Lazy holder idiom: the instance is built on the first call, and JVM class initialization
     * makes that creation happen once.
     */
    public static SkGameVoiceManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * 是否存在组队频道发音的人
     *
     * @return true，存在
     */
    private boolean isSomeOneSpeakOnMakeTeam() {
        // True unless both listen and speak are manually off. For example, listen on with speak
        // off gives true, so the room is joined just to hear teammates.
        return !MakeTeamSwitch.isListenOffForManual() || !MakeTeamSwitch.isSpeakOffForManual();
    }

    /**
     * 检测语音开关，进行组队频道切换
     */
    private void checkJoinMakeTeamChannel() {
        // Leaving invalid channels first means the join decision below sees the room state after
        // any exit.
        checkToExitChannels();
        if (isJoinedMakeTeamChannel()) {
            memberCount = GameStatus.groupInfo.getCount();
        }

        // All five conditions must hold. For example, a check 1000 ms after the last join fails
        // the time test because 1000 is not greater than 1000.
        boolean joinChannel = GameStatus.groupInfo.isVoiceAvailable()
                && !TextUtils.isEmpty(getBizMakeTeamChannel())
                && System.currentTimeMillis() - lastCheckJoinTime > 1000
                && isSomeOneSpeakOnMakeTeam()
                && !skTeamGameVoice.isJoinedMakeTeamRoom();

        // Nulling the token here makes any pending callback from an earlier attempt see a mismatch
        // and skip both its success handling and its retry.
        if (!joinChannel) {
            if (checkJoinMakeTeamDisposable != null) {
                checkJoinMakeTeamDisposable.dispose();
                checkJoinMakeTeamDisposable = null;
            }
            return;
        }

        // The token is created only when none exists, so scheduled retries reuse it and their
        // callbacks still match.
        if (checkJoinMakeTeamDisposable == null) {
            checkJoinMakeTeamDisposable = new CompositeDisposable();
        }


        // After the first check, a missing permission ends the attempt silently with no retry
        // scheduled.
        if (hasCheckRequestPermission && !skTeamGameVoice.isGrantedVoicePermission()) {
            return;
        }
        hasCheckRequestPermission = true;

        String channelName = getBizMakeTeamChannel();
        // Captured so the callbacks below can tell whether this attempt is still the current one.
        final CompositeDisposable pendingCheck = checkJoinMakeTeamDisposable;
        skTeamGameVoice.joinMakeTeamRoom(channelName)
                .doOnSuccess(canJoin -> {
                    // The token changed, meaning exitChannels or a failed condition check ran in
                    // the meantime, so the result is dropped.
                    if (pendingCheck != checkJoinMakeTeamDisposable) {
                        return;
                    }
                    if (canJoin) {
                        recordJoinedChannel(true, channelName);
                        lastCheckJoinTime = System.currentTimeMillis();
                        registerMakeTeamVolume();
                    } else {
                        // A refused join runs the whole check again on the UI thread after 3
                        // seconds, so every condition above is re-evaluated before the next try.
                        RxSchedulers.runUI(this::checkJoinMakeTeamChannel, 3, TimeUnit.SECONDS);
                    }
                })
                .doOnError(throwable -> {
                    // Errors retry the same way, but only while this attempt's token is still
                    // current.
                    if (pendingCheck == checkJoinMakeTeamDisposable) {
                        RxSchedulers.runUI(this::checkJoinMakeTeamChannel, 3, TimeUnit.SECONDS);
                    }
                })
                .subscribe();
    }

    /**
     * 语音不再可用时，需要执行的操作
     */
    private void checkToExitChannels() {
        // The all-team room is left when it is joined but no all-team channel name can be built,
        // for example when rid is 0 and single-room mode does not apply.
        boolean canExitAllTeam = skTeamGameVoice.isJoinedAllTeamRoom()
                && TextUtils.isEmpty(getBizAllTeamChannel());

        // The make-team room is left when group voice becomes unavailable or there is no valid
        // group channel name, but only if it is joined.
        boolean canExitMakeTeam = (
                !GameStatus.groupInfo.isVoiceAvailable()
                        || TextUtils.isEmpty(getBizMakeTeamChannel())
        )
                && skTeamGameVoice.isJoinedMakeTeamRoom();

        if (!(canExitAllTeam || canExitMakeTeam)) {
            return;
        }

        // exitChannels leaves both rooms and resets state, so it covers the case where both exits
        // apply; otherwise only the all-team room is left.
        if (canExitMakeTeam) {
            exitChannels();
        } else {
            exitAllTeamChanel();
        }
    }

    private String getBizAllTeamChannel() {
        // In single-room mode inside a group, the all-team channel name equals the group channel
        // name.
        if (skTeamGameVoice.isSingleRoomMode() && GameStatus.isInGroup()) {
            return getBizMakeTeamChannel();
        }
        // rid 0 yields null. Otherwise rid 12 with team_id 3 gives "channel_all_12_3".
        if (GameStatus.gameInfo.rid == 0) {
            return null;
        }
        return "channel_all_" + GameStatus.gameInfo.rid + "_" + GameStatus.gameInfo.team_id;
    }

    /**
     * Group id 45 gives "channel_45"; the result is null when not in a group or when the id is 0
     * or negative.
     */
    private String getBizMakeTeamChannel() {
        if (!GameStatus.isInGroup()) {
            return null;
        }
        int groupId = GameStatus.groupInfo.getGroup_id();
        if (groupId <= 0) {
            return null;
        }
        return "channel_" + groupId;
    }

    /**
     * 申请权限
     */
    public Single<Boolean> requestVoicePermission() {
        return skTeamGameVoice.requestVoicePermission();
    }

    /**
     * 切换组队频道话筒，有可能会真实启动关闭设备。
     *
     * @return 切换结果
     */
    public Single<Boolean> switchMakeTeamMic() {
        return realSwitchMakeTeamMic();
    }

    /**
     * 同步组队话筒开关状态与设备状态
     */
    public void syncMakeTeamUiAndDevice() {
        refreshMakeTeamMicAndSpeaker();
    }

    /**
     * Compares the stored name for this channel kind with the channel about to be joined. If they
     * differ, the old room is left inside the engine; an empty incoming name or no stored name
     * does nothing.
     */
    private void onInitedEngineBeforeJoinRoom(boolean isMakeTeamChannel, String channelName) {
        if (TextUtils.isEmpty(channelName)) {
            return;
        }
        if (isMakeTeamChannel) {
            String channelLast =
                    KVStorageUtil.getPersonKV("user_pref")
                            .get("key_team_game_make_team_channel", "", String.class);
            if (!TextUtils.isEmpty(channelLast) && !channelLast.equals(channelName)) {
                skTeamGameVoice.leaveInnerEngineRoom(true, channelLast);
            }
        } else {
            String channelLast =
                    KVStorageUtil.getPersonKV("user_pref")
                            .get("key_team_game_all_team_channel", "", String.class);
            if (!TextUtils.isEmpty(channelLast) && !channelLast.equals(channelName)) {
                skTeamGameVoice.leaveInnerEngineRoom(false, channelLast);
            }
        }

    }

    /**
     * When already joined, this only applies devices: the speaker is always opened and the mic
     * follows useVoice, and the returned results are not waited for. Otherwise it joins first and
     * applies the same settings only when the join reports true.
     */
    private Single<Boolean> realJoinAllTeamChannel(boolean useVoice) {
        if (skTeamGameVoice.isJoinedAllTeamRoom()) {
            closeAllTeamSpeaker(false).subscribe();
            closeAllTeamMic(!useVoice).subscribe();
            return Single.just(true);
        }

        String channelName = getBizAllTeamChannel();
        return skTeamGameVoice.joinAllTeamRoom(channelName)
                .doOnSuccess(r -> {
                    if (r) {
                        recordJoinedChannel(false, channelName);
                        if (useVoice) {
                            allTeamUsedVoice = true;
                        }
                        closeAllTeamSpeaker(false).subscribe();
                        closeAllTeamMic(!useVoice).subscribe();
                    }
                });
    }

    private Single<Boolean> realSwitchMakeTeamMic() {
        // During server-side maintenance the Single fails with the configured toast text and no
        // switch or device is changed.
        if (HotConfig.getConfig().inMaintenanceTime(
                ServerTimeHelper.getCorrectTimeSeconds())) {
            return Single.error(new ToastException(HotConfig.getConfig().maintenance_toast));
        }
        // 展示状态是开启
        if (!MakeTeamSwitch.isSpeakOffForDisplay()) {
            // The mic shows as on, so the toggle turns it off: the manual flag is set and refresh
            // applies it to the device.
            MakeTeamSwitch.setSpeakOffForManual(true);
            refreshMakeTeamMicAndSpeaker();
            return Single.just(true);
        }

        // Unavailable voice still refreshes devices from the current flags before failing with the
        // group's voice description.
        if (!GameStatus.groupInfo.isVoiceAvailable()) {
            refreshMakeTeamMicAndSpeaker();
            return Single.error(new ToastException(GameStatus.groupInfo.getVoice_desc()));
        }

        // Set before joining so that refresh and the open below work toward speaking.
        MakeTeamSwitch.setSpeakOffForManual(false); //默认speakOn
        if (!skTeamGameVoice.isJoinedMakeTeamRoom()) {
            String channelName = getBizMakeTeamChannel();
            // The mic device is opened after the join whether or not the join reported true, and
            // the manual speak flag mirrors the result: true becomes speak on, while false or an
            // error becomes speak off.
            return skTeamGameVoice.joinMakeTeamRoom(channelName)
                    .flatMap((joined) -> {
                        if (joined){
                            recordJoinedChannel(true, channelName);
                            registerMakeTeamVolume();
                            ToastUtil.show("正在开启语音");
                        }
                        return skTeamGameVoice.openMakeTeamMicDevice()
                                .doOnSuccess(r -> {
                                    if (r){
                                        makeTeamUsedVoice =true;
                                    }
                                    MakeTeamSwitch.setSpeakOffForManual(!r);
                                })
                                .doOnError(v -> {
                                    MakeTeamSwitch.setSpeakOffForManual(true);
                                });
                    });
        } else {
            //立马停掉mute
            makeTeamUsedVoice =true;
            // Already in the room, refresh applies the speak-on flag set above straight to the
            // mic.
            refreshMakeTeamMicAndSpeaker();
            return Single.just(true);
        }
    }

    /**
     * These stored names are what onInitedEngineBeforeJoinRoom compares against; the exit methods
     * remove them.
     */
    private void recordJoinedChannel(boolean isMakeTeamChannel, String channelName) {
        if (isMakeTeamChannel) {
            KVStorageUtil.getPersonKV("user_pref")
                    .put("key_team_game_make_team_channel", channelName, String.class);
        } else {
            KVStorageUtil .getPersonKV("user_pref")
                    .put("key_team_game_all_team_channel", channelName, String.class);
        }
    }

    /**
     * 刷新 mic 和 speak 配置
     */
    private void refreshMakeTeamMicAndSpeaker() {
        // Does nothing outside the make-team room. The mic closes when either speak or listen is
        // off; for example, speak on with listen off still closes the mic.
        if (!skTeamGameVoice.isJoinedMakeTeamRoom()) {
            return;
        }
        //刷新speaker
        boolean isSpeakOff = MakeTeamSwitch.isSpeakOffForDisplay();
        boolean isListenOff = MakeTeamSwitch.isListenOffForDisplay();
        closeMakeTeamSpeaker(isListenOff).subscribe();
        //刷新mic
        closeMakeTeamMic(isSpeakOff || isListenOff).subscribe();
    }

    private void registerMakeTeamVolume() {
        if (makeTeamVolumeReporter != null) {
            // Plain registration, used after joins made by this class's own toggles and checks.
            makeTeamVolumeReporter.resister();
        }
    }

    private void registerMakeTeamVolume(boolean afterJoined) {
        if (makeTeamVolumeReporter != null) {
            // The afterJoined form is used only by the Unity join path, with true.
            makeTeamVolumeReporter.resister(afterJoined);
        }
    }

    private void unregisterMakeTeamVolume() {
        if (makeTeamVolumeReporter != null) {
            makeTeamVolumeReporter.unregister();
        }
    }

    public SkGameMakeTeamVolumeReporter getMakeTeamVolumeReporter() {
        return makeTeamVolumeReporter;
    }

    /**
     * Always leaves both rooms and resets state, then reports true.
     */
    public void checkExitUnityMakeTeamChannel(Action<Boolean> onExited) {
        exitChannels();
        if (onExited != null) {
            onExited.onAction(true);
        }
    }

    /**
     * Already joined reports true at once; permission missing after the first check reports false.
     * A refused or failed join repeats this whole method with the same arguments every 3 seconds,
     * and onJoined is called only on success or on a permission denial.
     */
    public void checkJoinUnityMakeTeamChannel(String channelName,
                                              Action<Boolean> onJoined) {
        if (skTeamGameVoice.isJoinedMakeTeamRoom()) {
            if (onJoined != null) {
                onJoined.onAction(true);
            }
            return;
        }

        if (hasCheckRequestPermission && !skTeamGameVoice.isGrantedVoicePermission()) {
            if (onJoined != null) {
                onJoined.onAction(false);
            }
            return;
        }
        hasCheckRequestPermission = true;

        skTeamGameVoice.joinMakeTeamRoom(channelName)
                .doOnSuccess(canJoin -> {
                    if (canJoin) {
                        recordJoinedChannel(true, channelName);
                        lastCheckJoinTime = System.currentTimeMillis();
                        registerMakeTeamVolume(true);
                        if (onJoined != null) {
                            onJoined.onAction(true);
                        }
                    } else {
                        RxSchedulers.runUI(() -> checkJoinUnityMakeTeamChannel(channelName, onJoined),
                                3, TimeUnit.SECONDS);
                    }
                })
                .doOnError(throwable ->
                        RxSchedulers.runUI(() -> checkJoinUnityMakeTeamChannel(channelName, onJoined),
                                3, TimeUnit.SECONDS))
                .subscribe();
    }

    /**
     * 切换频道是否说话
     *
     * @param mute true 不说话；false 说话
     */
    public Single<Boolean> closeAllTeamMic(boolean mute) {
        // Touches the device only when its state differs from the request: mute with an open mic
        // closes it, unmute with a closed mic opens it, and every other case succeeds without a
        // device call.
        if (mute) {
            if (skTeamGameVoice.isAllTeamMicDeviceOpen()) {
                return skTeamGameVoice.closeAllTeamMicDevice();
            } else {
                return Single.just(true);
            }
        } else {
            if (skTeamGameVoice.isAllTeamMicDeviceOpen()) {
                return Single.just(true);
            } else {
                return skTeamGameVoice.openAllTeamMicDevice();
            }
        }
    }

    //关闭全队频道扬声器
    public Single<Boolean> closeAllTeamSpeaker(boolean mute) {
        if (mute) {
            if (skTeamGameVoice.isAllTeamSpeakerDeviceOpen()) {
                return skTeamGameVoice.closeAllTeamSpeakerDevice();
            } else {
                return Single.just(true);
            }
        } else {
            if (skTeamGameVoice.isAllTeamSpeakerDeviceOpen()) {
                return Single.just(true);
            } else {
                return skTeamGameVoice.openAllTeamSpeakerDevice();
            }
        }
    }

    /**
     * 切换组队频道是否说话
     *
     * @param mute true 不说话；false 说话
     */
    public Single<Boolean> closeMakeTeamMic(boolean mute) {
        // Works like closeAllTeamMic but also keeps the manual speak flag matched to the device. A
        // successful close stores its result as speak-off; a failed close shows any ToastException
        // text and marks speak on, because the mic is still open.
        if (mute) {
            if (skTeamGameVoice.isMakeTeamMicDeviceOpen()) {
                return skTeamGameVoice.closeMakeTeamMicDevice()
                        .doOnSuccess(b -> MakeTeamSwitch.setSpeakOffForManual(b))
                        .doOnError(throwable -> {
                            if (throwable instanceof ToastException) {
                                ToastUtil.show(throwable.getMessage());
                            }
                            MakeTeamSwitch.setSpeakOffForManual(false);
                        });
            } else {
                MakeTeamSwitch.setSpeakOffForManual(true);
                return Single.just(true);
            }
        } else {
            if (skTeamGameVoice.isMakeTeamMicDeviceOpen()) {
                // An already-open mic counts as voice used for the game statistics.
                makeTeamUsedVoice = true;
                MakeTeamSwitch.setSpeakOffForManual(false);
                return Single.just(true);
            } else {
                return skTeamGameVoice.openMakeTeamMicDevice()
                        .doOnSuccess(b -> {
                            if (b){
                                makeTeamUsedVoice = true;
                            }
                            MakeTeamSwitch.setSpeakOffForManual(!b);
                        })
                        .doOnError(b -> {
                            MakeTeamSwitch.setSpeakOffForManual(true);
                        });
            }
        }
    }

    /**
     * 关闭组队频道扬声器
     */
    public Single<Boolean> closeMakeTeamSpeaker(boolean mute) {
        // Keeps the manual listen flag matched to the speaker device. On success the listen flag
        // follows the result, on a failed close it is set to on, and on a failed open it is set to
        // off.
        if (mute) {
            if (skTeamGameVoice.isMakeTeamSpeakerDeviceOpen()) {
                return skTeamGameVoice.closeMakeTeamSpeakerDevice()
                        .doOnSuccess(b -> MakeTeamSwitch.setListenOffForManual(b))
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
            if (skTeamGameVoice.isMakeTeamSpeakerDeviceOpen()) {
                MakeTeamSwitch.setListenOffForManual(false);
                return Single.just(true);
            } else {
                return skTeamGameVoice.openMakeTeamSpeakerDevice()
                        .doOnSuccess(b -> MakeTeamSwitch.setListenOffForManual(!b))
                        .doOnError(throwable -> {
                            MakeTeamSwitch.setListenOffForManual(true);
                        });
            }
        }
    }

    /**
     * 退出全队频道
     */
    public void exitAllTeamChanel() {
        // Removing the stored name keeps a later engine init from trying to leave this room again;
        // all-team volume reporting stops too.
        KVStorageUtil.getPersonKV("user_pref")
                .remove("key_team_game_all_team_channel");
        skTeamGameVoice.exitAllTeamRooms();
        unregisterAllTeamVolume();
    }

    /**
     * 退出频道
     */
    public void exitChannels() {
        // Clears the per-game statistics and join throttling, cancels pending join callbacks by
        // dropping the token, then forgets both stored channel names before leaving both rooms.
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

        // Clearing this lets the next join attempt proceed once more without a permission grant.
        hasCheckRequestPermission = false;

        KVStorageUtil.getPersonKV("user_pref")
                .remove("key_team_game_make_team_channel");
        KVStorageUtil.getPersonKV("user_pref")
                .remove("key_team_game_all_team_channel");

        skTeamGameVoice.exitMakeTeamAndAllTeamRooms();

        unregisterMakeTeamVolume();
    }

    /**
     * 打开全队频道话筒
     */
    public void forceOpenAllTeamMic() {
        // Acts only in single-room mode with the all-team room joined; notifyGameVoiceChange runs
        // first, so the make-team join check and user list update happen before the mic opens.
        if (skTeamGameVoice.isSingleRoomMode() && skTeamGameVoice.isJoinedAllTeamRoom()) {
            //上报语音切换
            notifyGameVoiceChange();
            //强制打开麦克风话筒
            closeAllTeamMic(false).subscribe();
        }
    }

    /**
     * 打开全队频道指定用户的扬声器
     */
    public void forceOpenAllTeamUserSpeaker(String openUid) {
        if (skTeamGameVoice.isSingleRoomMode() && skTeamGameVoice.isJoinedAllTeamRoom()) {
            //上报语音切换
            notifyGameVoiceChange();
            //打开喇叭
            closeAllTeamSpeaker(false).subscribe();
            //单独设置用户开启
            skTeamGameVoice.forceOpenAllTeamUserSpeakerDevice(openUid).subscribe();
        }
    }

    /**
     * 关闭全队频道话筒
     */
    public void forceCloseAllTeamMic() {
        if (skTeamGameVoice.isSingleRoomMode() && skTeamGameVoice.isJoinedAllTeamRoom()) {
            //上报语音切换
            notifyGameVoiceChange();
            //强制闭麦
            closeAllTeamMic(true).subscribe();
            // Afterwards the make-team switch flags are applied again to the make-team devices.
            refreshMakeTeamMicAndSpeaker();
        }
    }

    /**
     * 关闭全队频道指定用户的扬声器
     */
    public void forceCloseAllTeamUserSpeaker(String notOpenUid) {
        if (skTeamGameVoice.isSingleRoomMode() && skTeamGameVoice.isJoinedAllTeamRoom()) {
            //上报语音切换
            notifyGameVoiceChange();
            //闭麦
            skTeamGameVoice.forceCloseAllTeamUserSpeakerDevice(notOpenUid).subscribe();
            // Re-applies the make-team switch flags after the user's speaker is closed.
            refreshMakeTeamMicAndSpeaker();
        }
    }

    public Single<Boolean> initVoiceEngine() {
        // Starts the engine only once; later calls succeed without work.
        if (!skTeamGameVoice.isVoiceEngineInit()) {
            return skTeamGameVoice.initVoiceEngine();
        }
        return Single.just(true);
    }

    public void unityDestroyVoiceEngine(Action<Boolean> action) {
        // The action receives the destroy result only on success.
        skTeamGameVoice.destroyVoiceEngine()
                .subscribe(new SimpleSingleObserver<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        super.onSuccess(aBoolean);
                        if (action != null) {
                            action.onAction(aBoolean);
                        }
                    }
                });
    }

    /**
     * Maps raw levels to display steps: 0 or below gives 3, 1 to 34 gives 4, 35 to 68 gives 5, and
     * above 68 gives 6. Only changes are passed on; for example, 20, 30, 50 emits 4 and then 5,
     * and the first level is always emitted.
     */
    public void registerAllTeamVolume(IRxObserver<Integer> volumeObserver) {
        unregisterAllTeamVolume();
        // Starts at -1, a value no bucket produces, so the first mapped level always differs and
        // is sent.
        final AtomicInteger lastShowVolume = new AtomicInteger(-1);
        allTeamSoundLevelDisposable = skTeamGameVoice.registerAllTeamSoundLevel(volume -> {
            int target;
            if (volume > 0 && volume <= 34) {
                target = 4;
            } else if (volume > 34 && volume <= 68) {
                target = 5;
            } else if (volume > 68) {
                target = 6;
            } else {
                target = 3;
            }
            if (lastShowVolume.get() != -1 && lastShowVolume.get() == target) {
                return;
            }
            lastShowVolume.set(target);

            if (volumeObserver != null) {
                volumeObserver.onChanged(target);
            }
        });
    }

    public void unregisterAllTeamVolume() {
        // The disposable is handed to the voice object to unregister; this method leaves the field
        // set.
        if (allTeamSoundLevelDisposable != null) {
            skTeamGameVoice.unregisterAllTeamSoundLevel(allTeamSoundLevelDisposable);
        }
    }

    /**
     * 游戏中通知语音切换
     */
    public void notifyGameVoiceChange() {
        // The join check runs first so room state is current before the user list, the Unity audio
        // status and the teammate-count event are updated.
        checkJoinMakeTeamChannel();
        skTeamGameVoice.onMakeTeamUserListUpdate(
                GameStatus.groupInfo.getGroupUidsNoNotify());
        UnityBridgeUtil.refreshAudioStatus();
        EventBus.getDefault().post(new VoiceTeammateNumEvent());
    }

    /**
     * 设置全队频道屏蔽的用户
     *
     * @param realIgnoreUserUids 屏蔽的uid列表
     */
    public void setIgnoreAllTeamUsers(List<String> realIgnoreUserUids) {
        // Ignored unless the all-team room is joined; afterwards the make-team devices are set
        // again from the switch flags.
        if (!skTeamGameVoice.isJoinedAllTeamRoom()) {
            return;
        }

        skTeamGameVoice.muteAllTeamUsers(realIgnoreUserUids).subscribe();
        refreshMakeTeamMicAndSpeaker();
    }

    public boolean isJoinedMakeTeamChannel() {
        return skTeamGameVoice.isJoinedMakeTeamRoom();
    }

    //加入全队频道(唯一调用入口)
    public Single<Boolean> joinAllTeamChannel(boolean useVoice) {
        // Sole public entry point for joining the all-team channel.
        return realJoinAllTeamChannel(useVoice);
    }

    public void onChannelUserExit(List<String> uids) {
        skTeamGameVoice.onUsersQuitGame(uids);
    }

    public void onChannelUserUpdate(List<String> uids) {
        skTeamGameVoice.onMakeTeamUserListUpdate(uids);
    }

    /**
     * 重置单局使用语音信息
     */
    public void resetVoiceStatics() {
        // Only the usage flags are cleared; memberCount and room state stay as they are.
        makeTeamUsedVoice = false;
        allTeamUsedVoice = false;
    }

    /**
     * 语音使用情况静态
     *
     * @param rank 排名
     */
    public void staticGameVoice(int rank, long gameDuration) {
        //1表示组队频道，2表示全队频道，3表示两者都有，0表示都没有
        int voiceMode = (makeTeamUsedVoice || allTeamUsedVoice) ?
                (makeTeamUsedVoice ? (allTeamUsedVoice ? 3 : 1) : 2) : 0;

        //每把重置使用记录
        resetVoiceStatics();

        // Flags are reset before this early return, so a game without voice still starts the next
        // one clean. The mode mapping: make-team only gives 1, all-team only 2, both 3.
        if (voiceMode == 0) {
            return;
        }
        //数据打点
        new AppStaticsUtil.EventBuilder().eventId("GroupBattleUsedVoice")
                .addParam("room_id", GameStatus.gameInfo.rid)
                .addParam("rank", rank)
                .addParam("game_mode_id", GameStatus.gameInfo.game_mode + "")
                .addParam("is_top_mode", false)
                .addParam("num_of_group_members", memberCount)
                .addParam("is_ai_mode", false)
                .addParam("game_duration", gameDuration)
                .addParam("dan_grading", LoginHelper.getUserStar())
                .addParam("voice_mode", voiceMode + "")
                .sendToSensor();
    }

    /**
     * 切换扬声器状态
     *
     * @param mute true 不听；false 听
     */
    public Single<Boolean> switchMakeTeamSpeaker(boolean mute) {
        // Muting always sets listen off; unmuting goes through the toggle, which turns listening
        // on only when the display shows it off.
        if (mute) {
            MakeTeamSwitch.setListenOffForManual(true);
            refreshMakeTeamMicAndSpeaker();
            return Single.just(true);
        } else {
            return switchMakeTeamSpeaker();
        }
    }

    /**
     * 切换扬声器状态
     *
     * @return 切换结果
     */
    public Single<Boolean> switchMakeTeamSpeaker() {
        // Same maintenance gate as the mic toggle, failing with the configured toast text.
        if (HotConfig.getConfig().inMaintenanceTime(
                ServerTimeHelper.getCorrectTimeSeconds())) {
            return Single.error(new ToastException(HotConfig.getConfig().maintenance_toast));
        }

        // Listening shows as on, so the toggle turns it off and applies it to the devices.
        if (!MakeTeamSwitch.isListenOffForDisplay()) {
            MakeTeamSwitch.setListenOffForManual(true);
            refreshMakeTeamMicAndSpeaker();
            return Single.just(true);
        }

        if (!GameStatus.groupInfo.isVoiceAvailable()) {
            refreshMakeTeamMicAndSpeaker();
            return Single.error(new ToastException(GameStatus.groupInfo.getVoice_desc()));
        }

        // Set before the join so the check below and refresh work toward listening.
        MakeTeamSwitch.setListenOffForManual(false);

        if (!skTeamGameVoice.isJoinedMakeTeamRoom()
                && isSomeOneSpeakOnMakeTeam()) {
            String channelName = getBizMakeTeamChannel();
            // After the join, whether or not it reported true, the speaker device is opened and
            // the listen flag mirrors the result; an error sets listen off.
            return skTeamGameVoice.joinMakeTeamRoom(channelName)
                    .flatMap((joined) -> {
                        if (joined){
                            recordJoinedChannel(true, channelName);
                            registerMakeTeamVolume();
                            ToastUtil.show("正在开启扬声器");
                        }
                        return skTeamGameVoice.openMakeTeamSpeakerDevice()
                                .doOnSuccess(r -> MakeTeamSwitch.setListenOffForManual(!r))
                                .doOnError(v -> MakeTeamSwitch.setListenOffForManual(true));
                    });
        } else {
            //立马停掉mute
            if (skTeamGameVoice.isJoinedMakeTeamRoom()) {
                // Already in the room, refresh applies the listen-on flag at once.
                refreshMakeTeamMicAndSpeaker();
                return Single.just(true);
            }
            // Not joined and no join attempted, so the toggle reports false.
            return Single.just(false);
        }
    }

    public SkTeamGameVoice getSkTeamGameVoice() {
        return skTeamGameVoice;
    }

    private static final class SingleHolder {
        /**
         * Built through the default-factory constructor the first time getInstance runs.
         */
        private static final SkGameVoiceManager INSTANCE = new SkGameVoiceManager();
    }
}
