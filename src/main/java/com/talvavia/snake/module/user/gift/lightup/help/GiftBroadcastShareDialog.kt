/*
 * Shows a small gift-scene dialog with a cancel icon that calls close() and a confirm icon that
 * calls shareToBroadcast() on the ShareChatViewModel passed in. The base class gets the content
 * layout and the title from the two overrides. The companion show() builds the dialog and hands it
 * to FragmentUtil.show.
 */
package com.talvavia.snake.module.user.gift.lightup.help

import android.content.Context
import android.widget.ImageView

import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil
import com.talvavia.snake.module.gift.send.base.dialog.BaseGiftSceneSmallDialog
import com.talvavia.snake.module.share.ShareChatViewModel
import com.talvavia.snake.profile.R
import com.talvavia.snake.utils.ViewUtils

class GiftBroadcastShareDialog(context: Context, mShareViewModel: ShareChatViewModel) : BaseGiftSceneSmallDialog(context) {

    private val mIvCancel: ImageView by ViewUtils.bind(this, R.id.iv_cancel)
    private val mIvConfirm: ImageView by ViewUtils.bind(this, R.id.iv_confirm)

    override fun getConstraintContentLayout(): Int {
        return R.layout.dialog_user_gift_share_broadcast
    }

    override fun getTitle(): String {
        return resources.getString(R.string.sk_gift_share_broadcast_title)
    }

    /**
     * mShareViewModel is a plain constructor parameter, not a property, so it is reachable only
     * here in init, where the confirm listener captures it.
     */
    init {
        mIvCancel.setOnClickListener { close() }
        mIvConfirm.setOnClickListener {
            mShareViewModel.shareToBroadcast()
        }
    }

    companion object {
        @JvmStatic
        fun show(context: Context, viewModel: ShareChatViewModel) {
            FragmentUtil.show(context, GiftBroadcastShareDialog(context, viewModel))
        }
    }
}
