/*
 * Wraps clipboard writes. When AdPolicyHelper records a video or interstitial ad as showing, the
 * user sees a toast and an "AdHandlePasteBoard" event is sent with the ad type, provider and the
 * caller's stack trace. The clip is then written through the top activity's clipboard service
 * whether or not an event was sent.
 */
package com.talvavia.snake.module.advertisement;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.talvavia.adbase.PlatformAD;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.report.EventBuilder;

public class AdPolicyApi {


    /**
     * Empty; these two methods currently do nothing.
     */
    public static void prepareAdPolicy(Context context) {
    }

    public static void releaseAdPolicy(Context context) {
    }

    /**
     * 封装该方法用来检查点击粘贴板按钮是否存在可疑操作
     */
    public static void setPrimaryClip(ClipData clip) {
        // A new Throwable captures the current call stack, so the log and the report show which
        // code changed the clipboard.
        String stackTrace = Log.getStackTraceString(new Throwable());
        LogUtils.i("setPrimaryClip: " + stackTrace);
        PlatformAD.ADType adType = AdPolicyHelper.sAdType;
        boolean isAdShow = AdPolicyHelper.sIsAdShow;
        String provider = AdPolicyHelper.sProvider;
        // 判定的条件是：调用该 API 时, 广告是否显示并未关闭
        if (adType != null && isAdShow && !TextUtils.isEmpty(provider)) {
            ToastUtil.show("请注意，剪切板内容有变化");
            EventBuilder event = new EventBuilder("AdHandlePasteBoard");
            // Any type other than VIDEO is labelled interstitial, which matches AdPolicyHelper
            // storing only those two types.
            event.addParam("ad_type", (adType == PlatformAD.ADType.VIDEO) ? "video" : "interstitial");
            event.addParam("ad_position", provider);
            event.addParam("stack_trace", stackTrace);
            event.execute(4);
        }

        Activity activity = AssemblyServer.get(ICommAssembly.class).getTopActivity();
        // With no top activity the clip is not written and nothing signals it.
        if (activity != null) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(clip);
        }
    }

}
