/*
 * Resolves the current process name through a chain of fallbacks and caches the first non-empty
 * result in a static field. Running processes and tasks are read from ActivityManager into static
 * lists that are reused for 10 minutes after a successful refresh. runningAppProcessInfos and
 * lastTime are shared by getRunningAppProcessInfo, getRunningAppProcessInfos and
 * getRunningProcess, so a refresh by any of them serves the others. Name lookups by substring
 * (contains) and by exact equality both rely on that cache. The policy-aware variants stop before
 * querying ActivityManager when the policy is not agreed.
 */
package com.talvavia.snake.system.policy;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.framework.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ProcessUtils {

    /**
     * Shared cache of running app processes; lastTime is set only after a refresh succeeds.
     */
    static private List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = new ArrayList<>();
    /**
     * Separate cache for running tasks, stamped by sGetRunningTasksLastTime.
     */
    static private List<ActivityManager.RunningTaskInfo> sRunningTaskInfos = new ArrayList<>();
    static private long lastTime;
    static private long sGetRunningTasksLastTime;

    /**
     * Builds fresh ProcessInfo copies from the cached list on every call, so callers can keep the
     * result even after the cache is refilled.
     */
    private static List<ProcessInfo> convertProcessInfos() {
        List<ProcessInfo> resultList = new ArrayList<>();
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessInfos) {
            resultList.add(new ProcessInfo(processInfo.processName, processInfo.pid, processInfo.importance));
        }
        return resultList;
    }

    /**
     * Returns the importance of the cached process whose name exactly equals the current process
     * name, or 0 when the name is unknown or not found.
     */
    public static int getCurrentProcessImportance(Context context) {
        String mName = ProcessUtils.getCurrentProcessName(context);
        if (TextUtils.isEmpty(mName)) {
            return 0;
        }
        List<ProcessInfo> processInfo = getRunningProcess();
        for (ProcessInfo runningInfo : processInfo) {
            if (runningInfo != null && mName.equals(runningInfo.processName)) {
                return runningInfo.importance;
            }
        }
        return 0;
    }

    /**
     * Empty means not resolved yet. Once non-empty, the name is returned by later calls without
     * any further lookup.
     */
    static String currentProcessName = "";

    /**
     * Each step writes into currentProcessName, so the first non-empty result is cached. If the
     * last step also yields empty, the next call retries the whole chain. The IO step returns null
     * on failure, which TextUtils.isEmpty treats as empty.
     */
    public static String getCurrentProcessName(Context context) {
        // 1. 缓存
        if (!TextUtils.isEmpty(currentProcessName)) {
            return currentProcessName;
        }
        // 2. Application.getProcessName;
        currentProcessName = getCurrentProcessNameByApplication();
        if (!TextUtils.isEmpty(currentProcessName)) {
            return currentProcessName;
        }

        // 3. ActivityThread 反射
        currentProcessName = getCurrentProcessNameByActivityThread();
        if (!TextUtils.isEmpty(currentProcessName)) {
            return currentProcessName;
        }

        // 4. /proc/${pid}/cmdline
        currentProcessName = getCurrentProcessNameByIO();
        if (!TextUtils.isEmpty(currentProcessName)) {
            return currentProcessName;
        }

        // 5. ActivityManager Running Process
        currentProcessName = getCurrentProcessNameByActivityManager(context);
        return currentProcessName;
    }

    /**
     * Matches on this process's pid. A null process list or any exception ends in the catch and
     * yields an empty string.
     */
    public static String getCurrentProcessNameByActivityManager(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    LogUtils.i("Process", "get process by manager + " + appProcess.processName);
                    return appProcess.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";

    }

    private static String getCurrentProcessNameByActivityThread() {
        String processName = "";
        try {
            // Loads the class without initializing it (false) through the framework class loader.
            // The method is static and hidden, hence setAccessible and invoke(null).
            @SuppressLint("PrivateApi") final Class<?> activityThread = Class.forName("android.app.ActivityThread",false,Application.class.getClassLoader());
            final Method methodCurrentProcessName = activityThread.getDeclaredMethod("currentProcessName");
            methodCurrentProcessName.setAccessible(true);
            Object o = methodCurrentProcessName.invoke(null);
            // A non-String or null result leaves the name empty, so the caller falls through to
            // the next step.
            if (o instanceof String) {
                processName = (String) o;
            }
            LogUtils.i("Process", "get process by invoke + " + processName);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return processName;
    }

    private static String getCurrentProcessNameByApplication() {
        // Application.getProcessName exists only from API 28 (P); older devices get an empty
        // string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LogUtils.i("Process", "get process by application + " + Application.getProcessName());
            return Application.getProcessName();
        }
        return "";
    }

    public static String getCurrentProcessNameByIO() {
        BufferedReader cmdlineReader = null;
        try {
            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            cmdlineReader = new BufferedReader(new FileReader(file));
            // cmdline ends in NUL bytes, and trim strips every leading or trailing char up to
            // U+0020, including NUL, so "com.app:push\0" becomes "com.app:push".
            return cmdlineReader.readLine().trim();
        } catch (IOException e) {
        } finally {
            if (cmdlineReader != null) {
                try {
                    cmdlineReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns null rather than an empty string when reading fails.
        return null;
    }

    /**
     * Uses substring matching, so "push" matches "com.app:push". The first match in cache order
     * wins; -1 means no match or an exception.
     */
    public static int getProcessPid(String processName) {
        try {
            List<ProcessInfo> processInfos = getRunningProcess();
            for (ProcessInfo processInfo : processInfos) {
                if (processInfo.processName.contains(processName)) {
                    return processInfo.pid;
                }
            }
            return -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 获取前台进程
     */
    public static List<ActivityManager.RunningTaskInfo> getRunningTasks(int num) {
        // The window is 10*60*1000 = 600,000 ms. An empty cache never counts as fresh, so an empty
        // result forces a query on every call. A cached list is returned whatever num is.
        if (sRunningTaskInfos.size() > 0 && (System.currentTimeMillis() - sGetRunningTasksLastTime) < 10 * 60 * 1000) {
            return sRunningTaskInfos;
        }
        try {
            // If the query below throws, the list stays empty and the timestamp is not updated, so
            // the next call retries.
            sRunningTaskInfos.clear();
            ActivityManager am = (ActivityManager) UtilConfig.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfoList = am.getRunningTasks(num);
            sRunningTaskInfos.addAll(runningTaskInfoList);
            sGetRunningTasksLastTime = System.currentTimeMillis();
        } catch (Exception e) {

        }
        return sRunningTaskInfos;
    }

    /**
     * 获取正在运行的进程信息
     */
    public static ActivityManager.RunningAppProcessInfo getRunningAppProcessInfo(String packageName) {
        // A fresh cache is used only when it contains the package. A missing name forces a refresh
        // even inside the 10-minute window.
        if (runningAppProcessInfos.size() > 0 && (System.currentTimeMillis() - lastTime) < 10 * 60 * 1000) {
            for (ActivityManager.RunningAppProcessInfo info : runningAppProcessInfos) {
                if (info.processName.equals(packageName)) {
                    return info;
                }
            }
        }

        try {
            runningAppProcessInfos.clear();
            ActivityManager am = (ActivityManager) UtilConfig.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
            runningAppProcessInfos.addAll(processInfoList);
            lastTime = System.currentTimeMillis();
        } catch (Exception e) {

        }

        // Searches the refreshed, or still empty, list by exact name; null means not running.
        for (ActivityManager.RunningAppProcessInfo info : runningAppProcessInfos) {
            if (info.processName.equals(packageName)) {
                return info;
            }
        }
        return null;
    }

    /**
     * 获取所有的进程
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcessInfos() {
        // Returns the shared static list itself, so a caller's reference sees later clears and
        // refills.
        if (runningAppProcessInfos.size() > 0 && (System.currentTimeMillis() - lastTime) < 10 * 60 * 1000) {
            return runningAppProcessInfos;
        }

        try {
            runningAppProcessInfos.clear();
            ActivityManager am = (ActivityManager) UtilConfig.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
            runningAppProcessInfos.addAll(processInfoList);
            lastTime = System.currentTimeMillis();
        } catch (Exception e) {

        }

        return runningAppProcessInfos;
    }


    /**
     * 获取所有运行的进程
     */
    private static List<ProcessInfo> getRunningProcess() {
        // Same 10-minute rule, but returns converted copies instead of the shared list.
        if (runningAppProcessInfos.size() > 0 && (System.currentTimeMillis() - lastTime) < 10 * 60 * 1000) {
            return convertProcessInfos();
        }

        try {
            runningAppProcessInfos.clear();
            ActivityManager am = (ActivityManager) UtilConfig.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
            runningAppProcessInfos.addAll(processInfoList);
            lastTime = System.currentTimeMillis();
        } catch (Exception e) {

        }

        return convertProcessInfos();
    }

    /**
     * 判断IO方式获取的进程名，是否主进程。
     */
    public static boolean isMainProcessByIO(Context context) {
        // Compares the manifest's default process name with the /proc name. If the read fails, the
        // null result never equals it, so the answer is false.
        String mainProcess = context.getApplicationInfo().processName;
        String currentProcss = ProcessUtils.getCurrentProcessNameByIO();
        return TextUtils.equals(mainProcess, currentProcss);
    }

    /**
     * 判断该进程名是否存在
     */
    public static boolean isProcessRunning(String processName) {
        try {
            List<ProcessInfo> processInfos = getRunningProcess();
            for (ProcessInfo info : processInfos) {
                if (info.processName.contains(processName)) {
                    return true;
                }
            }
        } catch (Exception e) {

        }

        return false;
    }

    /**
     * Without policy consent, only the current process's own name is checked (by substring), so no
     * process list is queried. With consent, the full cached process list is searched.
     */
    public static boolean isProcessRunningWithPolicy(Context context, String processName, boolean isPolicyAgree) {
        if (!isPolicyAgree) {
            String currentName = getCurrentProcessNameWithPolicy(context, isPolicyAgree);
            return currentName != null && currentName.contains(processName);
        }
        return isProcessRunning(processName);
    }

    /**
     * 获取进程名
     */
    public static String getCurrentProcessNameWithPolicy(Context context, boolean isPolicyAgree) {
        // 1. 缓存
        if (!TextUtils.isEmpty(currentProcessName)) {
            return currentProcessName;
        }
        // 2. Application.getProcessName;
        currentProcessName = getCurrentProcessNameByApplication();
        if (!TextUtils.isEmpty(currentProcessName)) {
            return currentProcessName;
        }

        // 3. ActivityThread 反射
        currentProcessName = getCurrentProcessNameByActivityThread();
        if (!TextUtils.isEmpty(currentProcessName)) {
            return currentProcessName;
        }

        // 4. /proc/${pid}/cmdline
        currentProcessName = getCurrentProcessNameByIO();
        if (!TextUtils.isEmpty(currentProcessName)) {
            return currentProcessName;
        }

        // Without consent, the ActivityManager step is skipped and the IO result, possibly null or
        // empty, is returned and cached.
        if (!isPolicyAgree) {
            return currentProcessName;
        }

        // 5. ActivityManager Running Process
        currentProcessName = getCurrentProcessNameByActivityManager(context);
        return currentProcessName;
    }

    /**
     * 判断该pid的进程是否存在
     */
    public static boolean isProcessRunning(int pid) {
        try {
            List<ProcessInfo> processInfos = getRunningProcess();
            for (ProcessInfo info : processInfos) {
                if (info.pid == pid) {
                    return true;
                }
            }
        } catch (Exception e) {

        }

        return false;
    }

    public static List<ProcessInfo> getRunningProcessInfos() {
        return getRunningProcess();
    }

    /**
     * Plain copy of the name, pid and importance taken from a RunningAppProcessInfo.
     */
    public static class ProcessInfo {
        //进程名
        public String processName;
        //进程pid
        public int pid;
        //进程重要性
        public int importance;

        public ProcessInfo(String processName, int pid, int importance) {
            this.processName = processName;
            this.pid = pid;
            this.importance = importance;
        }
    }

}
