/*
 * Sends app errors and breadcrumbs to Sentry as an APM plugin. onInit configures the SDK once:
 * cache directory, sampling, channel tag, environment and ANR detection; it must run before the
 * capture calls. logException with a level sends ERROR and higher at ERROR severity every time.
 * Lower levels fall to the single-argument overload, which sends only a random share at WARNING
 * severity, or every one in debug. Login sets the Sentry user id, and extras and breadcrumbs pass
 * straight to Sentry.
 */
package com.talvavia.apm.plugin.sentry;

import android.app.Application;
import android.util.Log;

import com.talvavia.apm.APMConfigure;
import com.talvavia.apm.IAPMPlugin;
import com.talvavia.apm.InitOption;
import com.talvavia.apm.exception.IExceptionWrapper;
import com.talvavia.snake.lib.util.framework.PacketUtil;

import io.sentry.IScope;
import io.sentry.Sentry;
import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;
import io.sentry.android.core.SentryAndroidOptions;
import io.sentry.protocol.User;

import java.util.Random;

public class SentryPlugin extends IAPMPlugin {
  /**
   * Fraction of warning-level exceptions kept in release: 0.1 means about one in ten.
   */
  private static final double mWarningRate = 0.1d;
  private static final Random mRandom = new Random();

  /**
   * 抽样上报，级别为 WARNING.
   */
  @Override
  public void logException(Throwable e) {

    if (isSample()) {
      // An IExceptionWrapper is sent as the cause of a new plain Exception; any other Throwable is
      // sent as is.
      Sentry.captureException(
          e instanceof IExceptionWrapper
              ? new Exception((IExceptionWrapper) e)
              : e,
          scope -> scope.setLevel(SentryLevel.WARNING)
      );
    }
  }

  @Override
  public void onInit(Application app, InitOption option) {
    SentryAndroid.init(
        app,
        options -> {
          options.setDsn(
              "https://YOUR_SENTRY_KEY@sentry.example/1");
          options.setCacheDirPath(
              app.getCacheDir().getAbsolutePath() + "/sentry");
          // Full trace sampling is turned on only in debug builds.
          if (APMConfigure.isDebug()) {
            options.setTracesSampleRate(1d);
          }

          // This applies after this plugin's own sampling. In release, about 0.1 × 0.7 = 7% of
          // warnings arrive, and about 70% of errors.
          options.setSampleRate(0.7d);

          options.setTag("channel", PacketUtil.getChannel());
          options.setEnableSystemEventBreadcrumbs(false);
          options.setEnableUserInteractionTracing(false);
          options.setEnableUserInteractionBreadcrumbs(false);
          options.setEnvironment(
              APMConfigure.isDebug() ? "debug" : "release"
          );

          options.setAnrEnabled(true);
        }
    );

    SentryLeakWatcher.watchLeak();
  }

  @Override
  public void onLogin(String uid) {
    User user = new User();
    user.setId(uid);
    Sentry.setUser(user);
  }

  @Override
  public void onKillProcess() {
  }

  @Override
  public void logException(int level, Throwable e) {
    // Log.ERROR is 6, so ERROR and ASSERT skip the warning sampling; VERBOSE through WARN are
    // sampled.
    if (level >= Log.ERROR) {

      Sentry.captureException(
          e instanceof IExceptionWrapper
              ? new Exception((IExceptionWrapper) e)
              : e,
          scope -> scope.setLevel(SentryLevel.ERROR)
      );
    } else {
      logException(e);
    }
  }

  private boolean isSample() {
    // In debug, sampling is skipped and every call returns true.
    return APMConfigure.isDebug() || mRandom.nextDouble() < mWarningRate;
  }

  @Override
  public void addExtraData(String key, String value) {
    Sentry.setExtra(key, value);
  }

  @Override
  public void log(String msg) {
    Sentry.addBreadcrumb(msg);
  }
}
