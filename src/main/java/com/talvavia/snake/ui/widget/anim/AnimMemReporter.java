/*
 * Measures how much memory an animation adds and passes the result to a pluggable IReportControl.
 * onAnimLoad takes a baseline snapshot per source on the controller's IO runner. The
 * CallbackWrapper returned by wrapCallback schedules a second snapshot one second after playback
 * starts, and reportMemInfo subtracts the two and reports the growth; finish, failure and cancel
 * drop the baseline through reset. Nothing runs until registerController supplies a controller
 * whose enabled() returns true, and every access to the pending baselines is serialized on sLock.
 */
package com.talvavia.snake.ui.widget.anim;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.tencent.qgame.animplayer.AnimConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AnimMemReporter {
    private static final String TAG = "AnimMemReporter";

    private static final Object sLock = new Object();
    /**
     * Baseline snapshots awaiting their post-start measurement, keyed by animation source; each
     * entry is removed by the first report or reset for that source.
     */
    private static final Map<String, MemBean> reportingMap = new ConcurrentHashMap<>();
    /**
     * Read without sLock. wrapCallback and onAnimLoad check it for null, and a CallbackWrapper is
     * only created while it was non-null at wrap time.
     */
    private static IReportControl sControl;

    public static void onAnimLoad(View animView, AnimType typeDesc, String source) {
        if (sControl == null || !sControl.enabled()) return;
        // The entry name is taken on the calling thread, before the snapshot work moves to the IO
        // runner.
        String path = sControl.getViewEntryName(animView);
        sControl.runIO(() -> {
            synchronized (sLock) {
                Map<String, MemBean> map = reportingMap;
                // Only the first load of a source records a baseline; later loads keep the earlier
                // one until it is reported or reset.
                if (map.containsKey(source)) return;

                Log.d(TAG, "animLoad source: " + source);

                MemBean mem = sControl.createMem(typeDesc, path);
                // A null snapshot from the controller stores nothing, so no report follows for
                // this source.
                if (mem == null) return;
                map.put(source, mem);
            }
        });
    }

    /**
     * Removes the baseline before measuring, so a source is reported at most once per baseline,
     * and only when the stored type equals the playing type.
     */
    private static void reportMemInfo(String source, AnimType type) {
        synchronized (sLock) {
            if (TextUtils.isEmpty(source) || sControl == null) return;

            MemBean bean = reportingMap.remove(source);
            if (bean == null || bean.animType == null || !bean.animType.equals(type)) return;

            MemBean newBean = sControl.createMem(type, bean.entryName);
            if (newBean == null) return;

            // Only growth is reported. A baseline of 120.0 MB total PSS and a new reading of 135.5
            // MB give a diff of 15.5 and a report goes out. A new reading of 118.0 gives -2.0 and
            // the call returns with the baseline already gone.
            double totalPssMb = newBean.totalPssMb - bean.totalPssMb;
            if (totalPssMb <= 0) return;

            Log.d(TAG, "reportMemInfo source: " + source);

            double nativePssMb = newBean.nativePssMb - bean.nativePssMb;
            double graphicsMb = newBean.graphicsMb - bean.graphicsMb;
            // The report carries the new absolute readings, the three differences, and the entry
            // name from the baseline.
            MemBean memBean = MemBean.newIns(bean.animType, bean.entryName,
                    newBean.totalPssMb, newBean.nativePssMb, newBean.graphicsMb,
                    totalPssMb, nativePssMb, graphicsMb);
            sControl.reportMem(source, memBean);
        }
    }

    public static void reset(String source) {
        synchronized (sLock) {
            if (TextUtils.isEmpty(source)) return;
            reportingMap.remove(source);

            Log.d(TAG, "reset source: " + source);
        }
    }

    /**
     * Returns the callback unchanged when reporting is off; the wrapper accepts a null inner
     * callback.
     */
    public static IAnimPlayCallback wrapCallback(IAnimPlayCallback callback, AnimType typeDesc, String source) {
        if (sControl == null || !sControl.enabled()) return callback;
        return new CallbackWrapper(callback, typeDesc, source);
    }

    public static void registerController(IReportControl controller) {
        sControl = controller;
    }

    private static class CallbackWrapper implements IAnimPlayCallback {
        private final String source;
        private final AnimType animType;
        private final IAnimPlayCallback callback;

        private CallbackWrapper(IAnimPlayCallback callback, AnimType animType, String source) {
            this.callback = callback;
            this.source = source;
            this.animType = animType;
        }

        @Override
        public void onStart() {
            if (callback != null) {
                callback.onStart();
            }

            // Schedules the second snapshot one second after start on the IO runner. If finish,
            // failure or cancel resets the source first, the report finds no baseline and does
            // nothing.
            sControl.runIO(() -> reportMemInfo(source, animType), 1000L);
        }

        @Override
        public void onStep(int frameIndex, double percent) {
            if (callback != null) {
                callback.onStep(frameIndex, percent);
            }
        }

        @Override
        public void onRepeat() {
            if (callback != null) {
                callback.onRepeat();
            }
        }

        @Override
        public void onVapConfigReady(AnimConfig config) {
            if (callback != null) {
                callback.onVapConfigReady(config);
            }
        }

        @Override
        public void onVapVideoRender(int frameIndex, AnimConfig config) {
            if (callback != null) {
                callback.onVapVideoRender(frameIndex, config);
            }
        }

        @Override
        public void onFinished() {
            if (callback != null) {
                callback.onFinished();
            }
            reset(source);
        }

        @Override
        public void onFailed(int errorType, @Nullable String errorMsg) {
            if (callback != null) {
                callback.onFailed(errorType, errorMsg);
            }
            reset(source);
        }

        @Override
        public void onPause() {
            if (callback != null) {
                callback.onPause();
            }
        }

        @Override
        public void onResume() {
            if (callback != null) {
                callback.onResume();
            }
        }

        @Override
        public void onCancel() {
            if (callback != null) {
                callback.onCancel();
            }
            reset(source);
        }
    }

    /**
     * Memory snapshot in megabytes with no setters. The diff fields are 0.0 for a plain snapshot
     * made with the five-argument newIns and hold the growth in a report.
     */
    public static class MemBean {
        private final AnimType animType;
        private final String entryName;
        private final double graphicsMb;
        private final double nativePssMb;
        private final double totalPssMb;
        private double gpDiffMb;
        private double nativeDiffMb;
        private double totalDiffMb;

        private MemBean(AnimType animType, String entryName,
                        double totalPssMb, double nativePssMb, double graphicsMb) {
            this(animType, entryName, totalPssMb, nativePssMb, graphicsMb, 0.0, 0.0, 0.0);
        }

        public static MemBean newIns(AnimType animType, String entryName,
                                     double totalPssMb, double nativePssMb, double graphicsMb) {
            return new MemBean(animType, entryName, totalPssMb, nativePssMb, graphicsMb);
        }

        private MemBean(AnimType animType, String entryName,
                        double totalPssMb, double nativePssMb, double graphicsMb,
                        double totalDiffMb, double nativeDiffMb, double gpDiffMb) {
            this.animType = animType;
            this.entryName = entryName;
            this.totalPssMb = totalPssMb;
            this.nativePssMb = nativePssMb;
            this.graphicsMb = graphicsMb;
            this.totalDiffMb = totalDiffMb;
            this.nativeDiffMb = nativeDiffMb;
            this.gpDiffMb = gpDiffMb;
        }

        public static MemBean newIns(AnimType animType, String entryName,
                                     double totalPssMb, double nativePssMb, double graphicsMb,
                                     double totalDiffMb, double nativeDiffMb, double gpDiffMb) {
            return new MemBean(animType, entryName, totalPssMb, nativePssMb, graphicsMb,
                    totalDiffMb, nativeDiffMb, gpDiffMb);
        }

        public AnimType getAnimType() {
            return animType;
        }

        public String getEntryName() {
            return entryName;
        }

        public double getGpDiffMb() {
            return gpDiffMb;
        }

        public double getGraphicsMb() {
            return graphicsMb;
        }

        public double getNativeDiffMb() {
            return nativeDiffMb;
        }

        public double getNativePssMb() {
            return nativePssMb;
        }

        public double getTotalDiffMb() {
            return totalDiffMb;
        }

        public double getTotalPssMb() {
            return totalPssMb;
        }
    }

    /**
     * Everything the reporter delegates: whether reporting is on, taking snapshots, naming a view,
     * sending a report, and running work now or after a delay in milliseconds.
     */
    public interface IReportControl {
        MemBean createMem(AnimType type, String entryName);

        boolean enabled();

        String getViewEntryName(View animView);

        void reportMem(String source, MemBean bean);

        void runIO(Runnable runnable);

        void runIO(Runnable runnable, long delay);
    }
}
