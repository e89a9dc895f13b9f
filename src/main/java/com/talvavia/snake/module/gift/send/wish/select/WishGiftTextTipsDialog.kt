/*
 * Shows a small tips dialog with HTML-formatted text and two image buttons, configured through the
 * nested Builder. Builder.show creates the dialog, copies its own fields into the dialog's private
 * fields and hands it to FragmentUtil.show. The dialog's show override then applies the text and
 * button drawables, so the values must be in place before it runs. Each button click closes the
 * dialog first and then runs the optional listener set for that button.
 */
package com.talvavia.snake.module.gift.send.wish.select

import android.content.Context
import android.text.Html
import android.widget.ImageView
import android.widget.TextView

import com.talvavia.snake.cmpgift.R
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentLayoutManager
import com.talvavia.snake.module.gift.send.base.dialog.BaseGiftSceneSmallDialog
import com.talvavia.snake.utils.ViewUtils

class WishGiftTextTipsDialog(context: Context) : BaseGiftSceneSmallDialog(context) {

    private val mTvTips: TextView by ViewUtils.bind(this, R.id.tv_tips)
    private val mIvLeftBt: ImageView by ViewUtils.bind(this, R.id.iv_left_bt)
    private val mIvRightBt: ImageView by ViewUtils.bind(this, R.id.iv_right_bt)

    /**
     * Filled only by Builder.show; they are read in show, so changing them after the dialog is
     * shown does not refresh the views.
     */
    private var mTips: String = ""
    private var mLeftBtRes: Int = R.drawable.ic_send_gift_bt_return
    private var mRightBtRes: Int = R.drawable.ic_send_gift_bt_confirm

    private var mLeftBtClickListener: (() -> Unit)? = null
    private var mRightBtClickListener: (() -> Unit)? = null

    init {

        // Closing comes before the listener so the dialog is dismissed even if the listener opens
        // another screen; with no listener set, a click only closes.
        mIvLeftBt.setOnClickListener {
            close()
            mLeftBtClickListener?.invoke()
        }

        mIvRightBt.setOnClickListener {
            close()
            mRightBtClickListener?.invoke()
        }

    }


    /**
     * Content is applied after super.show, which means the views bound through ViewUtils.bind are
     * used only once the base dialog is showing.
     */
    override fun show(manager: IFragmentLayoutManager<*>?) {
        super.show(manager)

        // The tips string is parsed as HTML, so tags in it render as styling; the default empty
        // string yields empty text.
        mTvTips.text = Html.fromHtml(mTips)

        mIvLeftBt.setImageResource(mLeftBtRes)
        mIvRightBt.setImageResource(mRightBtRes)
    }

    override fun getConstraintContentLayout(): Int {
        return R.layout.dialog_send_gift_wish_gift_text_tips
    }

    /**
     * Title text comes from a string resource, separate from the tips body.
     */
    override fun getTitle(): String {
        return resources.getString(R.string.sk_gift_send_gift_tips)
    }


    companion object {
        /**
         * JvmStatic lets Java callers write WishGiftTextTipsDialog.newBuilder(context) without
         * going through Companion.
         */
        @JvmStatic
        fun newBuilder(context: Context) = Builder(context)
    }


    /**
     * Keeps its own copy of every dialog setting with the same defaults, so a dialog built without
     * any setter looks the same as a bare one.
     */
    class Builder(private val context: Context) {

        private var mTips: String = ""

        private var mLeftBtRes: Int = R.drawable.ic_send_gift_bt_return
        private var mRightBtRes: Int = R.drawable.ic_send_gift_bt_confirm

        private var mLeftBtClickListener: (() -> Unit)? = null
        private var mRightBtClickListener: (() -> Unit)? = null

        /**
         * Every field is copied, including null listeners when a setter was not called. A button
         * whose resource was not set keeps the same default drawable the dialog uses.
         */
        fun show() {
            val dialog = WishGiftTextTipsDialog(context)
            dialog.mTips = mTips
            dialog.mLeftBtRes = mLeftBtRes
            dialog.mRightBtRes = mRightBtRes
            dialog.mLeftBtClickListener = mLeftBtClickListener
            dialog.mRightBtClickListener = mRightBtClickListener
            FragmentUtil.show(context, dialog)
        }

        /**
         * Every setter returns this so calls can be chained before show.
         */
        fun setTips(tips: String): Builder {
            mTips = tips
            return this
        }

        fun setLeftBtRes(mLeftBtRes: Int): Builder {
            this.mLeftBtRes = mLeftBtRes
            return this
        }

        fun setRightBtRes(mRightBtRes: Int): Builder {
            this.mRightBtRes = mRightBtRes
            return this
        }

        fun setOnLeftBtClickListener(
            listener: () -> Unit
        ): Builder {
            mLeftBtClickListener = listener
            return this
        }

        fun setOnRightBtClickListener(
            listener: () -> Unit
        ): Builder {
            mRightBtClickListener = listener
            return this
        }


    }

}
