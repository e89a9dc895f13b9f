package com.huawei.game.replay.common.utils;

import android.content.Context;
import android.util.Log;

import com.huawei.game.replay.common.cache.SDKContextCache;
import com.huawei.game.replay.common.log.LogNode;
import com.huawei.game.replay.common.log.LogParam;
import com.huawei.game.replay.common.log.nodes.FileNode;
import com.huawei.game.replay.common.log.nodes.LogcatNode;
import com.huawei.game.replay.common.model.InitParam;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Replay SDK log. Before init only logcat is written; init(param) applies the level and switch
 * of the init param and adds a rolling file log when a log path is given. Records below the level
 * (android.util.Log priorities) are dropped.
 */
public final class LogUtils {
    private static final String TAG_PREFIX = "GameReplay_";
    private static final String FILE_PREFIX = "replay";

    private static final List<LogNode> sNodes = new CopyOnWriteArrayList<>();
    private static volatile int sLevel = Log.INFO;
    private static volatile boolean sEnable = true;

    static {
        sNodes.add(new LogcatNode());
    }

    private LogUtils() {
    }

    public static void init(InitParam param) {
        if (param == null) {
            return;
        }
        sLevel = param.getLogLevel();
        sEnable = param.isLogEnable();
        String logPath = param.getLogPath();
        Context context = SDKContextCache.getInstance().getContext();
        if (StringUtils.isEmpty(logPath) || context == null) {
            return;
        }
        for (LogNode node : sNodes) {
            if (node instanceof FileNode) {
                return;
            }
        }
        try {
            FileNode fileNode = new FileNode();
            fileNode.init(context, new LogParam(logPath, FILE_PREFIX, param.getLogSize(), param.getLogFileCount()));
            sNodes.add(fileNode);
        } catch (Exception e) {
            Log.e(TAG_PREFIX + "LogUtils", "file log init failed", e);
        }
    }

    public static void d(String tag, String msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void i(String tag, String msg) {
        println(Log.INFO, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        println(Log.WARN, tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        println(Log.WARN, tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        println(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    private static void println(int priority, String tag, String msg, Throwable tr) {
        if (!sEnable || priority < sLevel) {
            return;
        }
        String fullTag = TAG_PREFIX + tag;
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        StringBuilder line = new StringBuilder(time).append(' ')
                .append("VDIWE".charAt(Math.max(0, Math.min(4, priority - Log.VERBOSE))))
                .append('/').append(fullTag).append(": ").append(msg);
        if (tr != null) {
            line.append('\n').append(Log.getStackTraceString(tr));
        }
        for (LogNode node : sNodes) {
            node.println(line.toString(), priority, fullTag, msg, tr);
        }
    }
}
