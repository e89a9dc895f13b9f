/*
 * Overlay view that shows memory, frame rate and CPU figures in a text view, refreshed from an FPS
 * tracker posted to the Choreographer. Each FPS report samples and formats a line on a background
 * scheduler, sets it on the main thread, and logs every thread's name, id and state at most once
 * per 15 seconds. The platform setting picks which memory figures appear. When the APM assembly
 * has FPS display off the view hides itself and starts no tracker; detaching stops a running
 * tracker.
 */
package com.talvavia.snake.profile;

import android.content.Context;
import android.os.Debug;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.apm.core.cpu.CpuUtils;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.apm.IAPMAssembly;
import com.talvavia.snake.call.action.Action;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.mem.MemUtils;
import com.talvavia.snake.profile.fps.FPSTrack;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleSingleObserver;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;

import java.util.Map;

/**
 * 显示系统资源占用的调试视图
 */

public class SysDebugView extends FrameLayout {

    /**
     * Codes for setPlatform; only PLATFORM_COCOS changes the output, the others use the default
     * format.
     */
    public final static int PLATFORM_NATIVE = 0;
    public final static int PLATFORM_COCOS = 1;
    public final static int PLATFORM_UNITY = 2;

    private final static String TAG = "SysDebug";
    TextView debugTv;

    private long lastThreadInfoTime;

    /**
     * One instance is refilled for each sample on the background scheduler thread.
     */
    @NonNull
    private Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();

    private FPSTrack fpsTrack;

    private int platform = PLATFORM_NATIVE;

    /**
     * Called by the tracker with each frame rate; it starts one text update.
     */
    private Action<Float> dtCall = (dfFps) -> {
        setDebugInfo(dfFps);
    };

    public SysDebugView(@NonNull Context context) {
        this(context, null);
    }

    public SysDebugView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        lastThreadInfoTime = 0;
        initView();
    }

    private void initView() {
        inflate(getContext(), com.talvavia.apm.R.layout.sys_debug_view, this);
        debugTv = findViewById(com.talvavia.apm.R.id.debug_tv);
        // Checked after inflation, so a hidden view still has its layout, but no tracker is
        // created and fpsTrack stays null.
        if (!AssemblyServer.get(IAPMAssembly.class).showFPS()) {
            setVisibility(GONE);
            return;
        }
        fpsTrack = new FPSTrack(dtCall);
        fpsTrack.setInterval(250);
        Choreographer.getInstance().postFrameCallback(fpsTrack);
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    /**
     * Limited by wall clock to one dump per 15 seconds; the first call always logs because
     * lastThreadInfoTime starts at 0.
     */
    private void logThreadInfo() {
        // 限制一下频率
        if (System.currentTimeMillis() - lastThreadInfoTime < 15 * 1000) {
            return;
        }
        lastThreadInfoTime = System.currentTimeMillis();

        // Snapshots every live thread; only names, ids and states are logged, not the stack
        // traces.
        Map<Thread, StackTraceElement[]> stackTraceMap = Thread.getAllStackTraces();

        LogUtils.d(TAG, "线程数量", stackTraceMap.size());
        for (Map.Entry<Thread, StackTraceElement[]> entry : stackTraceMap.entrySet()) {
            Thread thread = entry.getKey();
            // 线程标签
            LogUtils.d(TAG, "线程：", thread.getName(), " id=", thread.getId(), " state= ", thread.getState());
        }
    }

    private void setDebugInfo(final float fps) {
        Single.just("")
                .map(s -> {
                    Debug.getMemoryInfo(memoryInfo);
                    // The Cocos format shows total PSS and graphics memory, the default shows
                    // Dalvik PSS and the Java heap use rate; PSS figures are in kilobytes, so
                    // 204800 becomes 200M.
                    if (platform == PLATFORM_COCOS) {
                        return String.format("mem:%dM-%dM fps:%.1f ghr: %dM cpu:%.1f",
                                memoryInfo.getTotalPss() / 1024,
                                memoryInfo.nativePss / 1024,
                                fps,
                                MemUtils.INSTANCE.getGraphicsSize() / 1024,
                                CpuUtils.INSTANCE.getCpuUsedRate()
                        );
                    } else {
                        return String.format("mem:%dM-%dM fps:%.1f mr: %.1f cpu:%.1f",
                                memoryInfo.dalvikPss / 1024,
                                memoryInfo.nativePss / 1024,
                                fps,
                                MemUtils.INSTANCE.getJavaHeapUsedRate(),
                                CpuUtils.INSTANCE.getCpuUsedRate()
                        );
                    }
                })
                .subscribeOn(RxSchedulers.SmallIOScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleObserver<String>() {
                    @Override
                    public void onSuccess(String value) {
                        super.onSuccess(value);
                        debugTv.setText(value);
                    }
                });
        // Runs on the caller's thread right after subscribing, not after the text is set.
        logThreadInfo();
    }

    /**
     * Stops the tracker when the view leaves the window; fpsTrack is null when FPS display was
     * off.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (fpsTrack != null) {
            fpsTrack.stop();
        }
    }
}
