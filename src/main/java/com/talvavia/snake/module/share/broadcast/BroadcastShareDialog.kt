/*
 * Dialog that asks the user to confirm a share to the broadcast channel. It sets up its title,
 * size and click handlers from the constructor and sends the confirm click to a ShareChatViewModel
 * owned by the caller. When it finishes, it clears that view model only if the show flag asked for
 * it.
 */
package com.talvavia.snake.module.share.broadcast

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.talvavia.snake.cmpchat.R
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil
import com.talvavia.snake.module.share.ShareChatViewModel
import com.talvavia.snake.ui.dialog.v1.DialogCustomSizeFragment
import com.talvavia.snake.utils.ViewUtils

@SuppressLint("ViewConstructor")
class BroadcastShareDialog(context: Context,
                           private val mShareViewModel: ShareChatViewModel,
                           private val mFinishClearVm: Boolean) : DialogCustomSizeFragment(context) {

    private val mBtCancel by ViewUtils.bind<TextView>(this, R.id.btn_share_cancel)

    private val mBtConfirm by ViewUtils.bind<TextView>(this, R.id.btn_share_confirm)

    init {
        initView()
    }

    private fun initView() {
        title.text = resources.getString(R.string.sk_chat_share_dialog_title)
        setContentSize(resources.getDimensionPixelSize(R.dimen.qb_px_400),
                resources.getDimensionPixelSize(R.dimen.qb_px_230))
        // The close icon and the cancel button both end in close(), so both take the same finish
        // path.
        setOnClickCloseCallBack {
            close()
        }

        ViewUtils.click(mBtCancel) {
            close()
        }

        ViewUtils.click(mBtConfirm) {
            // Confirm only calls shareToBroadcast. This handler does not close the dialog.
            mShareViewModel.shareToBroadcast()
        }
    }


    override fun finish() {
        // The view model belongs to the caller, so it is cleared only when show was given
        // finishClearVm as true. The default, false, leaves it alive for further use.
        if (mFinishClearVm) {
            mShareViewModel.clear()
        }
        super.finish()
    }

    override fun onCreateLayoutId(): Int = R.layout.dialog_chat_boradcast_share

    companion object {

        @JvmStatic
        fun show(context: Context,
                 viewModel: ShareChatViewModel,
                 finishClearVm: Boolean = false) {
            FragmentUtil.show(context, BroadcastShareDialog(context, viewModel, finishClearVm))
        }
    }

}
