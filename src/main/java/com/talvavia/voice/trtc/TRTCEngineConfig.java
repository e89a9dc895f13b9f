/*
 * Holds the settings the TRTC voice engine reads when it starts: the SDK app id, the secret, and
 * the music licence url and key. A Builder gathers the values, and its create passes the Builder
 * to the constructor. The constructor copies each field into a final field, so the config does not
 * change after it is built.
 */
package com.talvavia.voice.trtc;

import android.app.Application;

import com.talvavia.voice.internal.VoiceEngineConfig;
import com.talvavia.voice.internal.VoiceSdkType;

/**
 * Settings of the TRTC engine (sdk type 1): SDK app id and secret, plus the copyrighted-music
 * licence url and key used by its media player.
 */
public class TRTCEngineConfig extends VoiceEngineConfig {
    private final int appId;
    private final String appSecret;
    private final String musicLicense;
    private final String musicKey;

    public TRTCEngineConfig(Builder builder) {
        super(builder);
        this.appId = builder.appId;
        this.appSecret = builder.appSecret;
        this.musicLicense = builder.musicLicense;
        this.musicKey = builder.musicKey;
    }

    public int getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getMusicLicense() {
        return musicLicense;
    }

    public String getMusicKey() {
        return musicKey;
    }

    /**
     * Self-typed builder: AbsBuilder methods return Builder through self(), so calls from the base
     * class and from this class chain in any order.
     */
    public static class Builder extends AbsBuilder<Builder> {
        private int appId;
        private String appSecret;
        private String musicLicense;
        private String musicKey;

        public Builder(Application application) {
            // Ties the config to VoiceSdkType.TRTC; the base keeps the Application, which the
            // engine later passes to TRTCCloud.sharedInstance.
            super(application, VoiceSdkType.TRTC);
        }

        public Builder setAppId(int appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public VoiceEngineConfig create() {
            return new TRTCEngineConfig(this);
        }
    }
}
