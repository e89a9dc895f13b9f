@file:JvmName("RxLifeDisposeBind")

package com.talvavia.snake.rxjava

import android.view.View

/**
 * Kotlin form of RxLifeDisposeExt.bind: the CompositeDisposable disposed when this view leaves
 * its window.
 */
fun View.bind(): CompositeDisposable = RxLifeDisposeExt.bind(this)
