/*
 * Declares the all-team room's voice operations: joining and leaving a room, toggling the local
 * speaker and mic, forcing one user's speaker open or closed, muting a list of users, and
 * observing a sound level stream. Actions report through Single<Boolean>, and sound-level
 * registration returns a Disposable that is passed back to unregister.
 */
package com.talvavia.snake.module.voice.game.internal;

import com.talvavia.snake.rxjava.IRxObserver;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;

public interface ISkGameAllTeamVoice extends ISkGameVoice {
    String getAllTeamRoomId();

    boolean isJoinedAllTeamRoom();


    Single<Boolean> joinAllTeamRoom(String roomId);

    Single<Boolean> leaveAllTeamRoom();


    Single<Boolean> openAllTeamSpeakerDevice();

    Single<Boolean> closeAllTeamSpeakerDevice();

    boolean isAllTeamSpeakerDeviceOpen();

    Single<Boolean> forceCloseAllTeamUserSpeakerDevice(String uid);

    Single<Boolean> forceOpenAllTeamUserSpeakerDevice(String uid);


    Single<Boolean> openAllTeamMicDevice();

    Single<Boolean> closeAllTeamMicDevice();

    boolean isAllTeamMicDeviceOpen();

    Single<Boolean> muteAllTeamUsers(List<String> users);

    
    Disposable registerAllTeamSoundLevel(IRxObserver<Float> observer);

    void unregisterAllTeamSoundLevel(Disposable disposable);
}
