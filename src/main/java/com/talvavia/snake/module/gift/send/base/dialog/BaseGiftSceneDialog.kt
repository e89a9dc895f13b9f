/*
 * Base popup for gift-sending scene dialogs: subclasses supply background size, background
 * drawable, title and content layout, and the base fits them into one shared frame. Size, drawable
 * and content layout are read during construction, but the title is read only in show.
 */
package com.talvavia.snake.module.gift.send.base.dialog

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.talvavia.snake.cmpgift.R
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentLayoutManager
import com.talvavia.snake.uiframework.fragment.AutoBindDialogFragmentBase
import com.talvavia.snake.utils.ViewUtils

/**
 * @Description: 在赠送礼物的情况下,一些动效小游戏场景的弹窗
 */
abstract class BaseGiftSceneDialog(context: Context) : AutoBindDialogFragmentBase(context) {

    private val mIvBg: ImageView by ViewUtils.bind(this, R.id.iv_bg)
    private val mIvClose: ImageView by ViewUtils.bind(this, R.id.iv_close)
    private val mTvTitle: TextView by ViewUtils.bind(this, R.id.tv_title)
    private val mLayoutContainer: ConstraintLayout by ViewUtils.bind(this, R.id.layout_container)

    // 懒加载的委托需在 init 之前声明，否则 init 中访问时尚未初始化
    private val mBgSize: Pair<Int, Int> by lazy { getBgSize() }
    private val mBgRes: Int by lazy { getBgRes() }
    private val mTitle: String by lazy { getTitle() }
    private val mContentLayoutResId: Int by lazy { getConstraintContentLayout() }

    /**
     * This runs inside the base constructor, so the overrides behind mBgSize, mBgRes and
     * mContentLayoutResId execute before any subclass property is assigned and must not depend on
     * subclass state.
     */
    init {
        mIvBg.layoutParams.apply {
            width = mBgSize.first
            height = mBgSize.second
        }

        mIvBg.setImageResource(mBgRes)

        mIvClose.setOnClickListener { close() }

        LayoutInflater.from(context)
            .inflate(mContentLayoutResId, mLayoutContainer, true)
    }

    override fun show(manager: IFragmentLayoutManager<*>?) {
        super.show(manager)
        // The title is set here rather than in init, so getTitle may return subclass constructor
        // values, as the tips dialog does.
        mTvTitle.text = mTitle
    }

    /**
     * First is width, second is height, in pixels, written into the background image's layout
     * params.
     */
    abstract fun getBgSize(): Pair<Int, Int>

    @DrawableRes
    abstract fun getBgRes(): Int

    abstract fun getTitle(): String

    @LayoutRes
    abstract fun getConstraintContentLayout(): Int

    override fun inflateId(): Int = R.layout.dialog_send_gift_scene_base

}
