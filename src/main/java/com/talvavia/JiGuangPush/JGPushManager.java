/*
 * Wraps the JPush SDK as a single push manager, forwarding events to the PushBaseImpl given at
 * registration. register initialises JPush and may report an already known registration id right
 * away. JiPushReceiver later feeds registration, alias results and messages into the same
 * instance. Alias requests are tagged with increasing sequence numbers so that each result can be
 * matched to its waiting callback.
 */
package com.talvavia.JiGuangPush;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.push.AliasCallback;
import com.talvavia.snake.lib.util.push.PushBaseImpl;
import com.talvavia.snake.lib.util.push.PushManagerBase;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class JGPushManager implements PushBaseImpl, PushManagerBase {

    public Application application;

    public PushBaseImpl pushBase;

    /**
     * Stays empty until a registration id is reported.
     */
    private String pushId = "";
    private AtomicInteger seqCount = new AtomicInteger();
    /**
     * Callbacks are held softly, so one may be collected before its result arrives; that result is
     * then dropped.
     */
    private ConcurrentHashMap<Integer, SoftReference<AliasCallback>> callbackMap = new ConcurrentHashMap<Integer, SoftReference<AliasCallback>>();

    /**
     * The holder class is loaded on first getInstance call, giving one lazily created instance.
     */
    private static class SingleInstance {
        private static final JGPushManager holder = new JGPushManager();
    }

    public static JGPushManager getInstance() {
        return SingleInstance.holder;
    }

    public Application getApplication() {
        return application;
    }

    @Override
    public boolean isSupportted(Context context) {
        return true;
    }

    @Override
    public void register(Application app, PushBaseImpl pushBase) {
        Log.d("JGPushManager", "register pushBase" + pushBase);

        this.application = app;
        this.pushBase = pushBase;
        // Turns off automatic wakeup before init.
        JCollectionAuth.enableAutoWakeup(application, false);
        JPushInterface.setDebugMode(UtilConfig.DEBUG);
        JPushInterface.init(application);

        try {
            // An id cached from an earlier run is reported at once; the receiver's onRegister can
            // report it again, so onRegisterSuccess may run twice. Errors here are ignored.
            String registerId = JPushInterface.getRegistrationID(application);
            if (!TextUtils.isEmpty(registerId)) {
                onRegisterSuccess(registerId);
            }
        } catch (Throwable e) {
        }

    }

    public void onAliasResult(JPushMessage result) {
        if (result == null) {
            return;
        }

        int sequence = result.getSequence();
        AliasCallback callback = null;
        // Removing the entry means each sequence's callback runs at most once.
        SoftReference<AliasCallback> ref = callbackMap.remove(sequence);
        if (ref != null) {
            callback = ref.get();
        }

        if (callback == null) {
            return;
        }

        // Both branches pass the SDK error code, so success arrives as code 0.
        if (result.getErrorCode() == 0) {
            callback.onAliasResult(0, result.getAlias(), null);
        } else {
            callback.onAliasResult(result.getErrorCode(), result.getAlias(), null);
        }

    }

    @Override
    public void onRegisterSuccess(String pushId) {
        // The id is stored even when no pushBase is set, so getPushId still returns it.
        this.pushId = pushId;
        if (pushBase != null) {
            pushBase.onRegisterSuccess(pushId);
        }
    }

    @Override
    public void onRegisterFailed(Throwable throwable) {

    }

    @Override
    public String getPushId() {
        return pushId;
    }

    @Override
    public void setPushAlias(String alias, AliasCallback aliasCallback) {
        try {
            // An empty alias is ignored and its callback is never called.
            if (TextUtils.isEmpty(alias)) {
                return;
            }
            // Sequences start at 1 and grow with each request.
            int sequence = seqCount.incrementAndGet();
            if (aliasCallback != null) {
                callbackMap.put(sequence, new SoftReference<AliasCallback>(aliasCallback));
            }
            // Uses UtilConfig's application, not the one saved by register.
            JPushInterface.setAlias(UtilConfig.getApplication(), sequence, alias);
        } catch (Throwable throwable) {
        }
    }


    @Override
    public void onReceiveMessage(String title, String content, String extras, boolean isClicked, Object obj) {
        Log.d("JGPushManager", "onReceiveMessage : " + this.pushBase);
        if (pushBase != null) {
            pushBase.onReceiveMessage(title, content, extras, isClicked, obj);
        }
    }

    @Override
    public void onMessageClicked(String alertJsonStr, Object obj) {
        Log.d("JGPushManager", "onMessageClicked : " + this.pushBase);
        if (pushBase != null) {
            pushBase.onMessageClicked(alertJsonStr, obj);
        }
    }

    @Override
    public void onReceiveCustomMessage(JSONObject jsonObject) {
        if (pushBase != null) {
            pushBase.onReceiveCustomMessage(jsonObject);
        }
    }
}
