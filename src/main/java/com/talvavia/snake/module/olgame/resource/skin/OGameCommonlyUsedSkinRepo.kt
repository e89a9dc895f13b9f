/*
 * Keeps three small sets of favourite skin ids in memory, one per skin colour type. Each set is
 * mirrored to user key-value storage as a JSON string under its own key. The constructor fills the
 * sets from storage, and add and remove edit the matching set and then queue a write of a copy.
 * isCommonlyUsed reads only the in-memory sets. Type codes are 1 for green, 2 for red and 3 for
 * yellow, and any other code is ignored.
 */
package com.talvavia.snake.module.olgame.resource.skin

import com.google.gson.reflect.TypeToken
import com.talvavia.snake.fetcher.FetcherRegistry
import com.talvavia.snake.json.GsonExt
import com.talvavia.snake.rxjava.RxSchedulers
import com.talvavia.snake.storage.kv.KVStorageUtil
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

class OGameCommonlyUsedSkinRepo {
    /**
     * Direct changes to these public sets skip the three-id cap and are not saved.
     */
    val redCommonlyUsedList = mutableSetOf<Int>()
    val yellowCommonlyUsedList = mutableSetOf<Int>()
    val greenCommonlyUsedList = mutableSetOf<Int>()

    /**
     * The loads run in this order before the instance is returned. The chains below have no
     * scheduler, so they execute synchronously on the constructing thread.
     */
    init {
        loadCommonlyUsedData(OGAME_RED_COMMONLY_USED_SKIN_LIST, redCommonlyUsedList)
        loadCommonlyUsedData(OGAME_YELLOW_COMMONLY_USED_SKIN_LIST, yellowCommonlyUsedList)
        loadCommonlyUsedData(OGAME_GREEN_COMMONLY_USED_SKIN_LIST, greenCommonlyUsedList)
    }

    private fun loadCommonlyUsedData(dataKey: String, commonlyUsedList: MutableSet<Int>) {
        Single.just(true)
            .map { KVStorageUtil.getUserKV(OGAME_COMMONLY_USED_SKIN).get(dataKey, "", String::class.java) }
            .map {
                // A null parse result becomes an empty set, which leaves the target set unchanged.
                val list: Set<Int> = GsonExt.parse(it, object : TypeToken<Set<Int>>() {}) ?: setOf()
                commonlyUsedList.addAll(list)
            }.subscribe()
    }

    /**
     * The write is queued in order on the single scheduler and true is returned at once, so the result never
     * reports a failed write.
     */
    private fun saveCommonlyUsedData(dataKey: String, commonlyUsedList: Set<Int>): Boolean {
        // A copy is serialized so that later edits to the live set cannot change what this queued
        // write stores.
        Single.just(commonlyUsedList.toSet())
            .map { GsonExt.get().toJson(it) }
            .map { KVStorageUtil.getUserKV(OGAME_COMMONLY_USED_SKIN).put(dataKey, it, String::class.java) }
            .subscribeOn(Schedulers.single())
            .subscribe()
        return true
    }

    /**
     * Returns false when the type is unknown or when the set already holds three ids, even if
     * skinId is already among them. Below the cap, a duplicate id leaves the set unchanged but is
     * still saved and returns true. For example, red {5, 7} plus 5 stays {5, 7} and returns true,
     * while red {5, 7, 9} plus 11 returns false.
     */
    fun addCommonlyUsed(skinId: Int, type: Long): Boolean {
        var result = false
        when (type) {
            //红皮
            2L -> {
                if (redCommonlyUsedList.size == 3) {
                    return false
                }
                redCommonlyUsedList.add(skinId)
                result = saveCommonlyUsedData(OGAME_RED_COMMONLY_USED_SKIN_LIST, redCommonlyUsedList)

            }
            //黄皮
            3L -> {
                if (yellowCommonlyUsedList.size == 3) {
                    return false
                }
                yellowCommonlyUsedList.add(skinId)
                result = saveCommonlyUsedData(OGAME_YELLOW_COMMONLY_USED_SKIN_LIST, yellowCommonlyUsedList)
            }
            //绿皮
            1L -> {
                if (greenCommonlyUsedList.size == 3) {
                    return false
                }
                greenCommonlyUsedList.add(skinId)
                result = saveCommonlyUsedData(OGAME_GREEN_COMMONLY_USED_SKIN_LIST, greenCommonlyUsedList)
            }
        }
        return result
    }

    fun isCommonlyUsed(skinId: Int, type: Long): Boolean {
        return when (type) {
            //红皮
            2L -> redCommonlyUsedList.contains(skinId)
            //黄皮
            3L -> yellowCommonlyUsedList.contains(skinId)
            //绿皮
            1L -> greenCommonlyUsedList.contains(skinId)
            else -> return false
        }
    }

    /**
     * Saves only when the id was actually present, so removing an absent id or passing an unknown
     * type returns false without a write.
     */
    fun removeCommonlyUsed(skinId: Int, type: Long): Boolean {
        when (type) {
            //红皮
            2L -> {
                if (redCommonlyUsedList.remove(skinId)) {
                    return saveCommonlyUsedData(OGAME_RED_COMMONLY_USED_SKIN_LIST, redCommonlyUsedList)
                }
            }
            //黄皮
            3L -> {
                if (yellowCommonlyUsedList.remove(skinId)) {
                    return saveCommonlyUsedData(OGAME_YELLOW_COMMONLY_USED_SKIN_LIST, yellowCommonlyUsedList)
                }
            }
            //绿皮
            1L -> {
                if (greenCommonlyUsedList.remove(skinId)) {
                    return saveCommonlyUsedData(OGAME_GREEN_COMMONLY_USED_SKIN_LIST, greenCommonlyUsedList)
                }
            }
        }
        return false
    }


    companion object {
        const val OGAME_COMMONLY_USED_SKIN = "OGAME_COMMONLY_USED_SKIN"
        //OGame红皮常用list
        const val OGAME_RED_COMMONLY_USED_SKIN_LIST = "OGAME_RED_COMMONLY_USED_SKIN_LIST"
        //OGame黄皮常用list
        const val OGAME_YELLOW_COMMONLY_USED_SKIN_LIST = "OGAME_YELLOW_COMMONLY_USED_SKIN_LIST"
        //OGame绿皮常用list
        const val OGAME_GREEN_COMMONLY_USED_SKIN_LIST = "OGAME_GREEN_COMMONLY_USED_SKIN_LIST"

        /**
         * The instance comes from FetcherRegistry, and release hands the class back to the same
         * registry.
         */
        @JvmStatic
        fun getInstance(): OGameCommonlyUsedSkinRepo {
            return FetcherRegistry.getObj(OGameCommonlyUsedSkinRepo::class.java)
        }

        @JvmStatic
        fun release() {
            FetcherRegistry.release(OGameCommonlyUsedSkinRepo::class.java)
        }
    }

}
