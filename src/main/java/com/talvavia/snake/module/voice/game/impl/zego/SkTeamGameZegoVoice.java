/*
 * Runs team-game voice on a Zego engine where the "all team" and "make team" modes share one login
 * room, and keeps separate room ids, join flags and mic/speaker state for each mode. Both join
 * methods observe the shared joinRoomCallback, which the engine event handler sets to true in
 * onRoomConnected, and then call loginRoom. When one mode is already joined, the other mode reuses
 * its room id instead of logging in again. The close and force-close methods check the other
 * mode's state so they do not stop a push or pull that the other mode still uses. Room disconnects
 * and leaves reset each mode through the handle*Disconnected helpers, and
 * makeTeamStreamUserIdList, fed by stream events and user-list updates, decides which users get
 * pulled.
 */
package com.talvavia.snake.module.voice.game.impl.zego;

import android.text.TextUtils;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.HotConfig;
import com.talvavia.snake.helper.other.PackageHelper;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.voice.game.internal.SkTeamGameVoice;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.rxjava.RxLiveData;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.system.exception.ToastException;
import com.talvavia.voice.internal.EngineEventHandlerAdapter;
import com.talvavia.voice.internal.IEngineEventHandler;
import com.talvavia.voice.internal.VLog;
import com.talvavia.voice.internal.VoiceEngine;
import com.talvavia.voice.internal.VoiceParams;
import com.talvavia.voice.zego.ZegoEngineConfig;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SkTeamGameZegoVoice extends SkTeamGameVoice {

    private static final String TAG = "SkTeamGameZegoVoice";
    /**
     * Key written into the stream extra JSON by getAllTeamStreamExt, so pushes and pulls made for
     * the all-team mode carry it and make-team ones (null extra) do not.
     */
    private static final String KEY_ALL_TEAM = "key_all_team";
    /**
     * Set to "" by the disconnect handlers. When one mode joins while the other is already joined,
     * it copies the other mode's id, so both ids then name the same room.
     */
    private String allTeamRoomId;
    private String makeTeamRoomId;

    private boolean isAllTeamMicDeviceOpen;
    private boolean isMakeTeamMicDeviceOpen;
    private boolean isMakeTeamSpeakerDeviceOpen;
    /**
     * Users whose speaker is force-opened in all-team mode. A non-empty list is what makes
     * isAllTeamSpeakerDeviceOpen true. Copy-on-write lists iterate over a snapshot, so the loops
     * below are not disturbed by event callbacks that add or remove entries.
     */
    private final List<String> allTeamOpenSpeakerUserList = new CopyOnWriteArrayList<>();
    /**
     * The mute list last given to muteAllTeamUsers. forceOpenAllTeamUserSpeakerDevice skips the
     * pull for users in it.
     */
    private final List<String> allTeamMuteUserList = new CopyOnWriteArrayList<>();
    /**
     * Stream ids of the room, used as user ids for pulling. They come from onRoomStreamAdd and
     * onMakeTeamUserListUpdate and are removed on stream delete or quit.
     */
    private final List<String> makeTeamStreamUserIdList = new CopyOnWriteArrayList<>();

    private boolean isJoinAllTeamRoomSuccess = false;
    private boolean isJoinMakeTeamRoomSuccess = false;
    private Disposable joinAllTeamRoomDisposable;
    private Disposable joinMakeTeamRoomDisposable;
    /**
     * Shared by both join paths. Any onRoomConnected posts true to it, and
     * handleMakeTeamRoomDisconnected resets it to false.
     */
    private final RxLiveData<Boolean> joinRoomCallback = new RxLiveData<>(false);

    // 防止重复加入房间
    private boolean isCallingJoinMakeTeamRoom = false;
    /**
     * While one of these flags is set, another join call for that mode returns false at once. The
     * join callback or the matching disconnect handler clears it again.
     */
    private boolean isCallingJoinAllTeamRoom = false;

    public SkTeamGameZegoVoice() {
        // The engine is built with multi-room turned off, which matches isSingleRoomMode returning
        // true. The debug flag follows the package environment.
        super(new ZegoEngineConfig.Builder(UtilConfig.getApplication())
                .setAppId(0L)
                .setAppSign("YOUR_ZEGO_APP_SIGN")
                .setMultiRoom(false)
                .setDebug(PackageHelper.isDebugEnv())
                .create()
        );
    }


    @Override
    public Single<Boolean> closeAllTeamMicDevice() {
        VLog.i(TAG, "closeAllTeamMicDevice");
        // Returns false without touching the engine when the all-team room is not joined.
        if (!isJoinedAllTeamRoom()) {
            return Single.just(false);
        }
        // The push stream is shared, so it keeps running while the make-team mic still needs it;
        // only the all-team flag is cleared.
        if (isJoinedMakeTeamRoom() && isMakeTeamMicDeviceOpen) {
            // 都队已关，但组队还开着，不关闭推流
            isAllTeamMicDeviceOpen = false;
            return Single.just(true);
        }
        voiceEngine.stopPushStream();
        isAllTeamMicDeviceOpen = false;
        return Single.just(true);
    }

    @Override
    public Single<Boolean> closeAllTeamSpeakerDevice() {
        VLog.i(TAG, "closeAllTeamSpeakerDevice");
        return Single.just(true);
    }

    @Override
    public Single<Boolean> closeMakeTeamMicDevice() {
        VLog.i(TAG, "closeMakeTeamMicDevice");
        if (!isJoinedMakeTeamRoom()) {
            return Single.just(false);
        }
        // Here the call fails with a toast error instead of keeping the push, and
        // isMakeTeamMicDeviceOpen stays true.
        if (isJoinedAllTeamRoom() && isAllTeamMicDeviceOpen) {
            // 组队已关，但都队还开着，不关闭推流
            return Single.error(new ToastException(ResHelper.getString(R.string.sk_all_team_voice_playing)));
        }
        voiceEngine.stopPushStream();
        isMakeTeamMicDeviceOpen = false;
        return Single.just(true);
    }

    @Override
    public Single<Boolean> closeMakeTeamSpeakerDevice() {
        VLog.i(TAG, "closeMakeTeamSpeakerDevice");
        if (!isJoinedMakeTeamRoom()) {
            return Single.just(false);
        }
        // Fails while any user is force-opened in all-team mode; pulls and the speaker flag are
        // left as they are.
        if (isJoinedAllTeamRoom() && !allTeamOpenSpeakerUserList.isEmpty()) {
            // 都队说话中，伤心退出
            return Single.error(new ToastException(ResHelper.getString(R.string.sk_all_team_voice_playing)));
        }
        // Stops pulling each known stream except empty ids and the local user. The list is kept,
        // so openMakeTeamSpeakerDevice can start the same pulls again.
        for (String userId : makeTeamStreamUserIdList) {
            if (!TextUtils.isEmpty(userId) && !StringUtil.equal(userId, LoginHelper.getUid())) {
                voiceEngine.stopPullStream(userId);
            }
        }
        // Set only after the loop, so this path never leaves the flag false while pulls are still
        // running.
        isMakeTeamSpeakerDeviceOpen = false;
        return Single.just(true);
    }

    @Override
    public Single<Boolean> destroyVoiceEngine() {
        // Each mode is reset only if it counts as joined. The leave records use whatever ids the
        // fields hold at this moment, and the engine is torn down by super last.
        if (isJoinedAllTeamRoom()) {
            handleAllTeamRoomDisconnected();
        }
        if (isJoinedMakeTeamRoom()) {
            handleMakeTeamRoomDisconnected();
        }
        recordLeaveRoom(allTeamRoomId);
        recordLeaveRoom(makeTeamRoomId);
        return super.destroyVoiceEngine();
    }

    @Override
    public void exitAllTeamRooms() {
        // Subscribed with no handlers, so the result is dropped.
        leaveAllTeamRoom().subscribe();
    }

    @Override
    public void exitMakeTeamAndAllTeamRooms() {
        // Order matters: when make-team is joined, leaveAllTeamRoom only clears all-team state and
        // does not log out, so the real logout of the shared room happens in leaveMakeTeamRoom
        // before the engine is destroyed.
        leaveAllTeamRoom()
                .flatMap(aBoolean -> leaveMakeTeamRoom())
                .flatMap(aBoolean -> destroyVoiceEngine())
                .subscribe();
    }

    @Override
    public Single<Boolean> forceCloseAllTeamUserSpeakerDevice(final String userId) {
        VLog.i(TAG, "forceCloseAllTeamUserSpeakerDevice: userId=%s", userId);
        // Returns false when not in the all-team room, with nothing changed.
        if (!isJoinedAllTeamRoom()) {
            return Single.just(false);
        }
        // The user is always dropped from the open list here. The pull is kept only when the same
        // user's stream is still playing for an open make-team speaker.
        allTeamOpenSpeakerUserList.remove(userId);
        if (isJoinedMakeTeamRoom() && isMakeTeamSpeakerDeviceOpen && makeTeamStreamUserIdList.contains(userId)) {
            // 组队已经开播，则不关闭播放
        } else if (!StringUtil.equal(userId, LoginHelper.getUid())) {
            voiceEngine.stopPullStream(userId);
        }
        return Single.just(true);
    }

    @Override
    public Single<Boolean> forceOpenAllTeamUserSpeakerDevice(final String userId) {
        VLog.i(TAG, "forceOpenAllTeamUserSpeakerDevice: userId=%s", userId);
        if (!isJoinedAllTeamRoom()) {
            return Single.just(false);
        }
        // Added once only. A muted user is still recorded here but not pulled, so a later
        // muteAllTeamUsers that unmutes them starts the pull.
        if (!allTeamOpenSpeakerUserList.contains(userId)) {
            allTeamOpenSpeakerUserList.add(userId);
        }
        if (!allTeamMuteUserList.contains(userId) && !StringUtil.equal(userId, LoginHelper.getUid())) {
            voiceEngine.startPullStream(userId, getAllTeamStreamExt());
        }
        return Single.just(true);
    }

    @Override
    public String getAllTeamRoomId() {
        return allTeamRoomId;
    }

    @Override
    public String getMakeTeamRoomId() {
        return makeTeamRoomId;
    }

    @Override
    public boolean isAllTeamMicDeviceOpen() {
        return isAllTeamMicDeviceOpen;
    }

    @Override
    public boolean isAllTeamSpeakerDeviceOpen() {
        return !allTeamOpenSpeakerUserList.isEmpty();
    }

    @Override
    public boolean isJoinedAllTeamRoom() {
        // With no make-team id, the all-team join stands alone. Example: makeTeamRoomId "",
        // allTeamRoomId "r1", success flag true and engine initialised gives true. With
        // makeTeamRoomId "r2" but make-team not joined, the result is false even if the all-team
        // flag is true.
        if (TextUtils.isEmpty(makeTeamRoomId)) {
            // 房间类型是都队的时候，都队已经加入
            return isVoiceEngineInit() && !TextUtils.isEmpty(allTeamRoomId) && isJoinAllTeamRoomSuccess;
        }
        if (isJoinedMakeTeamRoom() && !TextUtils.isEmpty(allTeamRoomId) && isJoinAllTeamRoomSuccess) {
            // 当前状况是组队，且都队也加入，所以都队其实是加入的
            return true;
        }
        return false;
    }

    @Override
    public boolean isJoinedMakeTeamRoom() {
        // Needs the engine initialised, a non-empty make-team id and a successful join together.
        return isVoiceEngineInit() && !TextUtils.isEmpty(makeTeamRoomId) && isJoinMakeTeamRoomSuccess;
    }

    @Override
    public boolean isMakeTeamMicDeviceOpen() {
        return isMakeTeamMicDeviceOpen;
    }

    @Override
    public boolean isMakeTeamSpeakerDeviceOpen() {
        return isMakeTeamSpeakerDeviceOpen;
    }

    @Override
    public Single<Boolean> joinAllTeamRoom(String roomId) {
        if (isCallingJoinAllTeamRoom) {
            VLog.i(TAG, "joinAllTeamRoom: roomId=%s isJoining", roomId);
            return Single.just(false);
        } else {
            isCallingJoinAllTeamRoom = true;
        }
        VLog.i(TAG, "joinAllTeamRoom: roomId=%s", roomId);
        // In single-room mode the make-team room already is the all-team room, so success is
        // reported without a second login.
        if (isJoinedMakeTeamRoom()) {
            allTeamRoomId = makeTeamRoomId;
            isCallingJoinAllTeamRoom = false;
            isJoinAllTeamRoomSuccess = true;
            return Single.just(true);
        }
        // Runs only when subscribed, so allTeamRoomId is assigned and the join is recorded at that
        // point, not when this method is called.
        Single<Boolean> single = Single.create(emitter -> {
            allTeamRoomId = roomId;
            VoiceParams params = new VoiceParams();
            params.roomId = allTeamRoomId;
            params.userId = LoginHelper.getUid();
            params.nickName = LoginHelper.getNickname();
            recordJoinRoom(allTeamRoomId);
            // A join that already succeeded skips loginRoom and completes at once.
            if (isJoinAllTeamRoomSuccess) {
                // 已经加入房间成功了
                isCallingJoinAllTeamRoom = false;
                emitter.onSuccess(true);
            } else {
                // The first value from the shared callback ends this Single and removes its own
                // observer. A connect event posts to every observer registered at that time, so a
                // pending make-team join can also complete from the same event.
                joinAllTeamRoomDisposable = joinRoomCallback.observer(isSuccess -> {
                    joinRoomCallback.removeObserver(joinAllTeamRoomDisposable);
                    isCallingJoinAllTeamRoom = false;
                    isJoinAllTeamRoomSuccess = isSuccess;
                    emitter.onSuccess(isSuccess);
                });
                // The observer is registered before loginRoom is called, so the connect result
                // posted by the engine has a listener waiting.
                voiceEngine.loginRoom(params);
            }
        });
        // When the engine is not ready it is initialised first. The listener is told which mode
        // (false here for all-team) and whether init succeeded, and the join Single runs in either
        // case.
        if (!isVoiceEngineInit()) {
            return initVoiceEngine()
                    .flatMap(success -> {
                        if (onEngineInitListener != null) {
                            // 通知，内部创建完成，即将要加入房间
                            onEngineInitListener.onInitBeforeJoinRoom(false, roomId, success);
                        }
                        return single;
                    });
        }
        return single;
    }

    @Override
    public Single<Boolean> joinMakeTeamRoom(String roomId) {
        if (isCallingJoinMakeTeamRoom) {
            VLog.i(TAG, "joinMakeTeamRoom: roomId=%s isJoining", roomId);
            return Single.just(false);
        } else {
            isCallingJoinMakeTeamRoom = true;
        }
        VLog.i(TAG, "joinMakeTeamRoom: roomId=%s", roomId);
        // Mirror of the all-team shortcut: an all-team join already in place is reused as the
        // make-team room.
        if (isJoinedAllTeamRoom()) {
            makeTeamRoomId = allTeamRoomId;
            isCallingJoinMakeTeamRoom = false;
            isJoinMakeTeamRoomSuccess = true;
            return Single.just(true);
        }
        Single<Boolean> single = Single.create(emitter -> {
            makeTeamRoomId = roomId;
            VoiceParams params = new VoiceParams();
            params.roomId = makeTeamRoomId;
            params.userId = LoginHelper.getUid();
            params.nickName = LoginHelper.getNickname();
            recordJoinRoom(makeTeamRoomId);
            if (isJoinMakeTeamRoomSuccess) {
                // 已经加入房间
                isCallingJoinMakeTeamRoom = false;
                emitter.onSuccess(true);
            } else {
                joinMakeTeamRoomDisposable = joinRoomCallback.observer(isSuccess -> {
                    joinRoomCallback.removeObserver(joinMakeTeamRoomDisposable);
                    isCallingJoinMakeTeamRoom = false;
                    isJoinMakeTeamRoomSuccess = isSuccess;
                    emitter.onSuccess(isSuccess);
                });
                voiceEngine.loginRoom(params);
            }
        });
        if (!isVoiceEngineInit()) {
            return initVoiceEngine()
                    .flatMap(success -> {
                        if (onEngineInitListener != null) {
                            // 通知，内部创建完成，即将要加入房间
                            onEngineInitListener.onInitBeforeJoinRoom(true, roomId, success);
                        }
                        return single;
                    });
        }
        return single;
    }

    @Override
    public Single<Boolean> leaveAllTeamRoom() {
        VLog.i(TAG, "leaveAllTeamRoom: roomId=%s", allTeamRoomId);

        // While make-team uses the room, only all-team state is cleared and the shared room stays
        // logged in.
        if (isJoinedMakeTeamRoom()) {
            handleAllTeamRoomDisconnected();
            return Single.just(true);
        } else if (!isJoinedAllTeamRoom()) {
            recordLeaveRoom(allTeamRoomId);
            handleAllTeamRoomDisconnected();
            return Single.just(true);
        }

        // 都队单次模式
        recordLeaveRoom(allTeamRoomId);
        // Logs out but does not reset all-team state on this path.
        voiceEngine.logoutRoom(allTeamRoomId);
        return Single.just(true);
    }

    @Override
    public Single<Boolean> leaveMakeTeamRoom() {
        VLog.i(TAG, "leaveMakeTeamRoom: roomId=%s", makeTeamRoomId);
        // Not joined: the leave is recorded and make-team state is cleared, which also resets the
        // shared join callback.
        if (!isJoinedMakeTeamRoom()) {
            // 退出当前未加入的房间，清空参数
            recordLeaveRoom(makeTeamRoomId);
            handleMakeTeamRoomDisconnected();
            return Single.just(true);
        }

        // 组队单次模式
        recordLeaveRoom(makeTeamRoomId);
        // Logs out the room by id without resetting make-team fields here.
        voiceEngine.logoutRoom(makeTeamRoomId);
        return Single.just(true);
    }

    @Override
    public Single<Boolean> muteAllTeamUsers(final List<String> muteUserList) {
        // Works as a diff between the old and new mute lists. Example: old [a,b], new [b,c], open
        // speakers [a,c], neither the local user: a is unmuted and pulled again because it is in
        // the open list; c is newly muted and its pull stops unless the make-team speaker is open
        // and c has a make-team stream.
        VLog.i(TAG, "muteAllTeamUsers: userList=%s", muteUserList.toString());
        // 老的mute列表中，不在新的mute列表时，且用户不是自己，且都队在房间内时，取消mute
        for (String userId : allTeamMuteUserList) {
            // A user is pulled again only if they are force-opened.
            if (!muteUserList.contains(userId) && isJoinedAllTeamRoom() && !StringUtil.equal(userId, LoginHelper.getUid())) {
                if (allTeamOpenSpeakerUserList.contains(userId)) {
                    voiceEngine.startPullStream(userId, getAllTeamStreamExt());
                }
            }
        }
        // 新的mute列表中的用户，不在老的列表中，且用户不是自己，且都队在房间内时，mute
        for (String userId : muteUserList) {
            if (!allTeamMuteUserList.contains(userId) && isJoinedAllTeamRoom() && !StringUtil.equal(userId, LoginHelper.getUid())) {
                // A new mute stops the pull only while some all-team speaker is open, and keeps it
                // when make-team playback still needs that stream.
                if (!allTeamOpenSpeakerUserList.isEmpty()
                        && !(isJoinedMakeTeamRoom() && isMakeTeamSpeakerDeviceOpen && makeTeamStreamUserIdList.contains(userId))) {
                    voiceEngine.stopPullStream(userId);
                }
            }
        }
        // 然后更新到最新的mute列表中
        allTeamMuteUserList.clear();
        allTeamMuteUserList.addAll(muteUserList);
        return Single.just(true);
    }

    @Override
    public void onMakeTeamUserListUpdate(List<String> makeTeamUserList) {
        // Does nothing when there are no streams yet, so an update before the first stream event
        // is ignored.
        if (!isJoinedMakeTeamRoom() || makeTeamStreamUserIdList.isEmpty()) {
            return;
        }
        VLog.i(TAG, "onMakeTeamUserListUpdate: makeTeamUserList=%s", makeTeamUserList.toString());
        // 老的列表中，不在新的用户列表中，则停止拉流，不是自己，组队在房间内
        List<String> rList = new ArrayList<>();
        for (String makeTeamSpeakerUserId : makeTeamStreamUserIdList) {
            if (!makeTeamUserList.contains(makeTeamSpeakerUserId)) {
                if (isJoinedMakeTeamRoom() && !StringUtil.equal(makeTeamSpeakerUserId, LoginHelper.getUid())) {
                    voiceEngine.stopPullStream(makeTeamSpeakerUserId);
                }
                rList.add(makeTeamSpeakerUserId);
            }
        }
        for (String userId : rList) {
            makeTeamStreamUserIdList.remove(userId);
        }
        // 新的用户列表中的，不在老的列表中，则加入进去
        for (String userId : makeTeamUserList) {
            if (!makeTeamStreamUserIdList.contains(userId)) {
                makeTeamStreamUserIdList.add(userId);
            }
        }
    }

    @Override
    public void onUsersQuitGame(List<String> quitUserList) {
        VLog.i(TAG, "onUsersQuitGame: quitUserList=%s", quitUserList.toString());
        // 注意这里只处理makeTeamStreamUserIdList，退出中了的，处理掉
        for (String quitUserId : quitUserList) {
            // Only the make-team stream list is changed here; the all-team speaker and mute lists
            // keep the user.
            if (makeTeamStreamUserIdList.contains(quitUserId)) {
                makeTeamStreamUserIdList.remove(quitUserId);
                if (isJoinedMakeTeamRoom() && !StringUtil.equal(quitUserId, LoginHelper.getUid())) {
                    voiceEngine.stopPullStream(quitUserId);
                }
            }
        }
    }

    @Override
    public Single<Boolean> openAllTeamMicDevice() {
        VLog.i(TAG, "openAllTeamMicDevice");
        if (!isJoinedAllTeamRoom()) {
            return Single.just(false);
        } else if (HotConfig.getConfig().inMaintenanceTime(ServerTimeHelper.getCorrectTimeSeconds())) {
            return Single.just(false);
        }
        // The mic flag is set only when permission is granted. The push carries the all-team extra
        // JSON.
        return requestVoicePermission().flatMap(isHasPermission -> {
            if (isHasPermission) {
                voiceEngine.startPushStream(getAllTeamStreamExt());
                isAllTeamMicDeviceOpen = true;
            }
            return Single.just(isHasPermission);
        });
    }

    @Override
    public Single<Boolean> openAllTeamSpeakerDevice() {
        VLog.i(TAG, "openAllTeamSpeakerDevice");
        return Single.just(true);
    }

    @Override
    public Single<Boolean> openMakeTeamMicDevice() {
        VLog.i(TAG, "openMakeTeamMicDevice");
        if (!isJoinedMakeTeamRoom()) {
            return Single.just(false);
        } else if (HotConfig.getConfig().inMaintenanceTime(ServerTimeHelper.getCorrectTimeSeconds())) {
            return Single.just(false);
        }
        return requestVoicePermission().flatMap(isHasPermission -> {
            if (isHasPermission) {
                // The make-team push sends no extra JSON, unlike the all-team push.
                voiceEngine.startPushStream(null);
                isMakeTeamMicDeviceOpen = true;
            }
            return Single.just(isHasPermission);
        });
    }

    @Override
    public Single<Boolean> openMakeTeamSpeakerDevice() {
        VLog.i(TAG, "openMakeTeamSpeakerDevice");
        if (!isJoinedMakeTeamRoom()) {
            return Single.just(false);
        }
        // Pulls every known stream except empty ids and the local user.
        for (String makeTeamSpeakerUserId : makeTeamStreamUserIdList) {
            if (!TextUtils.isEmpty(makeTeamSpeakerUserId) && !StringUtil.equal(makeTeamSpeakerUserId, LoginHelper.getUid())) {
                voiceEngine.startPullStream(makeTeamSpeakerUserId, null);
            }
        }
        // Set even when the list is empty, so streams added later are pulled by onRoomStreamAdd.
        isMakeTeamSpeakerDeviceOpen = true;
        return Single.just(true);
    }

    @Override
    public boolean isSingleRoomMode() {
        // 是否单一房间模式
        // 即组队和都队在一个房间，直接用都队功能完全覆盖
        return true;
    }

    @Override
    public IEngineEventHandler getEngineEventHandler() {
        return new EngineEventHandlerAdapter() {
            @Override
            public void onLocalSoundLevelUpdate(float soundLevel) {
                super.onLocalSoundLevelUpdate(soundLevel);
                // There is one local push, so the same level goes to both modes' live data.
                makeTeamSoundLevelLiveData.postValue(soundLevel);
                allTeamSoundLevelLiveData.postValue(soundLevel);
            }

            @Override
            public void onRoomConnected(String roomId, int errorCode, JSONObject reason) {
                super.onRoomConnected(roomId, errorCode, reason);
                // Posted whatever roomId is, so any pending join in either mode completes with
                // true.
                joinRoomCallback.postValue(true);
                if (voiceEngine != null) {
                    // 检测音量
                    voiceEngine.startSoundLevelMonitor(1000);
                }
            }

            @Override
            public void onRoomDisconnected(String roomId, int errorCode, JSONObject reason) {
                super.onRoomDisconnected(roomId, errorCode, reason);
                // In single-room mode one disconnect ends both modes, so both are reset.
                recordLeaveRoom(roomId);
                if (voiceEngine != null) {
                    voiceEngine.stopSoundLevelMonitor();
                }
                handleAllTeamRoomDisconnected();
                handleMakeTeamRoomDisconnected();
            }

            @Override
            public void onRoomStreamAdd(String roomId, String newStreamId, JSONObject extraInfo) {
                super.onRoomStreamAdd(roomId, newStreamId, extraInfo);
                if (TextUtils.isEmpty(newStreamId)) {
                    return;
                }
                // Recorded once, even while the speaker is closed. It is pulled at once only when
                // the make-team speaker is open and the stream is not the local user's.
                if (!makeTeamStreamUserIdList.contains(newStreamId)) {
                    makeTeamStreamUserIdList.add(newStreamId);
                }
                if (isMakeTeamSpeakerDeviceOpen && voiceEngine != null) {
                    if (!StringUtil.equal(newStreamId, LoginHelper.getUid())) {
                        voiceEngine.startPullStream(newStreamId, null);
                    }
                }
            }

            @Override
            public void onRoomStreamDelete(String roomId, String deleteStreamId, JSONObject extraInfo) {
                super.onRoomStreamDelete(roomId, deleteStreamId, extraInfo);
                if (TextUtils.isEmpty(deleteStreamId)) {
                    return;
                }
                // The pull is stopped whatever the speaker state is, skipping the local user.
                makeTeamStreamUserIdList.remove(deleteStreamId);
                if (voiceEngine != null) {
                    if (!StringUtil.equal(deleteStreamId, LoginHelper.getUid())) {
                        voiceEngine.stopPullStream(deleteStreamId);
                    }
                }
            }
        };
    }

    @Override
    public VoiceEngine.IRoomStreamAdapter getRoomStreamAdapter() {
        // Each call returns a new adapter.
        return new SkZegoTeamGameRoomStreamAdapter();
    }

    /**
     * Resets every all-team field to its idle state on the UI thread. Removing the pending
     * observer means a later connect no longer completes an abandoned join. Clearing the calling
     * flag lets a new join run.
     */
    private void  handleAllTeamRoomDisconnected() {
        RxSchedulers.runUI(()->{
            // 退出都队
            allTeamRoomId = "";
            allTeamMuteUserList.clear();
            isAllTeamMicDeviceOpen = false;
            allTeamOpenSpeakerUserList.clear();

            isJoinAllTeamRoomSuccess = false;
            if (joinAllTeamRoomDisposable != null) {
                joinRoomCallback.removeObserver(joinAllTeamRoomDisposable);
            }
            allTeamSoundLevelLiveData.clear();
            allTeamSoundLevelLiveData.clean(0f);

            isCallingJoinAllTeamRoom = false;
        });
    }

    /**
     * Resets the shared join callback to false as well, which affects the all-team join path too
     * since both observe it.
     */
    private void handleMakeTeamRoomDisconnected() {
        RxSchedulers.runUI(()->{
            // 退出组队
            makeTeamRoomId = "";
            makeTeamStreamUserIdList.clear();
            isMakeTeamMicDeviceOpen = false;
            isMakeTeamSpeakerDeviceOpen = false;
            isJoinMakeTeamRoomSuccess = false;
            joinRoomCallback.clear();
            joinRoomCallback.clean(false);
            makeTeamSoundLevelLiveData.clear();
            makeTeamSoundLevelLiveData.clean(0f);

            isCallingJoinMakeTeamRoom = false;
        });
    }

    /**
     * Builds a new object each call holding KEY_ALL_TEAM set to true.
     */
    private JSONObject getAllTeamStreamExt() {
        JSONObject extJson = new JSONObject();
        try {
            extJson.put(KEY_ALL_TEAM, true);
        } catch (JSONException e) {
        }
        return extJson;
    }
}
