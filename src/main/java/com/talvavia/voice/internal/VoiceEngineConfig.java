/*
 * Holds the application, backend type and debug flag that an engine reads at initialization; they
 * are copied once from a builder into final fields. The builder uses a self-typed generic. Because
 * setDebug returns self(), a subclass builder typed as B keeps its own setters chainable, and each
 * subclass supplies create().
 */
package com.talvavia.voice.internal;

import android.app.Application;

/**
 * 本类提供sdk的全局配置。
 * 这些配置只在初始化过程确定。
 */

public abstract class VoiceEngineConfig {
    private final Application application;
    private final int sdkType;
    private final boolean isDebug;

    public VoiceEngineConfig(AbsBuilder<?> builder) {
        this.application = builder.application;
        this.sdkType = builder.sdkType;
        this.isDebug = builder.isDebug;
    }

    public Application getApplication() {
        return application;
    }

    public int getSdkType() {
        return sdkType;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public abstract static class AbsBuilder<B extends AbsBuilder<B>> {
        private final Application application;
        private final int sdkType;
        private boolean isDebug;

        public AbsBuilder(Application application, int audioSdk) {
            this.application = application;
            this.sdkType = audioSdk;
            isDebug = false;
        }

        public B setDebug(boolean debug) {
            this.isDebug = debug;
            return self();
        }

        protected abstract B self();

        public abstract VoiceEngineConfig create();

    }

}
