/*
 * Hosts the backpack gift page, supplying BackpackDisplayViewModel from mSkViewModelProvider as
 * its list ViewModel and hiding the limited-time sort control.
 */
package com.talvavia.snake.module.gift.send.display.backpack

import android.annotation.SuppressLint
import android.content.Context
import com.talvavia.snake.module.gift.send.display.GiftDisplayPageView
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider

/**
 * 作用：
 *
 * 1. 承载背包礼物界面的根布局
 * 2. 配置 ViewModel
 * 3. 隐藏 限时礼物排序 控件
 */
@SuppressLint("ViewConstructor")
class BackpackGiftPageView(
    context: Context,
    skViewModelProvider: SKViewModelProvider
) : GiftDisplayPageView(context, skViewModelProvider) {

    override fun createDisplayVm(): BackpackDisplayViewModel {
        return mSkViewModelProvider.get(BackpackDisplayViewModel::class.java)
    }

    /**
     * The base constructor runs before this block, so mLayoutLimitedSort from GiftDisplayPageView
     * is already set when it is hidden.
     */
    init {
        // 背包礼物中隐藏限时礼物排序
        mLayoutLimitedSort.visibility = GONE
    }
}
