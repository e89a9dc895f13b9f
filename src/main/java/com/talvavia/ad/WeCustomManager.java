/*
 * Singleton that drives the CUSTOM ad type on top of WeAdManager, whose base methods do the
 * loading, readiness checks and weighting. Host code calls initApp and setServerAdConfig at
 * startup and loads ads through load or checkCustomAd. It then reads ad data as JSON through
 * getAdMsg or getSplashAdType, or shows an ad through showCustom. Only SplashAdType entries can be
 * shown or queried; other entries are skipped or produce a type-error callback. setClick and
 * setExposure pass a host view to every splash entry, and PrepareListener forwards request, show
 * and click events to the stored IADReport.
 */
package com.talvavia.ad;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.talvavia.ad.base.IADReadyCallback;
import com.talvavia.ad.base.IADReport;
import com.talvavia.ad.base.IAdShowCallback;
import com.talvavia.ad.base.WeAdManager;
import com.talvavia.ad.entity.KeyValueParam;
import com.talvavia.ad.utils.ADLogUtil;
import com.talvavia.adbase.AdTypeBase;
import com.talvavia.adbase.PlatformAD;
import com.talvavia.adbase.SplashAdType;
import com.talvavia.adbase.entity.AppConfig;
import com.talvavia.adbase.intef.IAdDisplayCallback;
import com.talvavia.adbase.intef.IAdPrepareListener;
import com.talvavia.adbase.intef.ISplashActionListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WeCustomManager extends WeAdManager {
    private static final String TAG = "customManager";

    /** 事件上报 **/
    private IADReport reportListener;

    /**
     * The holder class builds the single instance lazily on the first getInstance call, relying on
     * JVM class initialization.
     */
    private static class SingleHolder {
        private final static WeCustomManager holder = new WeCustomManager();
    }

    public static WeCustomManager getInstance() {
        return SingleHolder.holder;
    }

    /**
     * 获取广告内容
     * <p>
     * 先调用checkCustomAdWithoutLoad方法查看是否有可用广告，如果有可用广告，;则使用此接口，此方法广告内容json格式数据
     */
    public String getAdMsg(Activity activity) {
        // When ads are closed the result is null. When ads are open but nothing matches, the
        // result is a string: either empty or one of the collected messages.
        if (!isAdOpen()) return null;
        String msg = "";
        try {
            // Collects the message of every SplashAdType entry in useAdType order, then picks one
            // of them in the loop below.
            List<String> msgs = new ArrayList<>();
            List<AdTypeBase> list = useAdType(PlatformAD.ADType.CUSTOM);
            for (AdTypeBase adBase : list) {
                log(adBase.getConfig().tag + " show ad");
                if (adBase instanceof SplashAdType) {
                    SplashAdType splashAdBase = (SplashAdType) adBase;
                    // msg also keeps the last collected message, and that is what gets returned
                    // when no message passes the checks below.
                    msg = splashAdBase.getAdMsg(activity);
                    msgs.add(msg);
                }
            }
            // 遍历msgs，根据优先级选其一
            for (String oneMsg : msgs) {
                // A message without a data field, or with text that does not parse as JSON, throws
                // and ends the search; the catch then returns whatever msg held at that point.
                String dataMsg = new JSONObject(oneMsg).getString("data");
                JSONObject jsonObject = new JSONObject(dataMsg);
                if (jsonObject.has("imageUrl") && !TextUtils.isEmpty(jsonObject.getString("imageUrl"))) {
                    // 有大图的
                    if (jsonObject.has("imageType")
                            && ("oppo_custom_large".equals(jsonObject.getString("imageType"))
                            || "oppo_custom320".equals(jsonObject.getString("imageType")))) {
                        msg = oneMsg;
                        break;
                    }
                } else if (jsonObject.has("iconUrl") && !TextUtils.isEmpty(jsonObject.getString("iconUrl"))) {
                    // Here imageType is read with optString. If it is absent, the message is
                    // skipped and the search goes on.
                    if ("oppo_custom".equals(jsonObject.optString("imageType"))) {
                        // 有icon的
                        msg = oneMsg;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Errors are only printed, and the caller gets msg as it stood.
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 获取开屏广告类型对象，主要是可以得到广告相关信息。
     * <p>
     * 先调用checkCustomAdWithoutLoad方法查看是否有可用广告，如果有可用广告，则使用此接口，此对象可获得开屏广告类型对象
     */
    public SplashAdType getSplashAdType(Activity activity) {
        if (!isAdOpen()) return null;
        SplashAdType splashAdBase = null;
        try {
            List<AdTypeBase> list = useAdType(PlatformAD.ADType.CUSTOM);
            for (AdTypeBase adBase : list) {
                // Takes the first entry that is both ready and of splash type. The result is null
                // when ads are closed, when no entry qualifies, or when the lookup throws.
                if (adBase.isAdReady(activity) && adBase instanceof SplashAdType) {
                    splashAdBase = (SplashAdType) adBase;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return splashAdBase;
    }

    /**
     * 初始化自定义广告
     *
     * @param application 主app
     * @param config      app配置参数
     */
    public void initApp(Application application, AppConfig config) {
        // Delegates to the base class with the CUSTOM type; the lifecycle, load and readiness
        // methods below do the same.
        onInitApp(PlatformAD.ADType.CUSTOM, application, config);
    }

    /**
     * activity onCreate生命周期，优化
     *
     * @param activity 广告宿主activity
     */
    public void onAdInit(Activity activity) {
        onAdInit(PlatformAD.ADType.CUSTOM, activity);
    }

    /**
     * activity onDestroy生命周期
     *
     * @param activity 广告宿主activity
     */
    public void onAdDestroy(Activity activity) {
        onAdDestroy(PlatformAD.ADType.CUSTOM, activity);
    }

    /**
     * 加载广告
     *
     * @param activity 广告宿主activity
     */
    public void load(Activity activity) {
        loadAd(PlatformAD.ADType.CUSTOM, activity);
    }
    /**
     * 查看自己广告是否准备好
     *
     * @return true代表广告准备好了
     */
    public boolean checkAdReady(Activity activity) {
        return checkReadyAd(PlatformAD.ADType.CUSTOM, activity);
    }

    /**
     * 查看自己广告是否准备好
     */
    public boolean checkAdReady(Activity activity, IADReadyCallback callback) {
        return checkReadyAd(PlatformAD.ADType.CUSTOM, activity, callback);
    }

    /**
     * 查看自定义广告是否准备好，并请求加载广告。
     *
     * @return true代表广告准备好了
     */
    public boolean checkCustomAd(Activity activity) {
        // Readiness is captured before loadAd, so the result reflects the state before this
        // request. The load is requested whether or not an ad was ready.
        if (!isAdOpen()) return false;
        boolean result = checkReadyAd(PlatformAD.ADType.CUSTOM, activity);
        loadAd(PlatformAD.ADType.CUSTOM, activity);
        return result;
    }

    /**
     * 查看自定义广告是否准备好，不请求。
     */
    public boolean checkCustomAdWithoutLoad(Activity activity) {
        // Same check without the load request, for use before getAdMsg or getSplashAdType.
        if (!isAdOpen()) return false;
        return checkReadyAd(PlatformAD.ADType.CUSTOM, activity);
    }

    /**
     * 展示指定tag的自定义广告。
     *
     * @return 展示的广告对象，没有则返回null
     */
    public SplashAdType showCustom(Activity activity, final ViewGroup viewGroup, String adTag, ISplashActionListener splashListener, final IAdShowCallback callback) {
        if (!isAdOpen()) return null;
        try {
            List<AdTypeBase> list = useAdType(PlatformAD.ADType.CUSTOM);
            for (AdTypeBase adBase : list) {
                // Only entries whose config tag equals adTag are considered. When no entry has
                // that tag, the call returns null without calling the callback.
                if (!adBase.getConfig().tag.equals(adTag)) {
                    continue;
                }
                log(adBase.getConfig().tag + " show ad");
                if (adBase instanceof SplashAdType) {
                    SplashAdType splashAdBase = (SplashAdType) adBase;
                    // This overload binds the splash ad to the host viewGroup before showing it,
                    // and it does not call onStartShow.
                    splashAdBase.onAdInit(activity, viewGroup);
                    splashAdBase.setSplashActionListener(splashListener);
                    // The adapter forwards success and failure to the optional callback, and the
                    // shown object is returned as soon as showAd returns.
                    splashAdBase.showAd(activity, false, null, new IAdDisplayCallback() {
                        @Override
                        public void onSuccess(String tag) {
                            if (callback != null) {
                                callback.onSuccess(tag);
                            }
                        }

                        @Override
                        public void onFail(String tag, String msg) {
                            if (callback != null) {
                                callback.onFail(tag, msg);
                            }
                        }
                    });
                    return splashAdBase;
                } else {
                    // A matching entry of another type reports a type error, and the loop goes on
                    // to later entries.
                    if (callback != null) {
                        callback.onFail(adBase.getConfig().tag, "广告类型使用错误");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during lookup or show reports failure under the requested tag and
            // leads to a null return.
            if (callback != null) {
                callback.onFail(adTag, "show ad error");
            }
        }
        return null;
    }

    /**
     * 展示自定义广告
     *
     * @return 展示的广告对象，没有则返回null
     */
    public SplashAdType showCustom(Activity activity, ISplashActionListener splashListener, final IAdShowCallback callback) {
        if (!isAdOpen()) return null;
        try {
            List<AdTypeBase> list = useAdType(PlatformAD.ADType.CUSTOM);
            for (AdTypeBase adBase : list) {
                // Picks the first ready entry regardless of its tag. Unlike the tagged overload,
                // this one attaches no view group and calls onStartShow before showAd.
                if (!adBase.isAdReady(activity)) {
                    continue;
                }
                log(adBase.getConfig().tag + " show ad");
                if (adBase instanceof SplashAdType) {
                    SplashAdType splashAdBase = (SplashAdType) adBase;
                    splashAdBase.setSplashActionListener(splashListener);
                    if (callback != null) {
                        callback.onStartShow(adBase.getConfig().tag);
                    }
                    splashAdBase.showAd(activity, false, null, new IAdDisplayCallback() {
                        @Override
                        public void onSuccess(String tag) {
                            if (callback != null) {
                                callback.onSuccess(tag);
                            }
                        }

                        @Override
                        public void onFail(String tag, String msg) {
                            if (callback != null) {
                                callback.onFail(tag, msg);
                            }
                        }
                    });
                    return splashAdBase;
                } else {
                    // A ready entry of another type reports failure with a null tag, and the
                    // search moves on to the next ready entry.
                    if (callback != null) {
                        callback.onFail(null, "广告类型使用错误");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFail(null, "show ad error");
            }
        }
        return null;
    }

    /**
     * 注册自己的事件上报监听器
     */
    public void setReportListener(IADReport reportListener) {
        // The listener is kept even while ads are closed, but per-entry PrepareListeners are
        // attached only while ads are open, and only to the entries present now.
        this.reportListener = reportListener;
        if (!isAdOpen()) return;
        try {
            List<AdTypeBase> list = useAdType(PlatformAD.ADType.CUSTOM);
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
        // true selects local priority mode for CUSTOM; false applies the server's weight list.
        if (ignoreServerConfig) {
            // 忽略服务器配置，为本地优先级模式。
            setServerAdConfigIgnoreServer(PlatformAD.ADType.CUSTOM);
        } else {
            setServerAdConfig(PlatformAD.ADType.CUSTOM, list);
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

    /**
     * 广告点击代理
     */
    public void setClick(View view) {
        // Hands the host view to every splash entry, ready or not, without checking the ad switch.
        try {
            List<AdTypeBase> list = useAdType(PlatformAD.ADType.CUSTOM);
            for (AdTypeBase adBase : list) {
                log(adBase.getConfig().tag + " setClick");
                if (adBase instanceof SplashAdType) {
                    SplashAdType splashAdBase = (SplashAdType) adBase;
                    splashAdBase.setClick(view);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 广告曝光代理
     */
    public void setExposure(View view) {
        // Like setClick, this passes the view to every splash entry, with no readiness check and
        // no ad switch check.
        try {
            List<AdTypeBase> list = useAdType(PlatformAD.ADType.CUSTOM);
            for (AdTypeBase adBase : list) {
                log(adBase.getConfig().tag + " setExposure");
                if (adBase instanceof SplashAdType) {
                    SplashAdType splashAdBase = (SplashAdType) adBase;
                    splashAdBase.setExposure(view);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 广告事件代理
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
         * Events are forwarded as CUSTOM only when a report listener is set; load results and
         * close events are not forwarded.
         */
        @Override
        public void onRequest(String adPlacementID) {
            if (reportListener != null) {
                reportListener.onRequest(PlatformAD.ADType.CUSTOM, adPlacementID);
            }
        }

        @Override
        public void onAdLoad(String adPlacementID, boolean success) {
        }

        @Override
        public void onShow(String adPlacementID) {
            if (reportListener != null) {
                reportListener.onShow(PlatformAD.ADType.CUSTOM, adPlacementID);
            }
        }

        @Override
        public void onClose(String adPlacementID) {
        }

        @Override
        public void onClick(String adPlacementID) {
            if (reportListener != null) {
                reportListener.onClick(PlatformAD.ADType.CUSTOM, adPlacementID);
            }
        }
    }
}
