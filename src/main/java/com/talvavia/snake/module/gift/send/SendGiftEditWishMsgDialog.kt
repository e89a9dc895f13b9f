/*
 * Dialog for writing a wish message before a gift is sent. The default text is shown as the hint.
 * Confirm passes the trimmed input, or the default when the input is blank, to the listener
 * together with the dialog, so the listener decides whether to close it. show builds the dialog,
 * sets the listener and displays it.
 */
package com.talvavia.snake.module.gift.send

import android.annotation.SuppressLint
import android.content.Context
import android.widget.EditText
import android.widget.TextView

import com.talvavia.snake.cmpgift.R
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil
import com.talvavia.snake.ui.dialog.v1.DialogSmallSizeFragment
import com.talvavia.snake.utils.ViewUtils

/**
 * 发送礼物之前弹出的填写留言消息的dialog
 */
@SuppressLint("ViewConstructor")
class SendGiftEditWishMsgDialog(context: Context, private val mDefaultWishText: String) : DialogSmallSizeFragment(context) {

    private val mEtWishEdit: EditText by ViewUtils.bind(this, R.id.dialog_input_et)

    private val mBtConfirm: TextView by ViewUtils.bind(this, R.id.dialog_confirm_btn)

    /**
     * Set only through show. While it is null, confirm does nothing.
     */
    private var mWishEditListener: ((SendGiftEditWishMsgDialog, String)->Unit)? = null

    init {
        title.text = resources.getString(R.string.sk_gift_wish_edit_title)
        mEtWishEdit.hint = mDefaultWishText
        ViewUtils.click(mBtConfirm){
            if (mWishEditListener != null) {
                // Trimming makes whitespace-only input count as empty. For example, "  " sends the
                // default text instead.
                val text = mEtWishEdit.getText().toString().trim()
                if (text.isEmpty()) {
                    // The confirm button never closes the dialog itself; the listener must call
                    // close.
                    mWishEditListener?.invoke(this, mDefaultWishText)
                } else {
                    mWishEditListener?.invoke(this, text)
                }
            }
        }
    }

    override fun onCreateLayoutId(): Int {
        return R.layout.send_gift_wish_msg_view
    }

    companion object{
        @JvmStatic
        fun show(context: Context, defaultWishText: String, onWishEditListener: (SendGiftEditWishMsgDialog, String)->Unit){
            val dialog = SendGiftEditWishMsgDialog(context, defaultWishText)
            dialog.mWishEditListener = onWishEditListener
            FragmentUtil.show(context, dialog)
        }
    }
}
