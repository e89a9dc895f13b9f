/*
 * Base view for pages of the send-gift panel. A subclass supplies a layout id and implements
 * refreshView for the dark-theme and bought-gift flags. The four-argument constructor, reached
 * from the other two, stores the view-model provider and inflates that layout into this view.
 */
package com.talvavia.snake.module.gift.send.base

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider

/**
 * 发送礼物 页面的基架View
 *
 */
abstract class SendGiftPageView : ConstraintLayout {

    /**
     * This is first read in the base constructor, before subclass properties are initialized, so
     * getConstraintLayResId must not depend on them.
     */
    private val mLayResId: Int by lazy { getConstraintLayResId() }
    private val mRootView: SendGiftPageView by lazy { this }
    val mSkViewModelProvider: SKViewModelProvider

    constructor(context: Context, skViewModelProvider: SKViewModelProvider) : this(
        context,
        null,
        skViewModelProvider
    )

    constructor(
        context: Context,
        attr: AttributeSet?,
        skViewModelProvider: SKViewModelProvider
    ) : this(
        context,
        attr,
        0,
        skViewModelProvider
    )


    constructor(
        context: Context,
        attr: AttributeSet?,
        defStyleAttr: Int,
        skViewModelProvider: SKViewModelProvider
    ) : super(
        context,
        attr,
        defStyleAttr
    ) {
        mSkViewModelProvider = skViewModelProvider
        inflate(context, mLayResId, mRootView)
    }

    /**
     * 加载的布局Id
     *
     */
    abstract fun getConstraintLayResId(): Int

    /**
     * 绑定数据
     *
     */
    abstract fun refreshView(isDarkTheme: Boolean, isBoughtGift: Boolean)

    /**
     * 重新进入页面时可能会用到的
     */
    open fun resumeView() {
        // do nothing
    }

}
