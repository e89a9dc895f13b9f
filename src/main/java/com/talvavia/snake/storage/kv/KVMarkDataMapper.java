/*
 * Builds one shared static map from key id to KVModel, used to look up how each stored value is
 * typed and where it lives. The static initializer merges the BizStorage mapper as soon as the
 * class loads. init() then scans the mark_data package through the application, fails hard if it
 * finds more than one class, and otherwise merges each other class's getMapper result via
 * reflection. Where ids repeat, a later putAll overwrites the earlier entry.
 */
package com.talvavia.snake.storage.kv;

import com.talvavia.annotation.kv.KVModel;
import com.talvavia.snake.hook.ClassUtils;
import com.talvavia.snake.hook.ReflectUtils;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.storage.kv.mark_data.KVMarkData_BizStorage;

import java.util.HashMap;
import java.util.Set;

public final class KVMarkDataMapper {

    private static HashMap<String, KVModel> mDates = new HashMap<>();

    static {
        mDates.putAll(KVMarkData_BizStorage.getMapper());
    }

    public static void init() {
        try {
            long start = System.currentTimeMillis();
            Set<String> classNames = ClassUtils.getFileNameByPackageName(UtilConfig.getApplication(), "com.talvavia.snake.storage.kv.mark_data");
            // Finding more than one generated class in the package is treated as a module
            // misconfiguration and aborts init.
            if (classNames.size() > 1) {
                throw new IllegalMonitorStateException("SPMark Only Used In BizStorage Module " +
                        ", Please Check Module Define Annotation SPMark In " + mDates.toString());
            }
            for (String className : classNames) {
                // Skipped because its mapper was already merged in the static block.
                if (className.equals(KVMarkData_BizStorage.class.getName())) {
                    continue;
                }
                // A failure in one class is logged and the loop goes on to the next class.
                try {
                    HashMap<String, KVModel> data = (HashMap<String, KVModel>) ReflectUtils.invokeMethod(className, "getMapper");
                    if (data != null) {
                        mDates.putAll(data);
                    }
                    LogUtils.i("KVMarkDataMapper", "kv class name = "
                            + className + " data size = " + (data != null ? data.size() : 0));
                } catch (Throwable e) {
                    e.printStackTrace();
                    CrashLog.logException(e);
                }
            }
            LogUtils.i("KVMarkDataMapper", " cast time = " + (System.currentTimeMillis() - start));

        } catch (Throwable e) {
            // Only the misconfiguration error is rethrown, with the original's text as its
            // message; any other failure is logged and swallowed.
            if (e instanceof IllegalMonitorStateException) {
                throw new IllegalMonitorStateException(e.toString());
            }
            e.printStackTrace();
            CrashLog.logException(e);
        }


    }

    public static KVModel getKVModel(String id) {
        // Returns null for an unregistered id.
        return mDates.get(id);
    }

    public static HashMap<String, KVModel> getMapper() {
        // Returns the live shared map itself, so changes made by callers affect every later
        // lookup.
        return mDates;
    }
}
