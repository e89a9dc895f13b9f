package com.talvavia.snake.room.track;

/**
 * Maps a voice engine's sdk type (SkVoiceEngine: 0 Zego, 1 TRTC) to the channel name the duration
 * tracker reports. An unknown type gives "".
 */
public class VoiceSdkTypeHelper {

    public static String getSdkTypeName(int sdkType) {
        switch (sdkType) {
            case 0:
                return IVoiceSdkDurationTracker.SDK_ZEGO;
            case 1:
                return IVoiceSdkDurationTracker.SDK_TRTC;
            default:
                return "";
        }
    }
}
