/*
 * Manages video ads kept under ADType.VIDEO through one shared instance built on WeAdManager. Each
 * method that loops over the ad types first checks isAdOpen, and while ads are closed it does
 * nothing or returns false; otherwise the loops pass lifecycle events to each video ad type from
 * useAdType. Readiness checks, loading and showing mostly hand off to WeAdManager methods with
 * ADType.VIDEO, while the filter variants walk the ad types themselves so they can skip one tag.
 * An optional IAdCondition can make checkAdReady report ready without asking the ads, and only the
 * ad types present when setReportListener runs receive its PrepareListener wrappers.
 */
package com.talvavia.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.talvavia.ad.base.IADReadyCallback;
import com.talvavia.ad.base.IADReport;
import com.talvavia.ad.base.IAdCondition;
import com.talvavia.ad.base.IAdShowCallback;
import com.talvavia.ad.base.WeAdManager;
import com.talvavia.ad.entity.KeyValueParam;
import com.talvavia.ad.utils.ADLogUtil;
import com.talvavia.adbase.AdTypeBase;
import com.talvavia.adbase.PlatformAD;
import com.talvavia.adbase.entity.AppConfig;
import com.talvavia.adbase.intef.IAdDisplayCallback;
import com.talvavia.adbase.intef.IAdPrepareListener;
import com.talvavia.framework.ActivityLifeCycleManager;
import com.talvavia.framework.IActivityLifeCycle;

import java.util.ArrayList;
import java.util.List;

public class WeVideoManager extends WeAdManager implements IActivityLifeCycle {

  private static final String TAG = "VideoManager";

  /**
   * PrepareListener reads this when each event fires; it is stored even while ads are closed.
   */
  private IADReport reportListener;
  /**
   * Optional hook read by the checkAdReady overloads; when it is null, readiness always comes from
   * checkReadyAd.
   */
  private IAdCondition adCondition;

  public boolean checkAdReady(Activity activity) {
    // The extra condition is on by default.
    return checkAdReady(activity, true);
  }

  public boolean checkAdReadyWithFilter(Activity activity, String tag) {
    // Closed ads report not ready without touching the ad types.
    if (!isAdOpen()) {
      return false;
    }
    try {
      List<AdTypeBase> adTypeObjects = useAdType(ADType.VIDEO);
      for (AdTypeBase adTypeBase : adTypeObjects) {
        // TextUtils.equals treats two nulls as equal, so a null tag also skips types whose config
        // tag is null. Example: types a and b both ready and tag a gives true through b; if only a
        // is ready the result is false.
        if (adTypeBase.isAdReady(activity) && !TextUtils.equals(tag, adTypeBase.getConfig().tag)) {
          return true;
        }
      }
    } catch (Exception e) {
      // An exception, for instance from a null config, ends the scan and gives false even if a
      // later type was ready.
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Calls clearCallback on every video ad type, but only while ads are open.
   */
  public void clearAdCallback() {
    if (!isAdOpen()) {
      return;
    }
    try {
      List<AdTypeBase> adTypeObjects = useAdType(ADType.VIDEO);
      for (AdTypeBase adTypeBase : adTypeObjects) {
        adTypeBase.clearCallback();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static WeVideoManager getInstance() {
    return SingleHolder.holder;
  }

  public void initApp(Application application, AppConfig config) {
    // Unlike the forwarding methods, initialisation is passed on with no isAdOpen check.
    onInitApp(ADType.VIDEO, application, config);
  }

  public void initExtraCondition(IAdCondition adCondition) {
    this.adCondition = adCondition;
  }

  @Override
  public void log(String msg) {
    // Logs under this class's TAG; the two-argument log uses the caller's tag instead.
    ADLogUtil.video(TAG, msg);
  }

  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    if (!isAdOpen()) {
      return;
    }
    try {
      List<AdTypeBase> adTypeObjects = useAdType(ADType.VIDEO);
      for (AdTypeBase adTypeBase : adTypeObjects) {
        adTypeBase.onActivityResult(activity, requestCode, resultCode, data);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onCreate(Activity activity) {
    if (!isAdOpen()) {
      return;
    }
    try {
      List<AdTypeBase> adTypeObjects = useAdType(ADType.VIDEO);
      for (AdTypeBase adTypeBase : adTypeObjects) {
        adTypeBase.onCreate(activity);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onDestroy(Activity activity) {
    if (!isAdOpen()) {
      return;
    }
    try {
      List<AdTypeBase> adTypeObjects = useAdType(ADType.VIDEO);
      for (AdTypeBase adTypeBase : adTypeObjects) {
        adTypeBase.onDestroy(activity);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onPause(Activity activity) {
    if (!isAdOpen()) {
      return;
    }
    try {
      List<AdTypeBase> adTypeObjects = useAdType(ADType.VIDEO);
      for (AdTypeBase adTypeBase : adTypeObjects) {
        adTypeBase.onPause(activity);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
      int[] grantResults) {
    if (!isAdOpen()) {
      return;
    }
    try {
      List<AdTypeBase> adTypeObjects = useAdType(ADType.VIDEO);
      for (AdTypeBase adTypeBase : adTypeObjects) {
        adTypeBase.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onRestart(Activity activity) {
    if (!isAdOpen()) {
      return;
    }
    try {
      List<AdTypeBase> adTypeObjects = useAdType(ADType.VIDEO);
      for (AdTypeBase adTypeBase : adTypeObjects) {
        adTypeBase.onRestart(activity);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onResume(Activity activity) {
    if (!isAdOpen()) {
      return;
    }
    try {
      List<AdTypeBase> adTypeObjects = useAdType(ADType.VIDEO);
      for (AdTypeBase adTypeBase : adTypeObjects) {
        adTypeBase.onResume(activity);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void log(String tag, String msg) {
    ADLogUtil.video(tag, msg);
  }

  @Override
  public void onStart(Activity activity) {
    if (!isAdOpen()) {
      return;
    }
    try {
      List<AdTypeBase> adTypeObjects = useAdType(ADType.VIDEO);
      for (AdTypeBase adTypeBase : adTypeObjects) {
        adTypeBase.onStart(activity);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onStop(Activity activity) {
    if (!isAdOpen()) {
      return;
    }
    try {
      List<AdTypeBase> adTypeObjects = useAdType(ADType.VIDEO);
      for (AdTypeBase adTypeBase : adTypeObjects) {
        adTypeBase.onStop(activity);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void registerActivityLifeCycle() {
    ActivityLifeCycleManager.getInstance().registerLifeCycle(this);
  }

  public void setReportListener(IADReport reportListener) {
    this.reportListener = reportListener;
    // The listener was stored before this check, so it is kept while ads are closed, but wrappers
    // are installed only when ads are open.
    if (!isAdOpen()) {
      return;
    }
    try {
      List<AdTypeBase> adTypeObjects = useAdType(ADType.VIDEO);
      for (AdTypeBase adTypeBase : adTypeObjects) {
        // Each ad type gets a fresh wrapper that replaces its current prepare listener; types
        // added after this call get none from here.
        adTypeBase.setPrepareListener(new PrepareListener(adTypeBase.getConfig().tag));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setServerAdConfig(ArrayList<KeyValueParam<Integer>> adList, boolean ignoreEnable) {
    // When ignoreEnable is true, adList is not used at all.
    if (ignoreEnable) {
      setServerAdConfigIgnoreServer(ADType.VIDEO);
    } else {
      setServerAdConfig(ADType.VIDEO, adList);
    }
  }

  public void showAd(Activity activity, IAdShowCallback adShowCallback) {
    // Defaults to a non-rewarded show.
    showAd(activity, false, adShowCallback);
  }

  public void showAd(Activity activity, boolean rewarded, IAdShowCallback adShowCallback) {
    showAd(ADType.VIDEO, activity, rewarded, adShowCallback);
  }

  public void showAd(Activity activity, Object extra, IAdShowCallback adShowCallback) {
    // Non-rewarded, with extra passed through to WeAdManager's showAd.
    showAd(ADType.VIDEO, activity, false, extra, adShowCallback);
  }

  /**
   * The loop stops at the first match. Only the first ready ad type whose tag differs from
   * ignoreTag gets onStartShow and showAd. If ads are closed or none is ready, adShowCallback is
   * never called.
   */
  public void showWithFilter(Activity activity, String ignoreTag, Object extra,
      IAdShowCallback adShowCallback) {
    if (!isAdOpen()) {
      return;
    }
    try {
      List<AdTypeBase> adTypeObjects = useAdType(ADType.VIDEO);
      for (AdTypeBase adTypeBase : adTypeObjects) {
        if (adTypeBase.isAdReady(activity) && !TextUtils
            .equals(ignoreTag, adTypeBase.getConfig().tag)) {
          if (adShowCallback != null) {
            // onStartShow fires before showAd, so the caller sees a start even if the display then
            // reports onFail.
            adShowCallback.onStartShow(adTypeBase.getConfig().tag);
          }
          adTypeBase.showAd(activity, false, extra, new IAdDisplayCallback() {
            @Override
            public void onFail(String tag, String reason) {
              if (adShowCallback != null) {
                adShowCallback.onFail(tag, reason);
              }
            }

            @Override
            public void onSuccess(String tag) {
              if (adShowCallback != null) {
                adShowCallback.onSuccess(tag);
              }
            }
          });
          // Returns right after the hand-off; the result reaches the caller only through the
          // display callback.
          return;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      // The failure is reported under ignoreTag, whichever ad type raised the exception.
      if (adShowCallback != null) {
        adShowCallback.onFail(ignoreTag, "have no register ad tag =" + ignoreTag);
      }
    }
  }

  public boolean checkAdReady(Activity activity, boolean enableExtraCondition) {
    boolean hasAd = false;
    // A true videoAdExCond short-circuits to ready without asking checkReadyAd. Example: enable
    // true and condition true gives true even with nothing loaded; enable false or no condition
    // always asks the ad types.
    if (enableExtraCondition && adCondition != null
        && adCondition.videoAdExCond()) {
      hasAd = true;
    } else {
      hasAd = checkReadyAd(ADType.VIDEO, activity);
    }
    return hasAd;
  }

  public boolean checkAdReady(Activity activity, IADReadyCallback adReadyCallback) {
    return checkAdReady(activity, adReadyCallback, true);
  }

  public boolean checkAdReady(Activity activity, IADReadyCallback adReadyCallback,
      boolean enableExtraCondition) {
    boolean hasAd = false;
    // Same rule as the overload above; when the condition wins, checkReadyAd is skipped and
    // adReadyCallback is never passed on.
    if (enableExtraCondition && adCondition != null
        && adCondition.videoAdExCond()) {
      hasAd = true;
    } else {
      hasAd = checkReadyAd(ADType.VIDEO, activity, adReadyCallback);
    }
    return hasAd;
  }

  public void loadAd(Activity activity) {
    loadAd(ADType.VIDEO, activity);
  }

  public void onAdDestroy(Activity activity) {
    // These one-line wrappers hand off with ADType.VIDEO and, unlike the lifecycle methods, have
    // no isAdOpen check here.
    onAdDestroy(ADType.VIDEO, activity);
  }

  public void onAdInit(Activity activity) {
    onAdInit(ADType.VIDEO, activity);
  }

  public void unregisterActivityLifeCycle() {
    ActivityLifeCycleManager.getInstance().unregisterLifCycle(this);
  }

  private static class SingleHolder {

    /**
     * Created on the first getInstance call; JVM class initialisation makes this thread-safe.
     */
    private static final WeVideoManager holder = new WeVideoManager();
  }

  /**
   * Installed by setReportListener: onAdLoad and onClose do nothing, while click, request and show
   * go to reportListener tagged ADType.VIDEO when it is non-null.
   */
  class PrepareListener implements IAdPrepareListener {

    private String tag;

    public PrepareListener(String tag) {
      this.tag = tag;
    }

    @Override
    public void onAdLoad(String tag, boolean success) {

    }

    @Override
    public void onClick(String tag) {
      if (reportListener != null) {
        reportListener.onClick(ADType.VIDEO, tag);
      }
    }

    @Override
    public void onClose(String tag) {

    }

    @Override
    public void onRequest(String tag) {
      if (reportListener != null) {
        reportListener.onRequest(ADType.VIDEO, tag);
      }
    }

    @Override
    public void onShow(String tag) {
      if (reportListener != null) {
        reportListener.onShow(ADType.VIDEO, tag);
      }
    }
  }

}
