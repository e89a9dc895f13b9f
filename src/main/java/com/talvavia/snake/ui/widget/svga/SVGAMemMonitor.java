/*
 * Measures how much process memory grows while an SVGA animation starts, and reports it through
 * APMConfigure. recordStart samples a PSS baseline on an IO thread when a load begins, and the
 * callback wrapper calls startReport when playback reaches frame 1. startReport samples again,
 * reports current values and differences, then clears the state. isReporting lets only one cycle
 * run at a time, and the IO tasks and reset synchronize on the monitor so a detach cannot
 * interleave with a sample.
 */
package com.talvavia.snake.ui.widget.svga;

import android.os.Debug;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.opensource.svgaplayer.SVGACallback;
import com.talvavia.apm.APMConfigure;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.apm.IAPMAssembly;
import com.talvavia.snake.bitmap.LargeImgMonitor;
import com.talvavia.snake.mem.MemUtils;
import com.talvavia.snake.rxjava.RxSchedulers;

import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 *  svga 动画内存监控
 */
public class SVGAMemMonitor {

    private static final String TAG = "SVGAMemMonitor";
    /**
     * True from recordStart until resetData; while set, later recordStart calls keep the first
     * source and baseline.
     */
    private final AtomicBoolean isReporting = new AtomicBoolean();
    /**
     * Shared between the calling thread and IO tasks; the PSS baselines are in megabytes and stay
     * 0 until the baseline task runs.
     */
    private volatile String source;
    private volatile double totalPss;
    private volatile double nativePss;
    private volatile double graphicPss;
    private volatile double dalvikPss;

    private final Random random;
    /**
     * Used only for the view_id label; reset() sets it to null.
     */
    private View targetView;

    SVGAMemMonitor(@NonNull View targetView) {
        this.targetView = targetView;
        random = new Random();
    }

    private synchronized void resetData(){
        source = null;
        // Clearing the flag lets the next recordStart begin a new cycle.
        isReporting.set(false);
        totalPss = 0;
        graphicPss = 0;
        nativePss = 0;
        dalvikPss = 0;
        Log.d(TAG, "resetData " + this);
    }

    void recordStart(String source){
        if (!AssemblyServer.get(IAPMAssembly.class).animMemReportEnabled()) {
            return;
        }
        if (isReporting.get()) {
            return;
        }
        isReporting.set(true);
        this.source =source;
        // The baseline is filled asynchronously, so a report that runs before it sees totalPss as
        // 0 and discards the cycle.
        RxSchedulers.runIO( ()->{
            synchronized (this){
                Debug.MemoryInfo memoryInfo = MemUtils.INSTANCE.getMemoryInfo();
                // Debug.MemoryInfo gives kilobytes, and dividing by 1024 gives megabytes; for
                // example, 204800 KB becomes 200.0.
                totalPss = (float)memoryInfo.getTotalPss()/1024 ;
                nativePss = (float)memoryInfo.nativePss /1024;
                dalvikPss = (float)memoryInfo.dalvikPss /1024;
                graphicPss = (float)MemUtils.INSTANCE.getMemoryStat(memoryInfo,"summary.graphics")/1024;
                Log.d(TAG, "record Start totalPss: " + totalPss + "  nativePss: " + nativePss + " dalvikPss: " + dalvikPss + "  graphicPss: " +graphicPss + "  " + this);
            }
        });
    }

    synchronized void reset(){
        resetData();
        targetView = null;
    }


    void startReport(){

        if(!AssemblyServer.get(IAPMAssembly.class).animMemReportEnabled()){
            resetData();
            return ;
        }

        // nextFloat is in [0, 1), so a rate of 0.2 keeps about one cycle in five. A draw of 0.35
        // resets without reporting, and a rate of 1 or more always continues.
        if(random.nextFloat() > AssemblyServer.get(IAPMAssembly.class).animSampleRate() ){
            resetData();
            return;
        }

        // Without a pending cycle the state is left untouched.
        if (TextUtils.isEmpty(source) || !isReporting.get()) {
            return;
        }
        RxSchedulers.runIO( ()->{
            synchronized (this){
                // Checked again under the lock, because reset() may have run between posting and
                // execution, for example on detach.
                if (TextUtils.isEmpty(source) || !isReporting.get()) {
                    return;
                }
                Debug.MemoryInfo memoryInfo = MemUtils.INSTANCE.getMemoryInfo();
                double curTotalPss = (float)memoryInfo.getTotalPss()/1024;
                double totalPssDiff = curTotalPss - totalPss;
                // Only growth is reported. A baseline of 200 MB and a current 215 MB gives a diff
                // of 15; a current 198 MB, or an unset baseline, drops the cycle.
                if (totalPss <= 0 || totalPssDiff <= 0) {
                    resetData();
                    return;
                }
                double curNativePss = (float)memoryInfo.nativePss /1024;
                double nativePssDiff = 0;
                // A component whose baseline is 0 reports a diff of 0 rather than its whole
                // current value.
                if (nativePss > 0) {
                    nativePssDiff = curNativePss - nativePss;
                }
                double curDalvikPss = (float)memoryInfo.dalvikPss /1024;
                double dalvikPssDiff = 0;
                if (dalvikPss > 0) {
                    dalvikPssDiff = curDalvikPss - dalvikPss;
                }
                double curGraphicPss = (float)MemUtils.INSTANCE.getMemoryStat(memoryInfo,"summary.graphics")/1024;
                double graphicPssDiff = 0;
                if (graphicPss > 0) {
                    graphicPssDiff = curGraphicPss - graphicPss;
                }

                Log.d(TAG,"start Report totalDiff: " + totalPssDiff + " nativeDiff: " + nativePssDiff
                        + " dalvikDiff: " + dalvikPssDiff + "  graphicDiff: " + graphicPssDiff + "  " + this);
                // The transaction value is the current total PSS, not the difference, which
                // travels as a label.
                APMConfigure.perf()
                        .reportMem()
                        .startTransaction("Animation_Mem_Info",curTotalPss)
                        .addLabel("url", source)
                        .addLabel("animation_type", "ANIM_TYPE_SVGA")
                        .addLabel("biz", "svga_view")
                        .addLabel("native_mem_mb", curNativePss)
                        .addLabel("graphics_mem_mb", curGraphicPss)
                        .addLabel("total_mem_diff_mb", totalPssDiff)
                        .addLabel("native_mem_diff_mb", nativePssDiff)
                        .addLabel("graphics_mem_diff_mb", graphicPssDiff)
                        .addLabel("view_id", LargeImgMonitor.getViewIdName(targetView))
                        .report();
                // Resetting ends the cycle so the next load can record a fresh baseline.
                resetData();
            }
        }) ;
    }

    SVGACallback wrapCallback(SVGACallback callback){
        // The enabled check happens at wrap time; when off, the caller's callback, possibly null,
        // is used directly.
        if(!AssemblyServer.get(IAPMAssembly.class).animMemReportEnabled()){
            return callback;
        }
        return new CallbackWrapper(callback,this);
    }

    private static class CallbackWrapper implements SVGACallback {
        private final SVGACallback callback;
        private final SVGAMemMonitor monitor;
        /**
         * Per wrapper: set at the first frame 1, so repeats that pass frame 1 again do not report
         * twice, and cleared in onFinished for the next playback.
         */
        private boolean hasReported;

        @Override
        public void onFinished() {
            if(callback!=null){
                callback.onFinished();
            }
            Log.d(TAG, "onFinished " + this.monitor);
            hasReported =false;
        }

        @Override
        public void onPause() {
            if(callback!=null){
                callback.onPause();
            }
            Log.d(TAG, "onPause " + this.monitor);

        }

        @Override
        public void onRepeat() {
            if(callback!=null){
                callback.onRepeat();
            }
        }

        @Override
        public void onStep(int frame, double percentage) {
            if(callback!=null){
                callback.onStep(frame, percentage);
            }
            // 播放到第 1 帧时上报一次内存数据
            if( (!hasReported) && frame==1 ){
                hasReported =true;
                if(monitor!=null){
                    monitor.startReport();
                }
            }
        }

        private CallbackWrapper(SVGACallback callback, SVGAMemMonitor monitor) {
            this.callback = callback;
            this.monitor = monitor;
            this.hasReported = false;
        }
    }

}
