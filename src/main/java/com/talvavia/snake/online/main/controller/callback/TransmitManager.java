/*
 * Forwards incoming match and game events to one registered TransmitCallback, switching threads on
 * the way. The onGL* methods queue work on the GL thread of the registered GameSurfaceHolder's
 * surface view, and the onMain* methods post to a Handler on the main looper. initGLMessageHandler
 * stores the holder and callback and raises a registration count; clear lowers it and drops both
 * only once it reaches zero. The callback is read when each runnable runs, not when it is queued,
 * so events queued just before the last clear are dropped.
 */
package com.talvavia.snake.online.main.controller.callback;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.talvavia.snake.helper.statictics.CrashHelper;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.online.eventbus.entity.ActionInfo;
import com.talvavia.snake.online.eventbus.entity.HistoryFrameInfo;
import com.talvavia.snake.online.eventbus.entity.MatchInfo;
import com.talvavia.snake.online.eventbus.entity.RelayBindInfo;
import com.talvavia.snake.online.eventbus.entity.StartInfo;
import com.talvavia.snake.online.eventbus.event.SynTimeEvent;
import com.talvavia.snake.online.main.GameSurfaceHolder;

import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class TransmitManager {

    /**
     * Volatile because registration and clear write these fields while runnables on the GL and
     * main threads read them.
     */
    private volatile GameSurfaceHolder surfaceHolder;
    private volatile TransmitCallback transmitCallback;

    private static TransmitManager instance;
    public Handler mainHandler;

    private TransmitManager() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Creates the single instance on first call; every later call returns that same object.
     */
    public static TransmitManager getInstance() {
        if (instance == null) {
            instance = new TransmitManager();
        }
        return instance;
    }

    /**
     * Registration count. With two registrations, the first clear leaves it at 1 and keeps both
     * fields; the second clear brings it to 0 and nulls them.
     */
    private final AtomicInteger autoCount = new AtomicInteger(0);

    public void clear() {
        autoCount.decrementAndGet();
        LogUtils.d("TransmitManager", "clear count = ", autoCount.get());
        // Any count still above zero means another registration is live, so the fields are kept.
        if (autoCount.get() > 0) {
            return;
        }
        surfaceHolder = null;
        transmitCallback = null;
        LogUtils.d("TransmitManager", "clear");
    }

    /**
     * Each call overwrites the holder and callback, so the latest registration receives all events
     * even while earlier ones are still counted.
     */
    public void initGLMessageHandler(GameSurfaceHolder surfaceHolder, TransmitCallback transmitCallback) {
        autoCount.incrementAndGet();
        this.surfaceHolder = surfaceHolder;
        this.transmitCallback = transmitCallback;
        LogUtils.d("TransmitManager", "initGLMessageHandler count = ", autoCount.get());
    }

    public void onGLHistoryFrame(HistoryFrameInfo event) {
        // Events that arrive before registration or after the final clear are dropped here, as are
        // events while the holder has no surface view.
        if (surfaceHolder == null) {
            return;
        }
        GLSurfaceView snakeSurfaceView = surfaceHolder.getSnakeSurfaceView();
        if (snakeSurfaceView != null) {
            snakeSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Read again on the GL thread: if clear ran after queueing, the event is
                        // skipped.
                        if (transmitCallback != null) {
                            transmitCallback.onGLHistoryFrame(event);
                        }
                    } catch (ConcurrentModificationException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void onGLPushAction(ActionInfo event) {
        if (surfaceHolder == null) {
            return;
        }
        GLSurfaceView snakeSurfaceView = surfaceHolder.getSnakeSurfaceView();
        if (snakeSurfaceView != null) {
            snakeSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (transmitCallback != null) {
                            transmitCallback.onGLPushAction(event);
                        }
                    } catch (ConcurrentModificationException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void onGLPushAction2(List<ActionInfo> actionInfos) {
        if (surfaceHolder == null) {
            return;
        }
        GLSurfaceView snakeSurfaceView = surfaceHolder.getSnakeSurfaceView();
        if (snakeSurfaceView != null) {
            snakeSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (transmitCallback != null) {
                            transmitCallback.onGLPushAction2(actionInfos);
                        }
                    } catch (Throwable e) {
                        CrashHelper.logException(e);
                    }
                }
            });
        }
    }

    public void onGLStart(StartInfo event) {
        if (surfaceHolder == null) {
            return;
        }
        GLSurfaceView snakeSurfaceView = surfaceHolder.getSnakeSurfaceView();
        if (snakeSurfaceView != null) {
            snakeSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (transmitCallback != null) {
                            transmitCallback.onGLStart(event);
                        }
                    } catch (ConcurrentModificationException e) {
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void onMainBindRelay(RelayBindInfo info) {
        // Posted even when no callback is set; the null check happens on the main thread when the
        // runnable runs.
        mainHandler.post(() -> {
            if (transmitCallback != null) {
                transmitCallback.onMainBindRelay(info);
            }
        });


    }

    public void onMainMatchPush(MatchInfo event) {
        mainHandler.post(() -> {
            if (transmitCallback != null) {
                transmitCallback.onMainMatchPush(event);
            }
        });


    }

    public void onMainSyncTime(SynTimeEvent event) {
        mainHandler.post(() -> {
            if (transmitCallback != null) {
                transmitCallback.onMainSyncTime(event);
            }
        });
    }
}
