/*
 * Publishes audio focus changes as a shared observable integer that starts at 0, with constants
 * for gain (1) and loss (-1).
 */
package com.talvavia.snake.helper.other.sound;

import com.talvavia.snake.rxjava.RxLiveData;

public final class VoiceFocusObserver {
    public static final int FOCUS_GAIN = 1;
    public static final int FOCUS_LOSS = -1;

    private static final RxLiveData<Integer> mVoiceFocusRx = new RxLiveData<>(0);

    public static RxLiveData<Integer> getVoiceFocusChange(){
        return mVoiceFocusRx;
    }
}
