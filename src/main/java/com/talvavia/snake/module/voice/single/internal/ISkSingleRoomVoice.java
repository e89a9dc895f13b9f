/*
 * Declares a single voice room's operations: joining and leaving, speaker and mic toggles with
 * state queries, and observing one's own sound level through a Disposable handed back to
 * unregister.
 */
package com.talvavia.snake.module.voice.single.internal;

import com.talvavia.snake.rxjava.IRxObserver;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;

public interface ISkSingleRoomVoice {
    boolean isJoinedRoom();

    Single<Boolean> joinRoom(String roomId);

    Single<Boolean> leaveRoom();


    Single<Boolean> openSpeakerDevice();

    Single<Boolean> closeSpeakerDevice();

    boolean isSpeakerDeviceOpen();


    Single<Boolean> openMicDevice();

    Single<Boolean> closeMicDevice();

    boolean isMicDeviceOpen();


    Disposable registerSelfSoundLevel(IRxObserver<Float> observer);

    void unregisterSelfSoundLevel(Disposable disposable);
}
