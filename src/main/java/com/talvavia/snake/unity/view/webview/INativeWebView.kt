/*
 * Declares the controls a Unity-driven native web view must offer: create, destroy, back handling,
 * show/hide notices, calls into page script, URL access and loading.
 */
package com.talvavia.snake.unity.view.webview

interface INativeWebView {
    fun createWebView(options: Options)

    fun destroyWebView()

    fun onBackPress():Boolean

    fun onWebViewHide()

    fun onWebViewShow()

    fun callWebViewMethod(methodName:String,params:String)

    fun getOriginalUrl():String

    fun loadUrl(loadUrl: String)


    class Options {
        private var bgAlpha: Boolean = true

        // Returns this, so that creation options can be chained.
        fun setBgAlpha(isBgAlpha: Boolean):Options{
            this.bgAlpha = isBgAlpha
            return this
        }

        fun isBgAlpha():Boolean{
            return bgAlpha
        }
    }
}
