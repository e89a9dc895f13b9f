/*
 * Holds static ad state that other code reads. onAdShow and onAdClose record which video or
 * interstitial ad is on screen, for the clipboard check in AdPolicyApi. showAd and closeAd switch
 * emulated-touch detection on and off and remember the reward location. initEmulateTouchDetection
 * registers an application-wide touch observer that ignores touches while detection is off.
 * Otherwise each touch goes to a detector, and its findings are sent as "EmulatedTouchDetect"
 * events tagged with the current location.
 */
package com.talvavia.snake.module.advertisement;

import android.app.Application;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.talvavia.adbase.PlatformAD;
import com.talvavia.policy.a11y.EmulateTouchDetector;
import com.talvavia.policy.a11y.EmulateTouchObserver;
import com.talvavia.snake.helper.security.SecurityDetectionHelper;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.report.EventBuilder;

import java.util.HashMap;
import java.util.Map;

public class AdPolicyHelper {

    /**
     * 当前展示中的广告信息
     */
    public static PlatformAD.ADType sAdType = null;
    /**
     * The three current-ad fields are written only by onAdShow and onAdClose and are read together
     * by AdPolicyApi.setPrimaryClip. They are plain statics with no synchronization.
     */
    public static boolean sIsAdShow = false;
    public static String sProvider;

    /**
     * 模拟触摸检测相关变量
     */
    private static volatile boolean sDetectionEnabled = false;
    /**
     * 最近一次展示广告的位置
     */
    private static volatile int sRewardLocation = -1;


    /**
     * Enables touch detection for this location and notifies SecurityDetectionHelper. closeAd
     * turns detection off and resets the location to -1, which is also the value a report arriving
     * after close would carry.
     */
    public static void showAd(int rewardLocation) {
        sDetectionEnabled = true;
        sRewardLocation = rewardLocation;
        SecurityDetectionHelper.reportA11OnAdShow();
    }

    public static void closeAd() {
        sDetectionEnabled = false;
        sRewardLocation = -1;
    }

    public static void onAdShow(PlatformAD.ADType adType, String provider) {
        // 仅处理视频和插屏
        if (adType != PlatformAD.ADType.VIDEO && adType != PlatformAD.ADType.INTERSTITIAL) {
            return;
        }
        sAdType = adType;
        sIsAdShow = true;
        sProvider = provider;
    }

    public static void onAdClose(PlatformAD.ADType adType) {
        // 仅处理视频和插屏
        if (adType != PlatformAD.ADType.VIDEO && adType != PlatformAD.ADType.INTERSTITIAL) {
            return;
        }
        sAdType = null;
        sIsAdShow = false;
        // This is an empty string rather than null; either value fails the TextUtils.isEmpty check
        // in AdPolicyApi.
        sProvider = "";
    }

    /**
     * 上报模拟触摸检测结果
     *
     * @param isEmulated 检测结果
     */
    private static void reportEmulatedTouchEvent(int isEmulated, HashMap<String, Object> map) {
        // Reporting failures are logged and swallowed so they never propagate into the touch
        // callback.
        try {
            EventBuilder event = new EventBuilder("EmulatedTouchDetect");
            event.addParam("game_type", 0);
            event.addParam("is_emulated", isEmulated);
            // 广告位置
            event.addParam("location_type", sRewardLocation);
            if (map != null) {
                // Keys supplied by the detector are added after the fixed ones.
                for (Map.Entry<String, Object> p : map.entrySet()) {
                    event.addParam(p.getKey(), p.getValue());
                }
            }
            event.execute(4);
        } catch (Exception e) {
            LogUtils.w("EmulateTouchDetection", "Failed to report emulated touch", e);
        }
    }


    public static void initEmulateTouchDetection(Application application) {
        EmulateTouchObserver.register(application, new EmulateTouchObserver.Listener() {

            // One detector instance lives as long as the observer, so it is shared across every ad
            // shown.
            private final EmulateTouchDetector detector = new EmulateTouchDetector();

            @Override
            public void onTouch(@NonNull String source, @NonNull MotionEvent ev) {
                if (!sDetectionEnabled) {
                    return;
                }
                detector.detectEmulatedTouch(ev, new EmulateTouchDetector.ReportToDeviceInfoCallback() {
                    @Override
                    public void report(int emulateTouch, HashMap<String, Object> value) {
                        reportEmulatedTouchEvent(emulateTouch, value);
                    }
                });
            }
        });
    }
}
