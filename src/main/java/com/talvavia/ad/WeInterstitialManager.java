/*
 * Singleton that drives the INTERSTITIAL ad type on top of WeAdManager's loading, readiness and
 * show logic. At startup the host registers platforms, sets weights, and calls initApp and
 * setReportListener. At run time it either calls showInterstitial, which checks readiness,
 * requests a load and shows through the base class, or it fetches ready entries with getReadyList
 * and shows a chosen one through showSpecificAd. PrepareListener forwards request, show, close and
 * click events to the IADReport kept here.
 */
package com.talvavia.ad;

import android.app.Activity;
import android.app.Application;

import com.talvavia.ad.base.IADReadyCallback;
import com.talvavia.ad.base.IADReport;
import com.talvavia.ad.base.IAdShowCallback;
import com.talvavia.ad.base.WeAdManager;
import com.talvavia.ad.entity.KeyValueParam;
import com.talvavia.ad.utils.ADLogUtil;
import com.talvavia.adbase.AdTypeBase;
import com.talvavia.adbase.PlatformAD;
import com.talvavia.adbase.entity.AppConfig;
import com.talvavia.adbase.intef.IAdDisplayCallback;
import com.talvavia.adbase.intef.IAdPrepareListener;

import java.util.ArrayList;
import java.util.List;

public class WeInterstitialManager extends WeAdManager {
    private static final String TAG = "InterstitialManager";

    /**
     * 事件上报
     **/
    private IADReport reportListener;

    /**
     * The holder class builds the single instance lazily on the first getInstance call, relying on
     * JVM class initialization.
     */
    private static class SingleHolder {
        private final static WeInterstitialManager holder = new WeInterstitialManager();
    }

    public static WeInterstitialManager getInstance() {
        return SingleHolder.holder;
    }

    /**
     * 获取可用广告列表
     */
    public List<AdTypeBase> getReadyList(Activity activity) {
        List<AdTypeBase> adTypeBaseList = new ArrayList<>();
        // Closed ads give an empty list and the result is never null. The list holds ready entries
        // in useAdType order, and if an exception occurs, the entries added so far are kept.
        if (!isAdOpen) return adTypeBaseList;
        log("check ad");
        try {
            List<AdTypeBase> list = useAdType(PlatformAD.ADType.INTERSTITIAL);
            for (AdTypeBase adBase : list) {
                boolean result = adBase.isAdReady(activity);
                if (result) {
                    log(adBase.getConfig().tag + " add ad ");
                    adTypeBaseList.add(adBase);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adTypeBaseList;
    }

    /**
     * 初始化插屏
     *
     * @param application 主app
     * @param config      app配置参数
     */
    public void initApp(Application application, AppConfig config) {
        // Delegates to the base class with the INTERSTITIAL type; the lifecycle, load and
        // readiness methods below do the same.
        onInitApp(PlatformAD.ADType.INTERSTITIAL, application, config);
    }

    /**
     * activity onCreate生命周期，优化
     *
     * @param activity 广告宿主activity
     */
    public void onAdInit(Activity activity) {
        onAdInit(PlatformAD.ADType.INTERSTITIAL, activity);
    }

    /**
     * activity onDestroy生命周期
     *
     * @param activity 广告宿主activity
     */
    public void onAdDestroy(Activity activity) {
        onAdDestroy(PlatformAD.ADType.INTERSTITIAL, activity);
    }

    /**
     * 加载广告
     *
     * @param activity 广告宿主activity
     */
    public void loadAd(Activity activity) {
        loadAd(PlatformAD.ADType.INTERSTITIAL, activity);
    }

    /**
     * 查看自己广告是否准备好
     *
     * @return true代表广告准备好了
     */
    public boolean checkAdReady(Activity activity) {
        return checkReadyAd(PlatformAD.ADType.INTERSTITIAL, activity);
    }

    /**
     * 查看自己广告是否准备好
     */
    public boolean checkAdReady(Activity activity, IADReadyCallback callback) {
        return checkReadyAd(PlatformAD.ADType.INTERSTITIAL, activity, callback);
    }

    /**
     * 查看自己广告是否准备好。如果有广告，则展示可用广告。
     *
     * @param listener 展示回调
     * @return 广告是否准备好
     */
    public boolean showInterstitial(Activity activity, IAdShowCallback listener) {
        // When ads are closed, the listener receives onFail with a null tag and an empty message,
        // and the method returns false.
        if (!isAdOpen()) {
            if (listener != null) {
                listener.onFail(null, "");
            }
            return false;
        }

        // 确认广告是否准备好
        boolean result = checkReadyAd(PlatformAD.ADType.INTERSTITIAL, activity);
        // 加载广告
        loadAd(PlatformAD.ADType.INTERSTITIAL, activity);

        // 展示广告
        if (result) {
            showAd(PlatformAD.ADType.INTERSTITIAL, activity, false, listener);
        }
        return result;
    }

    /**
     * 查看自己广告是否准备好。如果有广告，则展示可用广告。
     *
     * @return 广告是否准备好
     */
    public boolean showInterstitial(Activity activity) {
        // Same flow with no callback, so failures and successes go unreported to the caller.
        return showInterstitial(activity, null);
    }


    /**
     * 展示指定广告对象
     */
    public boolean showSpecificAd(AdTypeBase ad, Activity activity, final IAdShowCallback listener) {
        // When ads are closed, the listener receives onFail with a null tag and an empty message,
        // and the method returns false without touching the ad.
        if (!isAdOpen()) {
            if (listener != null) {
                listener.onFail(null, "");
            }
            return false;
        }
        boolean ready = false;
        try {
            // An ad that is not ready returns false without any listener callback.
            ready = ad.isAdReady(activity);
            if (ready) {
                log(ad.getConfig().tag + " show ad");
                if (listener != null) {
                    // onStartShow fires before showAd, so the host hears about the start ahead of
                    // success or failure.
                    listener.onStartShow(ad.getConfig().tag);
                }
                ad.showAd(activity, false, null, new IAdDisplayCallback() {
                    @Override
                    public void onSuccess(String tag) {
                        if (listener != null) {
                            listener.onSuccess(tag);
                        }
                    }

                    @Override
                    public void onFail(String tag, String msg) {
                        if (listener != null) {
                            listener.onFail(tag, msg);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFail(null, "show ad error");
            }
        }
        // Readiness as checked before showAd is returned.
        return ready;
    }

    /**
     * 注册自己的事件上报监听器
     */
    public void setReportListener(IADReport reportListener) {
        // The listener is kept even while ads are closed, but PrepareListeners are attached only
        // while ads are open, and only to the entries present now.
        this.reportListener = reportListener;
        if (!isAdOpen()) return;
        try {
            List<AdTypeBase> list = useAdType(PlatformAD.ADType.INTERSTITIAL);
            for (AdTypeBase adBase : list) {
                adBase.setPrepareListener(new PrepareListener(adBase.getConfig().tag));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置广告来源与分配的权重
     *
     * @param list               广告来源与分配的权重数据列表
     * @param ignoreServerConfig 为true时忽略服务器配置
     */
    public void setServerAdConfig(ArrayList<KeyValueParam<Integer>> list, boolean ignoreServerConfig) {
        // true selects local priority mode for INTERSTITIAL; false applies the server's weight
        // list.
        if (ignoreServerConfig) {
            // 忽略服务器配置，为本地优先级模式。
            setServerAdConfigIgnoreServer(PlatformAD.ADType.INTERSTITIAL);
        } else {
            setServerAdConfig(PlatformAD.ADType.INTERSTITIAL, list);
        }
    }

    /**
     * 日志
     */
    @Override
    public void log(String msg) {
        // Both log overloads route through ADLogUtil.inter; this one uses the manager's own tag as
        // the title.
        ADLogUtil.inter(TAG, msg);
    }

    @Override
    public void log(String title, String msg) {
        ADLogUtil.inter(title, msg);
    }

    @Override
    public void showAd(PlatformAD.ADType type, Activity activity, boolean isAutoClose, IAdShowCallback listener) {
        super.showAd(type, activity, isAutoClose, listener);
    }

    /**
     * 监听广告事件
     */
    class PrepareListener implements IAdPrepareListener {
        /**
         * The tag is stored at construction, but the callbacks below report by placement id.
         */
        private String tag;

        public PrepareListener(String tag) {
            this.tag = tag;
        }

        /**
         * Events are forwarded as INTERSTITIAL only when a report listener is set. Load results
         * are not forwarded, but close events are, unlike in the custom manager.
         */
        @Override
        public void onRequest(String adPlacementID) {
            if (reportListener != null) {
                reportListener.onRequest(PlatformAD.ADType.INTERSTITIAL, adPlacementID);
            }
        }

        @Override
        public void onAdLoad(String adPlacementID, boolean success) {
        }

        @Override
        public void onShow(String adPlacementID) {
            if (reportListener != null) {
                reportListener.onShow(PlatformAD.ADType.INTERSTITIAL, adPlacementID);
            }
        }

        @Override
        public void onClose(String adPlacementID) {
            if (reportListener != null) {
                reportListener.onClose(PlatformAD.ADType.INTERSTITIAL, adPlacementID);
            }
        }

        @Override
        public void onClick(String adPlacementID) {
            if (reportListener != null) {
                reportListener.onClick(PlatformAD.ADType.INTERSTITIAL, adPlacementID);
            }
        }
    }
}
