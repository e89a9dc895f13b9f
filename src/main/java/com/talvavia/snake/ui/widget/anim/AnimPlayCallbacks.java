/*
 * Static helpers that each take an IAnimPlayCallback plus the data of one playback event (start,
 * failure with code and optional text, cancel, finish, pause, repeat, resume, progress, parsed
 * config, per-frame config). Every method body is empty, so a call has no effect on the callback
 * it is given.
 */
package com.talvavia.snake.ui.widget.anim;

import androidx.annotation.Nullable;

import com.tencent.qgame.animplayer.AnimConfig;

public final class AnimPlayCallbacks {
    public static void notifyStart(IAnimPlayCallback callback) {
    }

    public static void notifyFailed(IAnimPlayCallback callback, int error, @Nullable String extra) {
    }

    public static void notifyCancel(IAnimPlayCallback callback) {
    }

    public static void notifyFinished(IAnimPlayCallback callback) {
    }

    public static void notifyPause(IAnimPlayCallback callback) {
    }

    public static void notifyRepeat(IAnimPlayCallback callback) {
    }

    public static void notifyResume(IAnimPlayCallback callback) {
    }

    public static void notifyProgress(IAnimPlayCallback callback, int curFrame, double progress) {
    }

    public static void notifyConfigParsed(IAnimPlayCallback callback, AnimConfig config) {
    }

    public static void notifyConfigFrame(IAnimPlayCallback callback, int frame, AnimConfig config) {
    }
}
