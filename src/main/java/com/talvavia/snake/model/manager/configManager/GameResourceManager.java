/*
 * Wraps one key-value store, created once on first use, behind static getters and setters.
 * Per-item flags are booleans stored under a type prefix joined with the numeric id. Versions are
 * longs or strings stored under either the fixed key "version" or a key the caller passes, such as
 * the two public version keys. Getters pass false, 0 or an empty string as the default value.
 */
package com.talvavia.snake.model.manager.configManager;

import com.talvavia.lib.IKVStore;
import com.talvavia.snake.storage.SPkvUtil;

/**
 * 游戏资源管理，记录各种皮肤、气泡等资源的下载状态和版本
 */
public class GameResourceManager {

    /**
     * Each prefix is joined with the id, so setSkin(12, true) writes the key "skin_12". Distinct
     * prefixes keep a skin, a ks, a gf and a team suit with the same id in separate entries.
     */
    private static final String RES_SKIN_FRONT = "skin_";
    private static final String RES_KILL_FRONT = "ks_";
    private static final String RES_GF_FRONT = "gf_";
    private static final String RES_TEAM_SUIT_FRONT = "team_suit_";
    public static final String RES_VERSION_FRONT_CHAT_BUBBLE = "bubble_version_v2";
    public static final String RES_VERSION_FRONT_CHAT_GIFT = "gift_version";
    /**
     * Name of the store opened in the constructor; every key used by this class lives in it.
     */
    private static final String RES_DOWNLOAD_RECORD = "RES_DOWNLOAD_RECORD";
    private static final String RES_VERSION = "version";

    IKVStore ikvStore = null;

    /**
     * Holder idiom: the instance, and with it the store, is created when getKV first touches
     * SingleHolder. JVM class initialization makes that happen exactly once, even with concurrent
     * callers.
     */
    private static class SingleHolder {
        private static final GameResourceManager instance = new GameResourceManager();
    }

    private GameResourceManager() {
        ikvStore = SPkvUtil.get(RES_DOWNLOAD_RECORD);
    }

    public static boolean getTeamSuit(int teamSuitId) {
        return getKV().get(RES_TEAM_SUIT_FRONT + teamSuitId, false, Boolean.class);
    }

    public static void setTeamSuit(int teamSuitId, boolean val) {
        getKV().put(RES_TEAM_SUIT_FRONT + teamSuitId, val, Boolean.class);
    }

    public static long getVersion() {
        return getKV().get(RES_VERSION, 0L, Long.class);
    }

    public static void setVersion(long version) {
        getKV().put(RES_VERSION, version, Long.class);
    }

    /**
     * The caller supplies the full key, for example RES_VERSION_FRONT_CHAT_BUBBLE. Passing
     * "version" reads the same entry as getVersion().
     */
    public static long getVersion(String bubbleVersionFront) {
        return getKV().get(bubbleVersionFront, 0L, Long.class);
    }

    public static void setVersion(String versionFront, long version) {
        getKV().put(versionFront, version, Long.class);
    }

    public static boolean getGF(int id) {
        return getKV().get(RES_GF_FRONT + id, false, Boolean.class);
    }

    public static boolean getKS(int id) {
        return getKV().get(RES_KILL_FRONT + id, false, Boolean.class);
    }

    private static IKVStore getKV() {
        return SingleHolder.instance.ikvStore;
    }

    public static boolean getSkin(int id) {
        return getKV().get(RES_SKIN_FRONT + id, false, Boolean.class);
    }

    public static String getStoreVersion(String storeVersionFront) {
        return getKV().get(storeVersionFront, "", String.class);
    }

    public static void setGF(int id, boolean val) {
        getKV().put(RES_GF_FRONT + id , val, Boolean.class);
    }

    public static void setKS(int id, boolean val) {
        getKV().put(RES_KILL_FRONT + id, val, Boolean.class);
    }

    public static void setSkin(int id, boolean val) {
        getKV().put(RES_SKIN_FRONT + id, val, Boolean.class);
    }

    public static void setStoreVersion(String storeVersionFront, String resVersion) {
        getKV().put(storeVersionFront, resVersion, String.class);
    }
}
