/*
 * Carries the app ID, app sign and multi-room flag for the Zego SDK on top of the shared
 * VoiceEngineConfig settings. Values are gathered on a fluent Builder whose constructor fixes the
 * SDK type to ZEGO, and create() copies them into final fields. Fields that were never set keep
 * Java defaults: 0, null and false.
 */
package com.talvavia.voice.zego;

import android.app.Application;

import com.talvavia.voice.internal.VoiceEngineConfig;
import com.talvavia.voice.internal.VoiceSdkType;

public class ZegoEngineConfig extends VoiceEngineConfig {

    private final long appId;
    private final String appSign;
    private final boolean multiRoom;


    public ZegoEngineConfig(Builder builder) {
        super(builder);
        this.appId = builder.appId;
        this.appSign = builder.appSign;
        this.multiRoom = builder.multiRoom;
    }

    public long getAppId() {
        return appId;
    }

    public String getAppSign() {
        return appSign;
    }

    public boolean isMultiRoom() {
        return multiRoom;
    }

    /**
     * Chained setters return this builder, so calls can be written in one expression ending in
     * create().
     */
    public static class Builder extends AbsBuilder<Builder> {
        private long appId;
        private String appSign;
        private boolean multiRoom;

        public Builder(Application application) {
            super(application, VoiceSdkType.ZEGO);
        }

        public Builder setAppId(long appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppSign(String appSign) {
            this.appSign = appSign;
            return this;
        }

        public Builder setMultiRoom(boolean multiRoom) {
            this.multiRoom = multiRoom;
            return this;
        }

        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public VoiceEngineConfig create() {
            return new ZegoEngineConfig(this);
        }
    }
}
