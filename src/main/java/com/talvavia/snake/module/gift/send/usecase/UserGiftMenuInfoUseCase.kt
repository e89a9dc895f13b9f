/*
 * Fetches the target user's gift menu info from the repo. The work is subscribed on the middle IO
 * scheduler and the result is delivered on the Android main thread, so UI callers can use it
 * directly.
 */
package com.talvavia.snake.module.gift.send.usecase

import com.talvavia.snake.module.gift.send.data.UserGiftMenuInfoRepo
import com.talvavia.snake.module.gift.send.data.model.UserGiftMenuInfo
import com.talvavia.snake.rxjava.RxSchedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single

class UserGiftMenuInfoUseCase {
    fun getUserGiftMenuInfo(targetUid: String): Single<UserGiftMenuInfo> {
        return UserGiftMenuInfoRepo.getUserGiftMenuInfo(targetUid)
            .subscribeOn(RxSchedulers.MiddleIOScheduler)
            .observeOn(AndroidSchedulers.mainThread())
    }
}
