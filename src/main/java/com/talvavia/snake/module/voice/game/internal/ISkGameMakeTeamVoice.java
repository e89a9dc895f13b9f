/*
 * Declares the make-team room's voice operations, parallel to the all-team set but without
 * per-user forcing or muting: room join and leave, speaker and mic toggles with state queries,
 * user list updates, and a sound level stream whose Disposable is handed back to unregister.
 */
package com.talvavia.snake.module.voice.game.internal;

import com.talvavia.snake.rxjava.IRxObserver;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;

public interface ISkGameMakeTeamVoice extends ISkGameVoice {
    String getMakeTeamRoomId();

    boolean isJoinedMakeTeamRoom();

    Single<Boolean> joinMakeTeamRoom(String roomId);

    Single<Boolean> leaveMakeTeamRoom();

    Single<Boolean> openMakeTeamSpeakerDevice();

    Single<Boolean> closeMakeTeamSpeakerDevice();

    boolean isMakeTeamSpeakerDeviceOpen();

    Single<Boolean> openMakeTeamMicDevice();

    Single<Boolean> closeMakeTeamMicDevice();

    boolean isMakeTeamMicDeviceOpen();

    void onMakeTeamUserListUpdate(List<String> userList);


    Disposable registerMakeTeamSoundLevel(IRxObserver<Float> observer);

    void unregisterMakeTeamSoundLevel(Disposable disposable);
}
