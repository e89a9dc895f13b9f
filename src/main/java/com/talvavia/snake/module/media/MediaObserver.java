/*
 * Shares one static volume value, starting at 1, that SoundPlayer instances observe and apply.
 */
package com.talvavia.snake.module.media;

import com.talvavia.snake.rxjava.RxLiveData;

public final class MediaObserver {
    private static final RxLiveData<Float> sVolumeRx = new RxLiveData<>(1f);

    public static RxLiveData<Float> getVolumeChange() {
        return sVolumeRx;
    }
}
