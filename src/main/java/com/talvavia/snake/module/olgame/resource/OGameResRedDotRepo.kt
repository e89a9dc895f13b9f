/*
 * Tracks which owned resources still carry a red-dot marker for three resource types: team suits
 * (44), stay broadcasts (45) and bubbles (46). Each type keeps an in-memory set of ids, filled
 * from the user key-value store when the instance is built and written back as JSON after each add
 * or successful remove. The needShowRedDot overloads combine these sets with ownership data from
 * the model repos and managers, so an id counts only while the player owns it. Instances come from
 * FetcherRegistry through getInstance, and release drops the registered one.
 */
package com.talvavia.snake.module.olgame.resource

import com.google.gson.reflect.TypeToken
import com.talvavia.snake.fetcher.FetcherRegistry
import com.talvavia.snake.json.GsonExt
import com.talvavia.snake.model.manager.article.ogame.MyOGameBroadcastManager
import com.talvavia.snake.model.manager.article.ogame.MyOGameBubbleManager
import com.talvavia.snake.model.manager.article.ogame.MyTeamSuitManager
import com.talvavia.snake.model.repo.OGameBroadcastModelRepo
import com.talvavia.snake.model.repo.OGameBubbleModelRepo
import com.talvavia.snake.model.repo.TeamSuitModelRepo
import com.talvavia.snake.rxjava.RxSchedulers
import com.talvavia.snake.storage.kv.KVStorageUtil
import io.reactivex.rxjava3.core.Single
import kotlin.jvm.JvmStatic

/**
 * 资源红点保存
 */
class OGameResRedDotRepo {
    companion object {
        /**
         * Name of the user key-value store; each of the three keys below holds one type's id set
         * as a JSON string.
         */
        const val OGAME_RES_RED_DOT = "OGAME_RES_RED_DOT"
        const val OGAME_RES_TEAM_SUIT_RED_DOT = "OGAME_RES_TEAM_SUIT_RED_DOT"
        const val OGAME_RES_BROADCAST_RED_DOT = "OGAME_RES_BROADCAST_RED_DOT"
        const val OGAME_RES_BUBBLE_RED_DOT = "OGAME_RES_BUBBLE_RED_DOT"

        @JvmStatic
        fun getInstance(): OGameResRedDotRepo {
            return FetcherRegistry.getObj(OGameResRedDotRepo::class.java)
        }

        @JvmStatic
        fun release() {
            FetcherRegistry.release(OGameResRedDotRepo::class.java)
        }
    }

    /**
     * LinkedHashSet keeps ids unique and in insertion order, and getRedDotList passes that order
     * on.
     */
    private val teamSuitRedDotList = LinkedHashSet<Int>()
    private val broadcastRedDotList = LinkedHashSet<Int>()
    private val bubbleRedDotList = LinkedHashSet<Int>()

    /**
     * Loading runs on the calling thread because loadRedDotData sets no scheduler, so the sets are
     * already filled when construction finishes.
     */
    init {
        loadRedDotData(OGAME_RES_TEAM_SUIT_RED_DOT, teamSuitRedDotList)
        loadRedDotData(OGAME_RES_BROADCAST_RED_DOT, broadcastRedDotList)
        loadRedDotData(OGAME_RES_BUBBLE_RED_DOT, bubbleRedDotList)
    }

    /**
     * A missing key yields the empty-string default; if parsing gives null, nothing is added and
     * the set stays empty.
     */
    private fun loadRedDotData(key:String,list:MutableSet<Int>){
        Single.just(true)
            .map {
                KVStorageUtil.getUserKV(OGAME_RES_RED_DOT).get(key,"",String::class.java)
            }.map {
                val data = GsonExt.parse(it,object : TypeToken<Set<Int>>() {})
                list.addAll(data ?: LinkedHashSet())
            }.subscribe()
    }

    /**
     * The set is copied before the work moves to MiddleIOScheduler, so later changes to the live
     * set do not reach the JSON being written. The method returns true once the write is scheduled
     * and does not report a failed write.
     */
    private fun saveRedDotData(key:String,list:Set<Int>):Boolean{
        Single.just(LinkedHashSet(list))
            .map {
                GsonExt.get().toJson(it)
            }.map {
                KVStorageUtil.getUserKV(OGAME_RES_RED_DOT).put(key,it,String::class.java)
            }.subscribeOn(RxSchedulers.MiddleIOScheduler)
            .subscribe()
        return true
    }

    /**
     * Unknown resType values are ignored. Adding an id that is already present leaves the set
     * unchanged but still rewrites storage.
     */
    fun addRedDot(id: Int,resType:Int){
        when(resType){
            44 ->{//团队装
                teamSuitRedDotList.add(id)
                saveRedDotData(OGAME_RES_TEAM_SUIT_RED_DOT, teamSuitRedDotList)
            }

            45 ->{//停留广播
                broadcastRedDotList.add(id)
                saveRedDotData(OGAME_RES_BROADCAST_RED_DOT, broadcastRedDotList)
            }

            46 ->{//泡泡
                bubbleRedDotList.add(id)
                saveRedDotData(OGAME_RES_BUBBLE_RED_DOT, bubbleRedDotList)
            }
        }
    }

    /**
     * Returns true only when the id was present for a known type and a save was scheduled. For
     * example, removing 5 from bubbles {5, 8} saves {8} and returns true; removing 5 again returns
     * false.
     */
    fun removeRedDot(id: Int, resType: Int):Boolean{
        when(resType){
            44 ->{//团队装
                if (teamSuitRedDotList.remove(id)){
                    return saveRedDotData(OGAME_RES_TEAM_SUIT_RED_DOT, teamSuitRedDotList)
                }
            }

            45 ->{//停留广播
                if (broadcastRedDotList.remove(id)){
                    return saveRedDotData(OGAME_RES_BROADCAST_RED_DOT, broadcastRedDotList)
                }
            }

            46 ->{//泡泡
                if (bubbleRedDotList.remove(id)){
                    return saveRedDotData(OGAME_RES_BUBBLE_RED_DOT, bubbleRedDotList)
                }
            }
        }
        return false
    }

    /**
     * Returns a fresh copy, so callers can change it without touching the stored set; unknown
     * types give an empty list.
     */
    fun getRedDotList(resType: Int):List<Int>{
        val r = ArrayList<Int>()
        when(resType){
            44 ->{//团队装
                r.addAll(teamSuitRedDotList)
            }

            45 ->{//停留广播
                r.addAll(broadcastRedDotList)
            }

            46 ->{//泡泡
                r.addAll(bubbleRedDotList)
            }
        }
        return r
    }

    /**
     * True when any id in the type's mine list is also marked. For example, marks {3, 7} with
     * owned ids [1, 7] give true, and marks on items no longer in the list are ignored.
     */
    fun needShowRedDot(resType: Int):Boolean{
        when(resType){
            44 ->{//团队装
                TeamSuitModelRepo.getInstance().mineAllList.forEach {
                    if (teamSuitRedDotList.contains(it.id)){
                        return true
                    }
                }
            }

            45 ->{//停留广播
                OGameBroadcastModelRepo.getInstance().mineAllList.forEach {
                    if (broadcastRedDotList.contains(it.id)){
                        return true
                    }
                }
            }

            46 ->{//泡泡
                OGameBubbleModelRepo.getInstance().mineAllList.forEach {
                    if (bubbleRedDotList.contains(it.id)){
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Checks team suits, then broadcasts, then bubbles, and stops at the first type that needs a
     * dot.
     */
    fun needShowRedDot():Boolean{
        return needShowRedDot(44) || needShowRedDot(45) || needShowRedDot(46)
    }

    /**
     * Per-item check: an id counts only if the matching manager reports it owned and it is still
     * marked. Team suits are checked with hasOwnForeverOrLimit, the other two types with isOwned.
     */
    fun needShowRedDot(id:Int, resType: Int):Boolean{
        when(resType){
            44 ->{//团队装
                if (MyTeamSuitManager.getInstance().hasOwnForeverOrLimit(id)){//拥有
                    if (teamSuitRedDotList.contains(id)){
                        return true
                    }
                }
            }

            45 ->{//停留广播
                if (MyOGameBroadcastManager.getInstance().isOwned(id)){//拥有
                    if (broadcastRedDotList.contains(id)){
                        return true
                    }
                }
            }

            46 ->{//泡泡
                if (MyOGameBubbleManager.getInstance().isOwned(id)){//拥有
                    if (bubbleRedDotList.contains(id)){
                        return true
                    }
                }
            }
        }
        return false
    }
}
