/*
 * Integer codes for voice states, from mic muted through volume levels, plus one check for whether
 * a state counts as mic closed.
 */
package com.talvavia.snake.module.social.wedding.site.constants;

public class VoiceConstants {
    // 语音禁麦
    public static final int VOICE_MIC_CLOSE = 1;
    // 语音状态-无
    public static final int VOICE_NONE = 2;
    // 语音状态-音量无
    public static final int VOICE_ZERO = 3;
    // 语音状态-音量一格
    public static final int VOICE_ONE = 4;
    // 语音状态-音量2格
    public static final int VOICE_SECOND = 5;
    // 语音状态-音量满格
    public static final int VOICE_FULL = 6;

    /**
     * True for both the muted code and the no-voice code. All volume levels, including zero
     * volume, return false.
     */
    public static boolean isMicClose(int audioState) {
        return audioState == VOICE_NONE || audioState == VOICE_MIC_CLOSE;
    }
}
