/*
 * Holds a ranked team member and works out owner, self, result-state and join-toast flags from its
 * uids and the logged-in uid on each read.
 */
package com.talvavia.snake.model.entity.game.team

import android.text.TextUtils
import com.talvavia.snake.module.login.LoginHelper

data class RankMemberData(
        val uid: String,
        val ownerUid: String,
        val skinId: Int,
        val state: Int,
        val ringId: Int,
        var isNewJoin: Boolean
) {
    /**
     * True when ownerUid is empty and this member is the logged-in user, or when uid equals
     * ownerUid.
     */
    var isGroupOwner: Boolean = false
        get() = TextUtils.isEmpty(ownerUid) && isSelf || uid == ownerUid

    var isResultState: Boolean = false
        get() = state == 1

    var isSelf: Boolean = false
        get() = uid == LoginHelper.getUid()

    var isSelfOwner: Boolean = false
        get() = TextUtils.isEmpty(ownerUid) && isSelf || ownerUid == LoginHelper.getUid()

    var isShowJoinToast: Boolean = false
        get() = isNewJoin && !isSelf
}
