/*
 * Builds gift-menu info for a target user by pairing a user-name record with a wish-gift and
 * gift-wall request. The name record is cached per uid for the life of the process. The gift data
 * is requested again on every call and written onto that same cached object.
 */
package com.talvavia.snake.module.gift.send.data

import com.talvavia.net.internal.HttpRqBody
import com.talvavia.snake.assembly.internal.AssemblyServer
import com.talvavia.snake.assembly.module.net.INetAssembly
import com.talvavia.snake.model.storage.UserRepo
import com.talvavia.snake.module.gift.send.data.model.GetWishGiftInfoResult
import com.talvavia.snake.module.gift.send.data.model.UserGiftMenuInfo
import com.talvavia.snake.net.tcp.api.gift.GiftApiV2
import com.talvavia.snake.rxjava.RxSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.BiFunction

/**
 * @Description: 目标用户的心愿礼物、礼物墙信息获取
 * 先不持久化，每次进入礼物菜单都重新请求
 */
object UserGiftMenuInfoRepo {

    /**
     * Keyed by uid. Entries are only added, never removed, and each zip overwrites their gift
     * fields.
     */
    private val mUserGiftMenuInfos = mutableMapOf<String, UserGiftMenuInfo>()

    /**
     * 获取目标用户的礼物菜单信息
     */
    @JvmStatic
    fun getUserGiftMenuInfo(uid: String): Single<UserGiftMenuInfo> {
        // On a miss, the entry is stored inside map, so it exists only after the user lookup
        // succeeds on subscription, not when this method returns.
        var userGiftMenuInfoSingle = mUserGiftMenuInfos[uid]?.let {
            Single.just(it)
        } ?: let {
            UserRepo.getTargetUser(uid).map { user ->
                UserGiftMenuInfo(user.uid, user.nickname).also {
                    mUserGiftMenuInfos[uid] = it
                }
            }
        }

        // Zip emits only if both sources succeed. A failed gift request errors the whole Single
        // even if the user part was already cached.
        return Single.zip(userGiftMenuInfoSingle, reqUserGiftInfo(uid), BiFunction { giftMenuInfo, getWishGiftInfoResult ->
                giftMenuInfo.wishGiftInfo = getWishGiftInfoResult.wishGiftInfo
                giftMenuInfo.giftWallInfo = getWishGiftInfoResult.giftWallInfo
                giftMenuInfo
        })
    }

    private fun reqUserGiftInfo(uid: String): Single<GetWishGiftInfoResult> {
        val api = AssemblyServer.get(INetAssembly::class.java).getApi(GiftApiV2::class.java)
        val body = HttpRqBody.create()
            .put("target_uid", uid)
            .build()

        return api.getWishGiftInfo(body).map {
            it.data
        }.subscribeOn(RxSchedulers.MiddleIOScheduler)
    }

    /**
     * 获取目标用户的礼物菜单信息
     */
    fun getCacheUserGiftMenuInfo(uid: String): UserGiftMenuInfo? {
        // Returns null for a uid until a getUserGiftMenuInfo subscription has resolved its user.
        return mUserGiftMenuInfos[uid]
    }

}
