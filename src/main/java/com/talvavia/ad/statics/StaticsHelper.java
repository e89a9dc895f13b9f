/*
 * Single shared forwarder of ad events: the app installs one reporter through setReporter, and
 * onNormalEvent hands each event, with its context and parameters, to that reporter.
 */
package com.talvavia.ad.statics;

import android.content.Context;

import java.util.HashMap;

/**
 * Forwards ad library events to the reporter the app set; dropped without one.
 */
public class StaticsHelper {

    public interface IStaticsReporter {
        void report(Context context, String event, HashMap<String, String> params);
    }

    private IStaticsReporter reporter;

    public static StaticsHelper getInstance() {
        return SingleHolder.holder;
    }

    /**
     * The holder class is loaded, and the instance built, only on the first getInstance call;
     * class initialisation makes that creation thread-safe.
     */
    private static class SingleHolder {
        private static final StaticsHelper holder = new StaticsHelper();
    }

    public void setReporter(IStaticsReporter reporter) {
        this.reporter = reporter;
    }

    public void onNormalEvent(Context context, String event, HashMap<String, String> params) {
        if (reporter != null) {
            reporter.report(context, event, params);
        }
    }
}
