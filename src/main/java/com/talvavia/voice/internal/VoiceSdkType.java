package com.talvavia.voice.internal;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * voice-sdk 音频 rtc 版本枚举
 */
@SuppressWarnings("unused")
public class VoiceSdkType {
    /** zego sdk */
    public static final int ZEGO = 0;

    /** trtc sdk */
    public static final int TRTC = 1;

    /** 华为云 sdk */
    public static final int HUAWEI = 2;

    /**
     * SOURCE retention, so the annotation is dropped from class files and is not visible at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE {
    }
}
