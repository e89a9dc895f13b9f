/*
 * Keeps a per-gift red-dot map in memory and persists it to user preferences as JSON. The map key
 * is the gift id, `true` means the dot is still showing and `false` means it has been seen. Each
 * public accessor first calls `checkLoadGiftRedDots`, which fills the map from the preference
 * once, and then works on the map under a lock on the map itself. `reset()` only drops the loaded
 * flag, so the next access reloads from storage. `resetGiftRedDot` forces a reload for a non-empty
 * uid and then reconciles the stored keys with the gifts the user currently owns.
 */
package com.talvavia.snake.module.user.gift.data.repo

import com.google.gson.reflect.TypeToken
import com.talvavia.snake.json.GsonExt
import com.talvavia.snake.storage.UserPrefUtil
import java.util.concurrent.atomic.AtomicBoolean

/**
 *  gift 红点状态
 */
object GiftIllustrationRedDotRepo {

    /**
     * Holds the whole map as one JSON object; every change rewrites the full map.
     */
    private const val KEY_NEW_GIFT_RED_DOTS = "key_new_gift_red_dots"
    /**
     * Holds the plain int behind `lastFullThemeNum`, not JSON.
     */
    private const val KEY_NEW_THEME_RED_DOTS = "key_new_theme_red_dots"
    /**
     * A key that is present means the gift is known. A key that is absent makes `addNewGiftRedDot`
     * light the dot again.
     */
    private val mNewGiftRedDots: MutableMap<Int, Boolean> = mutableMapOf()
    /**
     * Read outside the lock, so two threads may both load; each clears and refills under the lock,
     * which gives the same map.
     */
    private val mIsGiftRedDotSpLoaded = AtomicBoolean(false)

    @JvmStatic
    fun haveGiftRedDot(): Boolean {
        checkLoadGiftRedDots()
        synchronized(mNewGiftRedDots) {
            // An empty map returns false.
            return mNewGiftRedDots.any {
                it.value
            }
        }
    }

    private fun checkLoadGiftRedDots() {
        if (mIsGiftRedDotSpLoaded.get()) return
        synchronized(mNewGiftRedDots) {
            // Clearing first keeps entries from before a `reset()` from surviving the reload.
            mNewGiftRedDots.clear()
            checkLoadPref(KEY_NEW_GIFT_RED_DOTS) {
                if (!it.isNullOrEmpty()) {
                    val typeToken = object : TypeToken<MutableMap<Int, Boolean>>() {}.type
                    // Gson reads the JSON string keys back as Int through the TypeToken.
                    val map = GsonExt.get().fromJson<MutableMap<Int, Boolean>>(it, typeToken)
                    mNewGiftRedDots.putAll(map)
                }
                // Set even when the preference is empty, so an empty store is not read again on
                // every call.
                mIsGiftRedDotSpLoaded.set(true)
            }
        }
    }

    // 有 uid 时强制从 SP 重新加载，不管是否已加载过
    private fun reloadGiftRedDots(uid: String? = null) {
        // A null or empty uid leaves both the map and the loaded flag untouched, so
        // `resetGiftRedDot` then works on whatever is in memory.
        if (uid.isNullOrEmpty()) return
        synchronized(mNewGiftRedDots) {
            mNewGiftRedDots.clear()
            checkLoadPref(KEY_NEW_GIFT_RED_DOTS) {
                if (!it.isNullOrEmpty()) {
                    val typeToken = object : TypeToken<MutableMap<Int, Boolean>>() {}.type
                    val map = GsonExt.get().fromJson<MutableMap<Int, Boolean>>(it, typeToken)
                    mNewGiftRedDots.putAll(map)
                }
                mIsGiftRedDotSpLoaded.set(true)
            }
        }
    }

    fun addNewGiftRedDot(id: Int): Boolean {
        checkLoadGiftRedDots()
        synchronized(mNewGiftRedDots) {
            // Only an unseen id gets a dot. An id already stored, even as false, keeps its state,
            // so receiving the same gift again does not re-light it.
            if (!mNewGiftRedDots.containsKey(id)) {
                mNewGiftRedDots[id] = true
                val data = GsonExt.get().toJson(mNewGiftRedDots)
                save2Pref(KEY_NEW_GIFT_RED_DOTS, data)
                return true
            }
        }

        return false
    }

    /**
     * 清除所有 gift 红点
     */
    fun clearAllGiftRedDot(): Boolean {
        checkLoadGiftRedDots()
        synchronized(mNewGiftRedDots) {
            var isUpdate = false
            if (mNewGiftRedDots.isNotEmpty()) {
                // Assigning to existing keys while iterating changes no structure. For example,
                // {1:true,2:false} becomes {1:false,2:false}, is saved, and returns true;
                // {1:false} writes nothing and returns false.
                mNewGiftRedDots.keys.forEach {
                    if (mNewGiftRedDots[it] == true) {
                        isUpdate = true
                    }
                    mNewGiftRedDots[it] = false
                }
                if (isUpdate) {
                    val data = GsonExt.get().toJson(mNewGiftRedDots)
                    save2Pref(KEY_NEW_GIFT_RED_DOTS, data)
                }
            }
            return isUpdate
        }
    }

    fun clearGiftRedDot(id: Int): Boolean {
        checkLoadGiftRedDots()
        synchronized(mNewGiftRedDots) {
            // A missing id or an already-seen id returns false without a write.
            if (!mNewGiftRedDots.containsKey(id) || mNewGiftRedDots[id] != true) {
                return false
            }

            mNewGiftRedDots[id] = false
            val data = GsonExt.get().toJson(mNewGiftRedDots)
            save2Pref(KEY_NEW_GIFT_RED_DOTS, data)
            return true
        }
    }

    fun isGiftHaveRedDot(id: Int): Boolean {
        checkLoadGiftRedDots()
        synchronized(mNewGiftRedDots) {
            return if (!mNewGiftRedDots.containsKey(id)) {
                false
            } else {
                mNewGiftRedDots[id] ?: false
            }
        }
    }

    /**
     * @param giftIds 当前我的 gift 道具 id 列表
     */
    fun resetGiftRedDot(uid: String, giftIds: List<Int>) {
        reloadGiftRedDots(uid)
        synchronized(mNewGiftRedDots) {
            // Owned ids not yet stored get a dot, and stored ids no longer owned are dropped. For
            // example, stored {1:false,2:true} with giftIds [1,3] becomes {1:false,3:true}. The
            // map is written even if nothing changed.
            giftIds.forEach { id ->
                if (!mNewGiftRedDots.containsKey(id)) {
                    mNewGiftRedDots[id] = true
                }
            }
            // The keys are copied to a list first, so the removals below do not modify the set
            // being walked.
            val removeIds = mNewGiftRedDots.keys.filter {
                !giftIds.contains(it)
            }
            removeIds.forEach {
                mNewGiftRedDots.remove(it)
            }
            val data = GsonExt.get().toJson(mNewGiftRedDots)
            save2Pref(KEY_NEW_GIFT_RED_DOTS, data)
        }
    }

    // *************************************************
    // 以下是 SP 操作辅助方法
    // *************************************************
    private fun checkLoadPref(key: String, callback: (pref: String?) -> Unit) {
        // The callback runs inline on the caller's thread, so the caller's lock on the map is
        // still held.
        val pref = UserPrefUtil.getInstance().getString(key)
        callback.invoke(pref)
    }

    private fun save2Pref(key: String, value: String) {
        UserPrefUtil.getInstance().setString(key, value)
    }

    /**
     * Not cached: each get reads the preference, returning 0 when it is unset.
     */
    var lastFullThemeNum: Int
        set(value) {
            UserPrefUtil.getInstance().setInt(KEY_NEW_THEME_RED_DOTS, value)
        }
        get() {
            return UserPrefUtil.getInstance().getInt(KEY_NEW_THEME_RED_DOTS, 0)
        }

    @JvmStatic
    fun reset() {
        // The map itself stays until the next accessor clears and reloads it.
        mIsGiftRedDotSpLoaded.set(false)
    }
}
