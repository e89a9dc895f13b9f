/*
 * Manages splash ads kept under ADType.SPLASH through one shared instance. Lifecycle events arrive
 * through IActivityLifeCycle once registerActivityLifeCycle has run, and they and initApp go to
 * every splash ad type that useAdType returns. showSplash picks one type by tag, gives it the
 * caller's action listener, a PrepareListener wrapper and this object as logger, then starts it,
 * optionally inside a container. The wrapper passes ad events on to whatever reportListener and
 * prepareListener hold at the moment each event fires, so set those fields before the events
 * start.
 */
package com.talvavia.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.talvavia.ad.base.IADReport;
import com.talvavia.ad.utils.ADLogUtil;
import com.talvavia.adbase.AdTypeBase;
import com.talvavia.adbase.PlatformAD;
import com.talvavia.adbase.SplashAdType;
import com.talvavia.adbase.entity.AppConfig;
import com.talvavia.adbase.intef.IAdLog;
import com.talvavia.adbase.intef.IAdPrepareListener;
import com.talvavia.adbase.intef.ISplashActionListener;
import com.talvavia.framework.ActivityLifeCycleManager;
import com.talvavia.framework.IActivityLifeCycle;

import java.util.List;

public class WeSplashManager extends PlatformAD implements IAdLog, IActivityLifeCycle {

  private static final String TAG = "SplashManager";

  /**
   * PrepareListener reads this field each time an event fires, and showSplash overwrites it on
   * every call, even with null, so events from an earlier splash then go to the newer listener or
   * to none.
   */
  private IAdPrepareListener prepareListener;
  /**
   * Gets SPLASH-typed reports ahead of prepareListener for click, close, request and show, but
   * never for onAdLoad; null turns reporting off.
   */
  private IADReport reportListener;

  private void onAdDestroy(Activity activity) {
    // One try wraps the whole loop, so an exception from one ad type skips every type after it in
    // the list; each forwarding method here works the same way.
    try {
      List<AdTypeBase> adTypeObjects = useAdType(ADType.SPLASH);
      for (AdTypeBase adTypeBase : adTypeObjects) {
        adTypeBase.onAdDestroy(activity);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * No open or closed check gates these forwarding methods; they run whatever the ads state.
   */
  public void initApp(Application application, AppConfig config) {
    try {
      List<AdTypeBase> adTypeObjects = useAdType(ADType.SPLASH);
      for (AdTypeBase adTypeBase : adTypeObjects) {
        adTypeBase.initApp(application, config);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    try {
      List<AdTypeBase> adTypeObjects = useAdType(ADType.SPLASH);
      for (AdTypeBase adTypeBase : adTypeObjects) {
        adTypeBase.onActivityResult(activity, requestCode, resultCode, data);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onCreate(Activity activity) {
    try {
      List<AdTypeBase> adTypeObjects = useAdType(ADType.SPLASH);
      for (AdTypeBase adTypeBase : adTypeObjects) {
        adTypeBase.onCreate(activity);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onDestroy(Activity activity) {
    try {
      List<AdTypeBase> adTypeObjects = useAdType(ADType.SPLASH);
      for (AdTypeBase adTypeBase : adTypeObjects) {
        adTypeBase.onDestroy(activity);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Teardown order is lifecycle onDestroy for each type, then onAdDestroy for each, and
    // clearInject only after both loops have used the list.
    onAdDestroy(activity);
    clearInject();
  }

  @Override
  public void onPause(Activity activity) {
    try {
      List<AdTypeBase> adTypeObjects = useAdType(ADType.SPLASH);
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
    try {
      List<AdTypeBase> adTypeObjects = useAdType(ADType.SPLASH);
      for (AdTypeBase adTypeBase : adTypeObjects) {
        adTypeBase.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onRestart(Activity activity) {
    try {
      List<AdTypeBase> adTypeObjects = useAdType(ADType.SPLASH);
      for (AdTypeBase adTypeBase : adTypeObjects) {
        adTypeBase.onRestart(activity);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onResume(Activity activity) {
    try {
      List<AdTypeBase> adTypeObjects = useAdType(ADType.SPLASH);
      for (AdTypeBase adTypeBase : adTypeObjects) {
        adTypeBase.onResume(activity);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onStart(Activity activity) {
    try {
      List<AdTypeBase> adTypeObjects = useAdType(ADType.SPLASH);
      for (AdTypeBase adTypeBase : adTypeObjects) {
        adTypeBase.onStart(activity);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onStop(Activity activity) {
    try {
      List<AdTypeBase> adTypeObjects = useAdType(ADType.SPLASH);
      for (AdTypeBase adTypeBase : adTypeObjects) {
        adTypeBase.onStop(activity);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Nullable
  public SplashAdType showSplash(Activity activity, String tag,
      ISplashActionListener splashActionListener) {
    // Shortcut with no container and no prepare listener, so the one-argument onAdInit runs and
    // prepareListener is reset to null.
    return showSplash(activity, tag, null, null, splashActionListener);
  }

  @Nullable
  public SplashAdType showSplash(Activity activity, String tag,
      ViewGroup viewGroup, IAdPrepareListener adPrepareListener,
      ISplashActionListener splashActionListener) {
    try {
      // Set before the lookup, so the field changes even when the lookup then fails.
      this.prepareListener = adPrepareListener;
      // A null result, or a type that is not a SplashAdType, throws here and lands in the catch
      // below.
      SplashAdType splashAdType = (SplashAdType) useAdType(ADType.SPLASH, tag);
      splashAdType.setSplashActionListener(splashActionListener);
      // The ad gets the wrapper rather than adPrepareListener itself, so reportListener sees the
      // same events.
      splashAdType.setPrepareListener(new PrepareListener(tag));
      splashAdType.setLog(this);
      // A null viewGroup picks the one-argument onAdInit; otherwise the ad starts inside the given
      // container.
      if (viewGroup == null) {
        splashAdType.onAdInit(activity);
      } else {
        splashAdType.onAdInit(activity, viewGroup);
      }
      return splashAdType;
    } catch (Exception e) {
      e.printStackTrace();
      // Failure reaches the caller through onFail and the method returns null; with a null
      // listener it only returns null.
      if (splashActionListener != null) {
        splashActionListener.onFail(tag, "can not register" + tag);
      }
    }
    return null;
  }

  public static WeSplashManager getInstance() {
    // SingleHolder is initialised on the first call, and JVM class initialisation makes creating
    // the single instance thread-safe.
    return SingleHolder.holder;
  }

  @Override
  public void log(String tag, String msg) {
    ADLogUtil.inter(tag, msg);
  }

  public void register(SplashAdType splashAdType) {
    // Null is ignored so that injectAd never receives it.
    if (splashAdType == null) {
      return;
    }
    injectAd(ADType.SPLASH, splashAdType);
  }

  public void registerActivityLifeCycle() {
    ActivityLifeCycleManager.getInstance().registerLifeCycle(this);
  }

  public void setPrepareListener(IAdPrepareListener prepareListener) {
    this.prepareListener = prepareListener;
  }

  public void setReportListener(IADReport reportListener) {
    this.reportListener = reportListener;
  }

  public void unregisterActivityLifeCycle() {
    ActivityLifeCycleManager.getInstance().unregisterLifCycle(this);
  }

  private static class SingleHolder {

    private static final WeSplashManager holder = new WeSplashManager();
  }

  /**
   * Every event except onAdLoad goes first to reportListener tagged ADType.SPLASH, then to
   * prepareListener, and each is skipped when null.
   */
  class PrepareListener implements IAdPrepareListener {

    private String tag;

    public PrepareListener(String tag) {
      this.tag = tag;
    }

    @Override
    public void onAdLoad(String tag, boolean success) {
      // Load results go only to prepareListener, never to reportListener.
      if (prepareListener != null) {
        prepareListener.onAdLoad(tag, success);
      }
    }

    @Override
    public void onClick(String tag) {
      if (reportListener != null) {
        reportListener.onClick(ADType.SPLASH, tag);
      }
      if (prepareListener != null) {
        prepareListener.onClick(tag);
      }
    }

    @Override
    public void onClose(String tag) {
      if (reportListener != null) {
        reportListener.onClose(ADType.SPLASH, tag);
      }
      if (prepareListener != null) {
        prepareListener.onClose(tag);
      }
    }

    @Override
    public void onRequest(String tag) {
      if (reportListener != null) {
        reportListener.onRequest(ADType.SPLASH, tag);
      }
      if (prepareListener != null) {
        prepareListener.onRequest(tag);
      }
    }

    @Override
    public void onShow(String tag) {
      if (reportListener != null) {
        reportListener.onShow(ADType.SPLASH, tag);
      }
      if (prepareListener != null) {
        prepareListener.onShow(tag);
      }
    }
  }
}
