/*
 * Keeps at most one Cocos H5 page on screen. showCocos builds a fresh bridge engine, local
 * ability, JS interfaces and fragment for each page, stores them in fields and shows the fragment.
 * Every close path ends in resetOnMain, which clears those fields first, then finishes the
 * fragment, releases the engine and the ability, and optionally tells Unity and runs the close
 * callback. Calls that touch the page go through runOnMainThread, so they run in order on the main
 * looper.
 */
package com.talvavia.skcocosbridge;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;

import java.io.File;

/**
 * skcocosbridge 模块对外入口，对 Unity 侧暴露唯一的调用门面。
 *
 * <p>对外只提供 {@link #showCocos}、{@link #hide()} 等方法；内部负责持有 {@link CocosWebFragment}、
 * {@link CocosBridgeEngine} 等组件，并通过 {@link FragmentUtil#show} 打开页面。</p>
 *
 * <p>设计为单例：同一时刻屏幕上只会存在一个 Cocos H5 页面，上层只需要通过一个入口对它进行操作。</p>
 */
public class CocosWebController {
    private static final String TAG = "CocosWebController";
    /**
     * Created eagerly when the class loads and shared by every caller.
     */
    private static final CocosWebController INSTANCE = new CocosWebController();

    private static final String WEB_MOBILE_DIR = "web-mobile";
    private static final String INDEX_HTML = "index.html";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 当前展示的 Cocos 页面，未显示时为 null。
     * 仅在主线程访问，无需加锁。
     */
    private CocosWebFragment fragment;
    /** 当前页面对应的桥接引擎，与 {@link #fragment} 一一对应。 */
    private CocosBridgeEngine engine;
    /** 当前页面对应的本地能力实现，与 {@link #fragment} 一一对应。 */
    private CocosLocalAbility localAbility;
    /** 页面关闭后触发的回调。 */
    private Runnable onClosedCallback;

    public static CocosWebController getInstance() {
        return INSTANCE;
    }

    /**
     * 启动 Cocos H5 页面。
     *
     * <p>方法本身可在任意线程调用，内部会切到主线程执行创建/挂载。</p>
     *
     * @param resPath     cocos web-mobile 资源根目录，其下需要存在 {@code web-mobile/index.html}
     * @param gameId      游戏标识，用于分区存储 H5 本地 KV
     * @param gameData    透传给 {@link CocosWebFragment} 的参数
     * @param gameType    透传给 {@link CocosWebFragment} 的参数
     * @param pageFrom    通过 URL 的 {@code page_from} 参数传给 H5
     * @param transparent 是否以透明方式展示页面
     */
    public void showCocos(String resPath,
                          String gameId,
                          String gameData,
                          int gameType,
                          String pageFrom,
                          boolean transparent) {
        runOnMainThread(() -> showCocosOnMain(resPath, gameId, gameData, gameType, pageFrom, transparent));
    }

    /** {@link #showCocos} 的主线程实现。 */
    private void showCocosOnMain(String resPath,
                                 String gameId,
                                 String gameData,
                                 int gameType,
                                 String pageFrom,
                                 boolean transparent) {
        // Both checks come before the old page is torn down, so a failed open leaves any current
        // page untouched.
        Activity activity = getTopActivity();
        if (activity == null) {
            LogUtils.e(TAG, "showCocos failed, topActivity is null");
            ToastUtil.show("打开小游戏失败");
            return;
        }
        if (TextUtils.isEmpty(resPath)) {
            LogUtils.e(TAG, "showCocos failed, path is empty");
            ToastUtil.show("打开小游戏失败");
            return;
        }

        // 1. 清理已有实例，避免旧 fragment 残留
        resetOnMain(false, false);

        // 2. 构造本次页面所需的所有组件
        String loadUrl = buildLoadUrl(resPath, pageFrom);
        // Each page gets new components. The previous page was closed just above without
        // CloseCocos or the close callback, because a new page replaces it.
        CocosBridgeEngine bridgeEngine = new CocosBridgeEngine();
        CocosLocalAbility localAbility = new CocosLocalAbility(activity, resPath, new CocosLocalAbility.Listener() {
            @Override
            public void onHideLoading() {
                runOnMainThread(() -> {
                    // Reads the field when it runs instead of capturing newFragment, so it acts on
                    // whichever page is current and does nothing once the page has been reset.
                    if (CocosWebController.this.fragment != null) {
                        CocosWebController.this.fragment.hideLoading();
                    }
                });
            }

            @Override
            public void onCloseWebView(String data) {
                LogUtils.d(TAG, "onCloseWebView data=" + data);
                // A close requested by the page is a full close: Unity gets CloseCocos and the
                // close callback runs.
                reset();
            }
        });
        CocosJsInterface jsInterface = new CocosJsInterface(bridgeEngine, localAbility, null);
        CocosStorageJsInterface storageJsInterface = new CocosStorageJsInterface(activity, gameId);
        // The final lambda handed to the fragment shows a toast and then performs the same full
        // close.
        CocosWebFragment newFragment = new CocosWebFragment(activity, bridgeEngine, jsInterface, storageJsInterface,
                loadUrl, gameData, gameType, transparent, () -> {
            ToastUtil.show("小游戏加载失败");
            reset();
        });
        // Routes a finish started on the fragment's side through resetOnMain, keeping the fields
        // in step with what is on screen.
        newFragment.setOnFinishCallListener(this::resetOnMain);

        // 3. 落地引用，并通过 FragmentUtil 完成真正的页面显示
        this.engine = bridgeEngine;
        this.fragment = newFragment;
        this.localAbility = localAbility;
        LogUtils.d(TAG, "showCocos loadUrl=" + loadUrl + ", gameId=" + gameId + ", transparent=" + transparent);
        FragmentUtil.show(activity, newFragment);
    }

    /**
     * 从 Unity 侧关闭：销毁 fragment 与相关组件，不再向 Unity 回发 CloseCocos，
     * 并触发 {@link #setOnClosedCallback} 配置的回调。
     */
    public void resetFromUnity() {
        runOnMainThread(() -> resetOnMain(false, true));
    }

    /**
     * 从原生侧主动关闭：通知 Unity 侧 CloseCocos，销毁 fragment 与相关组件，
     * 并触发 {@link #setOnClosedCallback} 配置的回调。
     * 适用于业务自身触发的关闭（例如 H5 调用 closeWebView）。
     */
    public void reset() {
        // The method reference resolves to the no-argument overload, which both notifies Unity and
        // runs the callback.
        runOnMainThread(this::resetOnMain);
    }

    /** 将 Cocos 页面设为被遮挡状态。 */
    public void hide() {
        // Only covers the page: nothing is released, and setCovered(false) clears the flag again.
        setCovered(true);
    }

    /**
     * 设置 Cocos 页面的遮挡状态。
     */
    public void setCovered(boolean cover) {
        runOnMainThread(() -> {
            // Posted tasks run in order, so a call made right after showCocos from another thread
            // still finds the new fragment.
            CocosWebFragment current = fragment;
            if (current != null) {
                current.setCovered(cover);
            } else {
                LogUtils.e(TAG, "setCovered ignored, fragment is null, cover=" + cover);
            }
        });
    }

    /** 注册/替换页面关闭后触发的回调，可传 null 取消。 */
    public void setOnClosedCallback(Runnable callback) {
        // Set without switching threads. The value is read when a close runs, so replacing it
        // before then takes effect.
        this.onClosedCallback = callback;
    }

    /**
     * 主动从原生拉起 cocos 侧的 JS 方法。
     */
    public void callJs(String method, String dataJson) {
        runOnMainThread(() -> {
            // With no page, the call is logged and dropped, not kept for a later page.
            CocosBridgeEngine current = engine;
            if (current == null) {
                LogUtils.e(TAG, "callJs ignored, engine is null, method=" + method);
                return;
            }
            current.callJs(method, dataJson);
        });
    }

    /**
     * 将 cocos 侧 {@code callNative} 的异步回执交给当前桥接引擎。
     */
    public void onNativeCallBack(String id, String data) {
        runOnMainThread(() -> {
            CocosBridgeEngine current = engine;
            if (current == null) {
                LogUtils.e(TAG, "onNativeCallBack ignored, engine is null, id=" + id);
                return;
            }
            current.onNativeCallBack(id, data);
        });
    }

    /** 暴露当前桥接引擎。可能为 null。 */
    public CocosBridgeEngine getEngine() {
        // Null whenever no page is shown, including during and after a close.
        return engine;
    }

    /**
     * 关闭 Cocos 页面并在主线程串行执行收尾工作。
     *
     * @param notifyReset 为 true 时，会先通过桥接向 Unity 侧发送 CloseCocos
     * @param invokeCall  为 true 时，收尾后执行 {@link #onClosedCallback}
     */
    private void resetOnMain(boolean notifyReset, boolean invokeCall) {
        // 1. 先快照引用并清空成员字段，避免后续回调重复访问已销毁对象
        CocosWebFragment currentFragment = fragment;
        CocosBridgeEngine currentEngine = engine;
        CocosLocalAbility currentLocalAbility = localAbility;
        // Because the fields are cleared first, a reset triggered during teardown finds them empty
        // and releases nothing twice; only the close-callback step can run again.
        fragment = null;
        engine = null;
        localAbility = null;

        // 2. 按需通知 Unity 侧 CloseCocos
        if (notifyReset && currentEngine != null) {
            try {
                // Sent before the engine is released below. A failure is logged and teardown
                // carries on.
                currentEngine.callNative("CloseCocos", "{}", null);
            } catch (Exception e) {
                LogUtils.e(TAG, "notify Unity CloseCocos error=" + Log.getStackTraceString(e));
            }
        }

        // 3. 依次释放 fragment / engine / localAbility，保证旧链路彻底下线
        if (currentFragment != null) {
            try {
                // Cleared before finishSelf so that a finish started here cannot call resetOnMain
                // again through the listener.
                currentFragment.setOnFinishCallListener(null);
                currentFragment.finishSelf();
            } catch (Exception e) {
                LogUtils.e(TAG, "finish fragment error=" + Log.getStackTraceString(e));
            }
        }
        if (currentEngine != null) {
            try {
                // Each release has its own try, so one failure cannot skip the ones after it.
                currentEngine.release();
            } catch (Exception e) {
                LogUtils.e(TAG, "release engine error=" + Log.getStackTraceString(e));
            }
        }
        if (currentLocalAbility != null) {
            try {
                currentLocalAbility.release();
            } catch (Exception e) {
                LogUtils.e(TAG, "release localAbility error=" + Log.getStackTraceString(e));
            }
        }

        // 4. 按需触发关闭回调
        if (invokeCall) {
            Runnable callback = onClosedCallback;
            if (callback != null) {
                try {
                    callback.run();
                } catch (Exception e) {
                    LogUtils.e(TAG, "onClosedCallback error=" + Log.getStackTraceString(e));
                }
            }
        }
    }

    /** 默认关闭链路：同时通知 Unity 并执行关闭回调。 */
    private void resetOnMain() {
        // Full close, used by reset().
        resetOnMain(true, true);
    }

    /**
     * 保证 {@code runnable} 一定在主线程执行：
     * 已在主线程时同步执行，否则通过 mainHandler#post 异步执行。
     */
    private void runOnMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // When already on the main thread the task runs inline, so a reset called there has
        // finished by the time it returns; from any other thread it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /** 查找当前顶层 Activity，用于承载 Fragment。 */
    private Activity getTopActivity() {
        try {
            // Null when no comm assembly is registered or when the lookup throws.
            ICommAssembly commAssembly = AssemblyServer.get(ICommAssembly.class);
            return commAssembly != null ? commAssembly.getTopActivity() : null;
        } catch (Exception e) {
            LogUtils.e(TAG, "getTopActivity error=" + Log.getStackTraceString(e));
            return null;
        }
    }

    /**
     * 拼接 cocos web-mobile 首页 URL，按需通过 {@code page_from} 透传参数。
     */
    private String buildLoadUrl(String resPath, String pageFrom) {
        File dir = new File(resPath, WEB_MOBILE_DIR);
        String url = Uri.fromFile(new File(dir, INDEX_HTML)).toString();
        if (!TextUtils.isEmpty(pageFrom)) {
            url = url + "?page_from=" + Uri.encode(pageFrom);
        }
        return url;
    }
}
