/*
 * Coordinates the platform ads of one manager across ad types. registerPlatformAd stores the
 * candidates. setServerAdConfig, or setServerAdConfigIgnoreServer, then clears earlier injections
 * and injects a chosen subset per ADType through injectAd. The check, load, show, init and destroy
 * methods then walk the list that useAdType returns for a type. isAdOpen acts as a master switch
 * for those walking methods but not for the injection methods. registerPlatformAd must run before
 * injection, or nothing is injected.
 */
package com.talvavia.ad.base;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.talvavia.ad.entity.KeyValueParam;
import com.talvavia.adbase.AdTypeBase;
import com.talvavia.adbase.PlatformAD;
import com.talvavia.adbase.entity.AppConfig;
import com.talvavia.adbase.intef.IAdDisplayCallback;
import com.talvavia.adbase.intef.IAdLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class WeAdManager<T extends AdTypeBase> extends PlatformAD implements IAdLog {
    /**
     * Defaults to open, so ads work until setAdSwitch(false) is called.
     */
    protected boolean isAdOpen = true;

    protected boolean checkReadyAd(ADType type, Activity activity) {
        return checkReadyAd(type, activity, null);
    }

    protected boolean checkReadyAd(ADType type, Activity activity, IADReadyCallback callback) {
        if (!isAdOpen) {
            return false;
        }
        log("check ad");
        boolean isReady = false;
        try {
            List<AdTypeBase> adTypeBases = useAdType(type);
            // Stops at the first ready ad, so the callback fires at most once, with that ad's tag;
            // an exception makes the result false.
            for (AdTypeBase temp : adTypeBases) {
                if (temp.isAdReady(activity)) {
                    isReady = true;
                    log(temp.getConfig().tag + " ad is ready");
                    if (callback != null) {
                        callback.onAdReady(type, temp.getConfig().tag);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return isReady;
    }

    protected void loadAd(ADType type, Activity activity) {
        if (!isAdOpen) {
            return;
        }
        try {
            List<AdTypeBase> adTypeBases = useAdType(type);
            for (AdTypeBase temp : adTypeBases) {
                // Only ads that are not already ready are asked to load, so a repeated call does
                // not reload ready ones.
                if (!temp.isAdReady(activity)) {
                    log(temp.getConfig().tag + "ad load");
                    temp.loadAd(activity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showAd(ADType type, Activity activity, boolean isFullRequest, IAdShowCallback callback) {
        showAd(type, activity, isFullRequest, null, callback);
    }

    public void onAdDestroy(ADType type, Activity activity) {
        if (!isAdOpen) {
            return;
        }
        try {
            List<AdTypeBase> adTypeBases = useAdType(type);
            for (AdTypeBase temp : adTypeBases) {
                temp.onAdDestroy(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onAdInit(ADType type, Activity activity) {
        if (!isAdOpen) {
            return;
        }
        try {
            List<AdTypeBase> adTypeBases = useAdType(type);
            for (AdTypeBase temp : adTypeBases) {
                temp.onAdInit(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onInitApp(ADType type, Application application, AppConfig config) {
        if (!isAdOpen) {
            return;
        }
        try {
            List<AdTypeBase> adTypeBases = useAdType(type);
            for (AdTypeBase temp : adTypeBases) {
                temp.initApp(application, config);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When ads are switched off, the callback still gets onFail, so callers always get an answer.
     */
    protected void showAd(ADType type, Activity activity, boolean isFullRequest, Object extra, IAdShowCallback callback) {
        if (!isAdOpen) {
            if (callback != null) {
                callback.onFail("", "广告位关闭");
            }
            return;
        }
        boolean isShow = false;
        try {
            List<AdTypeBase> adTypeBases = useAdType(type);
            for (AdTypeBase temp : adTypeBases) {
                // With isFullRequest set, the first ad in the list is shown whether or not it is
                // ready; otherwise the first ready one is used.
                if (temp.isAdReady(activity) || isFullRequest) {
                    isShow = true;
                    log(temp.getConfig().tag + " show ad");
                    if (callback != null) {
                        // onStartShow fires before showAd, so if showAd throws the callback gets
                        // onStartShow and then onFail with "show ad error".
                        callback.onStartShow(temp.getConfig().tag);
                    }
                    temp.showAd(activity, isFullRequest, extra, new IAdDisplayCallback() {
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
                    // Only one ad is shown per call, even when several are ready.
                    break;
                }
            }
            // Reached with isShow false only when the list is empty or, without isFullRequest, no
            // ad is ready.
            if (!isShow && callback != null) {
                callback.onFail("", "no ad");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFail("", "show ad error");
            }
        }
    }

    public abstract void log(String log);

    public boolean isAdOpen() {
        return isAdOpen;
    }

    public void setAdSwitch(boolean isAdOpen) {
        this.isAdOpen = isAdOpen;
    }

    protected void setServerAdConfig(ADType type, ArrayList<KeyValueParam<Integer>> serverADS) {
        if (serverADS == null) {
            return;
        }
        // Sorts the caller's list in place by grade, highest first, so [(a,1),(b,3),(c,0)] becomes
        // b, a, c and injectAd runs for b before a.
        Collections.sort(serverADS, new Comparator<KeyValueParam<Integer>>() {
            @Override
            public int compare(KeyValueParam<Integer> o1, KeyValueParam<Integer> o2) {
                return o2.value - o1.value;
            }
        });
        clearInject();
        // Every registered ad gets applyDynamicConfig, including ones the server entries will not
        // inject.
        for (T base : registerAds) {
            base.getConfig().applyDynamicConfig();
        }
        for (KeyValueParam<Integer> temp : serverADS) {
            for (T base : registerAds) {
                String tag = base.getConfig().tag;
                if (TextUtils.equals(tag, temp.key)) {
                    if (temp.value <= 0) {
                        // A grade of zero or less skips this entry, and the scan goes on through
                        // the other registered ads; a tag that appears more than once in
                        // registerAds is therefore never injected, because every match is skipped
                        // the same way, so in the example c is left out.
                        continue;
                    }
                    // Only the first registered ad whose tag matches is injected, and injectAd
                    // runs once per server entry, so a key listed twice calls it twice.
                    injectAd(type, base);
                    base.setLog(this);
                    log("server ad :" + tag + " grade:" + temp.value);
                    break;
                }
            }
        }
    }

    protected void setServerAdConfigIgnoreServer(ADType type) {
        clearInject();
        // Injects every registered ad in registration order, with no grading or filtering.
        for (T base : registerAds) {
            base.getConfig().applyDynamicConfig();
            injectAd(type, base);
            base.setLog(this);
        }
    }

    private ArrayList<T> registerAds = new ArrayList<>();

    /**
     * A null argument leaves the current registrations in place; otherwise they are replaced by
     * the elements of the list.
     */
    public void registerPlatformAd(ArrayList<T> ads) {
        if (ads != null) {
            registerAds.clear();
            registerAds.addAll(ads);
        }
    }

}
