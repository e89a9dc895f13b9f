/*
 * Carries the receiver, origin tab and target gift of one gift send, and resolves which id and
 * name are treated as the receiver.
 */
package com.talvavia.snake.module.gift.send

import com.talvavia.snake.module.login.LoginHelper

/**
 * com.talvavia.snake.module.gift.send
 * 送礼参数
 */
class SendGiftParams(
    val receiveId: String,
    val receiveName: String,
    from: Int,
    val tabId: Int = -1,
    val targetGiftId: Int
) {

    // 未指定来源时按头像页发送处理
    val fromSource = if (from > 0) from else 5

    /**
     * For source 10, a receiveId shorter than half the logged-in uid is replaced by the user's own
     * uid. For example, an own uid of 8 characters and receiveId "12" gives 2 < 4, so myUid is
     * returned.
     */
    val uid: String
        get() {
            val myUid = LoginHelper.uid
            return if (fromSource == 10 && receiveId.length < myUid.length / 2) {
                myUid
            } else {
                receiveId
            }
        }

    /**
     * Uses the same rule as uid, so the returned name always matches the returned id.
     */
    fun getNickname(): String {
        val myUid = LoginHelper.uid
        val myNickname = LoginHelper.getNickname()
        return if (fromSource == 10 && receiveId.length < myUid.length / 2) {
            myNickname
        } else {
            receiveName
        }
    }

}
