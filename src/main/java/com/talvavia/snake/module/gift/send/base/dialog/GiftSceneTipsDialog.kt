/*
 * Small scene dialog that shows a caller-given title and an image loaded from a URL. The companion
 * show builds the dialog and hands it to FragmentUtil. The title reaches the base through
 * getTitle, and the image loads only after the base show has run.
 */
package com.talvavia.snake.module.gift.send.base.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import com.talvavia.snake.cmpgift.R
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentLayoutManager
import com.talvavia.snake.system.image.ImageLoaderUtil
import com.talvavia.snake.utils.ViewUtils

@SuppressLint("ViewConstructor")
class GiftSceneTipsDialog(
    context: Context,
    private val mTipsTitle: String,
    private val mTipsUrl: String,
) : BaseGiftSceneSmallDialog(context) {

    companion object {

        @JvmStatic
        fun show(context: Context, title: String, url: String) {
            val dialog = GiftSceneTipsDialog(context, title, url)
            FragmentUtil.show(context, dialog)
        }

    }

    private val mIvContent: ImageView by ViewUtils.bind(this, R.id.iv_content)

    /**
     * The image loads only on show, so a dialog that is built but never shown makes no request.
     * The base show sets the title first.
     */
    override fun show(manager: IFragmentLayoutManager<*>?) {
        super.show(manager)
        ImageLoaderUtil.loadNormalImage(mTipsUrl, mIvContent)
    }

    override fun getConstraintContentLayout(): Int = R.layout.dialog_user_gift_illustration_desc
    override fun getTitle(): String = mTipsTitle

}
