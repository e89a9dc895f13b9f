/*
 * Base of the callbacks that platform and module calls report to: success with a response, failure
 * with a response and a throwable, or cancel. Every hook is empty, so subclasses override only
 * those they need.
 */
package com.talvavia.channel.base.platform.callbackBase;

import com.talvavia.channel.base.platform.moduleBase.base.ModuleBase;
import com.talvavia.channel.base.platform.platformBase.PlatformBase;
import com.talvavia.channel.base.platform.responseBase.Response;

/**
 * Result of a platform or module call.
 */
public abstract class CallbackBase {

    /**
     * moduleBase and response may both be null, as in PlatformBase.init's default completion.
     */
    public void onCompleted(PlatformBase platformBase, ModuleBase moduleBase, Response response) {
    }

    public void onFailed(PlatformBase platformBase, ModuleBase moduleBase, Response response, Throwable e) {
    }

    public void onCancel(PlatformBase platformBase, ModuleBase moduleBase) {
    }
}
