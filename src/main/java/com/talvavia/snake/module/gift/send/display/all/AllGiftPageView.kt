/*
 * Hosts the all-gifts page: createDisplayVm narrows its return type to AllGiftDisplayViewModel and
 * fetches it from mSkViewModelProvider, and unlike the activity and backpack pages it leaves the
 * limited-time sort control untouched.
 */
package com.talvavia.snake.module.gift.send.display.all

import android.annotation.SuppressLint
import android.content.Context
import com.talvavia.snake.module.gift.send.display.GiftDisplayPageView
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider

/**
 * 作用：
 *
 * 1. 承载全部礼物界面的根布局
 * 2. 配置 ViewModel
 *
 */
@SuppressLint("ViewConstructor")
class AllGiftPageView(
    context: Context,
    skViewModelProvider: SKViewModelProvider
) : GiftDisplayPageView(context, skViewModelProvider) {

    override fun createDisplayVm(): AllGiftDisplayViewModel {
        return mSkViewModelProvider.get(AllGiftDisplayViewModel::class.java)
    }
}
