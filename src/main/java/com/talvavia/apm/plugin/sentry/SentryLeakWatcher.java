/*
 * Holds a no-argument leak-watch hook that SentryPlugin calls after init.
 */
package com.talvavia.apm.plugin.sentry;

public class SentryLeakWatcher {

  public static void watchLeak() {
  }
}
