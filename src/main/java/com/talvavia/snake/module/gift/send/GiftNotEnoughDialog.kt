/*
 * Shows a small dialog with a tips text and confirm and cancel buttons. The static show builds it,
 * sets the tips, wires each button to close the dialog and then run its own callback, and hands it
 * to FragmentUtil for display. The base dialog takes its content layout and title from the two
 * overrides.
 */
package com.talvavia.snake.module.gift.send

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.talvavia.snake.cmpgift.R
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil
import com.talvavia.snake.module.gift.send.base.dialog.BaseGiftSceneSmallDialog
import com.talvavia.snake.utils.ViewUtils

class GiftNotEnoughDialog(context: Context) : BaseGiftSceneSmallDialog(context) {

    companion object {

        /**
         * Each button closes the dialog before its callback runs, so the callback runs after the
         * dialog has been closed. The tips text and both click handlers are set before
         * FragmentUtil.show is called.
         */
        @JvmStatic
        fun show(context: Context, tips: CharSequence, onConfirm: () -> Unit, onCancel: () -> Unit){
            val dialog = GiftNotEnoughDialog(context)
            dialog.mTvTips.text = tips
            ViewUtils.click(dialog.mIvConfirm){
                dialog.close()
                onConfirm()
            }
            ViewUtils.click(dialog.mIvCancel){
                dialog.close()
                onCancel()
            }
            FragmentUtil.show(context, dialog)
        }
    }


    private val mTvTips: TextView by ViewUtils.bind(this, R.id.tv_tips)

    private val mIvCancel: ImageView by ViewUtils.bind(this, R.id.iv_cancel)
    private val mIvConfirm: ImageView by ViewUtils.bind(this, R.id.iv_confirm)

    override fun getConstraintContentLayout(): Int {
        return R.layout.dialog_send_gift_gift_not_enough
    }

    override fun getTitle(): String {
        return resources.getString(R.string.sk_gift_send_gift_not_enough)
    }

}
