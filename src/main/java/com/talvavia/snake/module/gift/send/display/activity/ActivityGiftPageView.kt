/*
 * Hosts the activity gift page on top of GiftDisplayPageView. createDisplayVm fetches
 * ActivityGiftDisplayViewModel from mSkViewModelProvider, and the limited-time sort control is
 * hidden.
 */
package com.talvavia.snake.module.gift.send.display.activity

import android.annotation.SuppressLint
import android.content.Context
import com.talvavia.snake.module.gift.send.display.GiftDisplayPageView
import com.talvavia.snake.module.gift.send.display.GiftDisplayViewModel
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider

/**
 * 作用：
 *
 * 1. 承载活动礼物界面的根布局
 * 2. 配置 ViewModel
 * 3. 隐藏 限时礼物排序 控件
 */
@SuppressLint("ViewConstructor")
class ActivityGiftPageView(
    context: Context,
    skViewModelProvider: SKViewModelProvider
) : GiftDisplayPageView(context, skViewModelProvider) {

    override fun createDisplayVm(): GiftDisplayViewModel {
        return mSkViewModelProvider.get(ActivityGiftDisplayViewModel::class.java)
    }

    /**
     * Kotlin runs the base constructor first, so mLayoutLimitedSort already exists when it is
     * hidden here.
     */
    init {
        // 活动礼物中隐藏限时礼物排序
        mLayoutLimitedSort.visibility = GONE
    }
}
