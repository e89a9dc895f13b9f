/*
 * Lazy singleton that wraps the SPkvUtil store named bak_snake_sp. On first creation it moves the
 * first-guide key out of PrefUtil and into this store.
 */
package com.talvavia.snake.storage.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvavia.lib.IKVStore;
import com.talvavia.snake.storage.PrefUtil;
import com.talvavia.snake.storage.SPkvUtil;

public class SharePrefUtil {

    private static final String PREF_NAME = "bak_snake_sp";
    public final static String START_PERMISSION_FIRST_GUIDE = "start_permission_first_guide";
    public final static String START_PERMISSION_NORMAL_GUIDE = "start_permission_normal_guide";

    public SharedPreferences getPref() {
        return mPref;
    }

    /**
     * Opens the bak_snake_sp preferences directly through the Context, without creating the
     * singleton or running its one-time key move.
     */
    public static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private IKVStore mKvStore;

    private SharedPreferences mPref;

    /**
     * The holder class is initialised on the first getInstance call, so the constructor and its
     * key move run once per process, at that point.
     */
    private static class SingletonHolder {
        final static SharePrefUtil instance = new SharePrefUtil();
    }

    public static SharePrefUtil getInstance() {
        return SingletonHolder.instance;
    }

    public static IKVStore getKVStore() {
        return getInstance().getKV();
    }

    public IKVStore getKV() {
        return mKvStore;
    }

    private SharePrefUtil() {
        mKvStore = SPkvUtil.get(PREF_NAME);
        this.mPref = this.mKvStore.getSharedPreferences();
        // The value is read as a long with default 0 and written with Long.class before the
        // PrefUtil entry is removed, so the removal happens only after the copy.
        if (PrefUtil.getInstance().contains(START_PERMISSION_FIRST_GUIDE)) {
            //引导页显示的标志从PrefUtil迁移到当前存储后，删除PrefUtil中的键值
            mKvStore.put(START_PERMISSION_FIRST_GUIDE, PrefUtil.getInstance().getLong(START_PERMISSION_FIRST_GUIDE, 0), Long.class);
            PrefUtil.getInstance().remove(START_PERMISSION_FIRST_GUIDE);
        }
    }

    public static final String KEY_PERMISSION_ON_START = "perm_start";

}
