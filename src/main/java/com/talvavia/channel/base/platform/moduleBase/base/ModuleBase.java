/*
 * Holds what a feature module needs: the context passed in, plus its owning platform and that
 * platform's config. The generics type both, so a subclass such as QQLoginModule reads config
 * fields without casts.
 */
package com.talvavia.channel.base.platform.moduleBase.base;

import android.app.Activity;
import android.content.Context;

import com.talvavia.channel.base.platform.callbackBase.CallbackBase;
import com.talvavia.channel.base.platform.platformBase.PlatformBase;
import com.talvavia.channel.base.platform.platformBase.PlatformConfig;

/**
 * A feature module (login, ...) of a platform, with the platform and config it belongs to.
 */
public abstract class ModuleBase<T extends PlatformBase, C extends PlatformConfig> {
    /**
     * Protected and non-final, unlike platform and config, so subclasses can reach or replace it
     * directly.
     */
    protected Context mContext;
    private final T platform;
    private final C config;

    public ModuleBase(Context context, T platform, C config) {
        this.mContext = context;
        this.platform = platform;
        this.config = config;
    }

    public T getPlatform() {
        return platform;
    }

    public C getConfig() {
        return config;
    }

    public void destroy(Activity activity, CallbackBase callbackBase) {
    }
}
