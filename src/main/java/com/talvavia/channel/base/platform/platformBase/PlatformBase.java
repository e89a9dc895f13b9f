package com.talvavia.channel.base.platform.platformBase;

import android.app.Activity;
import android.content.Context;

import com.talvavia.channel.base.platform.callbackBase.CallbackBase;
import com.talvavia.channel.base.platform.moduleBase.base.ModuleBase;
import com.talvavia.channel.base.platform.moduleBase.module.LoginModuleBase;

import java.util.HashMap;

/**
 * One sign-in channel: its config and its modules (login, ...) registered by module type.
 * Subclasses register their modules in registerAllModules, which runs when the platform is built.
 */
public abstract class PlatformBase<C extends PlatformConfig> {
    protected Context mContext;
    private final C config;
    private final HashMap<Class<?>, ModuleBase> modules = new HashMap<>();

    public PlatformBase(Context context, C config) {
        this.mContext = context;
        this.config = config;
        registerAllModules(config);
        onCreate();
    }

    public C getConfig() {
        return config;
    }

    /**
     * A later registration for the same type replaces the earlier one.
     */
    public void register(Class<? extends ModuleBase> type, ModuleBase module) {
        if (type == null || module == null) {
            return;
        }
        modules.put(type, module);
    }

    @SuppressWarnings("unchecked")
    public <M extends ModuleBase> M getModule(Class<M> type) {
        return (M) modules.get(type);
    }

    public LoginModuleBase useLogin() {
        return getModule(LoginModuleBase.class);
    }

    /**
     * Channel SDK set-up. The default has nothing to set up and completes at once.
     */
    public void init(Activity activity, CallbackBase callbackBase) {
        if (callbackBase != null) {
            callbackBase.onCompleted(this, null, null);
        }
    }

    public abstract String getName();

    protected void registerAllModules(C config) {
    }

    protected void onCreate() {
    }
}
