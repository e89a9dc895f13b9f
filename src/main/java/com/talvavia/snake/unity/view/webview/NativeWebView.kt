/*
 * Hosts one pooled web view inside a transparent frame and links it with Unity. createWebView
 * takes a view from the pool, applies settings and clients, exposes a JavaScript interface whose
 * calls go to Unity tagged with this view's id, and registers for EventBus picture events. Calls
 * from native code into the page go through callWebViewMethod, which posts a javascript: statement
 * onto the web view; onWebViewShow and onWebViewHide use it to notify the page. createWebView must
 * run before any other method, since all of them use the lateinit web view, and destroyWebView
 * unregisters and returns the view to the pool.
 */
package com.talvavia.snake.unity.view.webview

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.google.gson.JsonObject
import com.talvavia.snake.FileContracts
import com.talvavia.snake.helper.other.PackageHelper
import com.talvavia.snake.lib.clip.ImageProviderHelper
import com.talvavia.snake.lib.util.file.FileUtil
import com.talvavia.snake.lib.util.framework.PacketUtil
import com.talvavia.snake.lib.util.framework.ScreenUtil
import com.talvavia.snake.lib.widget.web.WebViewBaseClient
import com.talvavia.snake.model.eventbus.home.other.ImageGotEvent
import com.talvavia.snake.model.manager.system.AppManager
import com.talvavia.snake.system.screen.ScreenHelper
import com.talvavia.snake.uiframework.widget.web.SKWebPool
import com.talvavia.snake.uiframework.widget.web.internal.SKWebChromeClient
import com.talvavia.snake.uiframework.widget.web.internal.SKWebView
import com.talvavia.snake.uiframework.widget.web.internal.ValueCallback
import com.talvavia.snake.uiframework.widget.web.internal.options.SettingOptions
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg
import com.talvavia.snake.unity.view.webview.feature.WebSoftKeyboardMonitor
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The constructor also takes a web view id, so it does not match the usual View constructor
 * signatures that the layout inflater needs.
 */
@SuppressLint("ViewConstructor")
class NativeWebView(context: Context,private val mWebViewId: Int) : FrameLayout(context),INativeWebView {

    companion object{
        private const val TAG= "NativeWebView"

       /**
        * The page script reaches the interface object under this name.
        */
       private const val SCHAME="Tcsdzz"
    }


    init {
        setBackgroundColor(Color.TRANSPARENT)
    }

    private var mSoftKeyboardMonitor: WebSoftKeyboardMonitor? = null
    /**
     * Starts at 0, so the first onShow call carries count 0, the next 1, and so on.
     */
    private val mOnShowCount = AtomicInteger()


    private lateinit var mWebView: SKWebView
    private lateinit var mWebViewInterface:UnityWebViewInterface

    private fun getWebViewDefaultOptions(): SettingOptions {
        // A cutout height in pixels is converted to dp and truncated, e.g. 96 px at scale 3.0
        // gives 32; no cutout info gives 0.
        val displayCutoutHeightDp =
            ((ScreenHelper.checkIsDisplayCutout()?.displayCutoutHeightPx
                ?: 0) / ScreenUtil.scale).toInt()
        val baseCachePath = FileContracts.WEB_CACHE_BASE_FOLDER
        // Both the base folder and the shared cache folder are created before the path is handed
        // to the settings.
        FileUtil.ensureDir(File(baseCachePath))
        val commonCachePath = baseCachePath + "defaultCache"
        FileUtil.ensureDir(File(commonCachePath))
        return SettingOptions.getDefault()
            .setAppCachePath(commonCachePath)
            .setUserAgentString(
                "\t" + "tcsdzz" + "/" + PacketUtil.getVersionName() +
                        "\t" + "tcsdzzChannel" + "/" + PacketUtil.getChannel() +
                        "\t" + "tcsdzzSafeArea" + "/" + displayCutoutHeightDp + " "
            )
            .setDebug(false)
    }

    private fun registerFeature() {
        // EventBus throws if the same subscriber is registered twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        mSoftKeyboardMonitor = WebSoftKeyboardMonitor(this)
    }


    private fun unregisterFeature() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        if (mSoftKeyboardMonitor != null) {
            // The monitor is destroyed but the reference is kept.
            mSoftKeyboardMonitor!!.destroy()
        }
    }



    override fun createWebView(options: INativeWebView.Options) {
        SKWebPool.init(context)
        // Throws if the pool returns null, leaving mWebView unset.
        mWebView = SKWebPool.acquireWeb(context)!!
        if (options.isBgAlpha()) {
            mWebView.setBackgroundColor(Color.TRANSPARENT)
        }

        mWebView.setOptions(getWebViewDefaultOptions())


        mWebView.setWebChromeClient(object : SKWebChromeClient() {
            override fun onProgressChanged(view: View?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Each progress report at 100 or more, while the app is in the foreground, sends
                // onShow again, so the count grows with each such report.
                if (newProgress >= 100) {
                    if (!AppManager.isAppBackGround) {
                        onWebViewShow()
                    }
                }

                mLoadProgress?.invoke(newProgress)
            }

            override fun onShowFileChooser(
                webView: View?,
                filePathCallback: com.talvavia.snake.uiframework.widget.web.internal.ValueCallback<Array<Uri>>?
            ): Boolean {
                // The callback is kept until onPictureGot answers it after the picture request
                // finishes.
                mFilePathsCallback = filePathCallback
                ImageProviderHelper.getPicture(context)
                return true
            }

            override fun openFileChooser(
                uploadFile: com.talvavia.snake.uiframework.widget.web.internal.ValueCallback<Uri>?,
                acceptType: String?,
                capture: String?
            ) {
                mFilePathCallback = uploadFile
                ImageProviderHelper.getPicture(context)
            }

        })

        // Downloads are passed to an external ACTION_VIEW handler; any failure, such as no app to
        // open the URL, is only logged.
        mWebView.setDownloadListener { url, _, _, _, _ ->
            try {
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                context.startActivity(intent)
            } catch (t:Throwable){
                Log.e(TAG,"onDownloadStart => ${t.message}")
            }
        }

        mWebViewInterface = UnityWebViewInterface(object : UnityWebViewInterface.Delegate{
            override fun request(methodName: String, params: String?) {
                // E.g. a script call to close with "{}" sends
                // {"webview_id":3,"method_name":"close","params":"{}"} to Unity as OnJSCallNative.
                val body = JsonObject()
                body.addProperty("webview_id", mWebViewId)
                body.addProperty("method_name", methodName)
                body.addProperty("params", params)
                UnityIPCMsg("OnJSCallNative").sendReqData(body.toString())

                Log.d(TAG, "OnJsCallNative => $body")
            } })

        mWebView.addJavascriptInterface(
            mWebViewInterface, SCHAME
        )

        // Must happen before a file chooser opens, or the ImageGotEvent answer would not be
        // received.
        registerFeature()
        mWebView.setWebViewClient(object : WebViewBaseClient() {
            override fun onPageFinished(webView: View?, url: String?) {
                super.onPageFinished(webView, url)
                mPageFinished?.invoke(webView, url)
            }

            override fun onReceivedError(
                webView: View?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(webView, errorCode, description, failingUrl)
                mReceivedError?.invoke(webView, errorCode, description, failingUrl)
            }



        })


        // Fills this frame, whose own background stays transparent.
        addView(
            mWebView,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        )

    }


    override fun destroyWebView() {
        unregisterFeature()
        // Unregistering comes first, so no picture event reaches a web view that has gone back to
        // the pool.
        SKWebPool.recycleWeb(mWebView, "")
    }

    override fun onBackPress():Boolean {
        // Returns false when there is no page history, so the caller can handle the back press
        // itself.
        if (mWebView.canGoBack()) {
            mWebView.goBack()
            return true
        }
        return false
    }

    /**
     * Optional listeners set by the owner and invoked from the clients; when one is null, that
     * event is ignored.
     */
    var mPageFinished: ((webView:View?,url:String?) -> Unit)? = null

    var mReceivedError: ((webView:View?,errorCode: Int,description: String?,failingUrl: String?) -> Unit)? = null

    var mLoadProgress: ((Int) -> Unit)? = null

    private var mFilePathCallback: ValueCallback<Uri>? = null
    private var mFilePathsCallback: com.talvavia.snake.uiframework.widget.web.internal.ValueCallback<Array<Uri>>? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPictureGot(event: ImageGotEvent) {
        // The multi-file callback takes priority; a null path is passed through as null, ending
        // the page's pending request with no file.
        if (mFilePathsCallback != null) {
            if (event.path == null) {
                mFilePathsCallback?.onReceiveValue(null)
            } else {
                val res = arrayOf(event.path)
                mFilePathsCallback?.onReceiveValue(res)
            }
        } else {
            mFilePathCallback?.onReceiveValue(event.path)
        }
        // Both are cleared, so a later picture event is not delivered to an already answered
        // request.
        mFilePathsCallback = null
        mFilePathCallback = null
    }

    override fun onWebViewHide() {
        // Sends an empty object, giving javascript:onHide({}).
        val params = JsonObject().toString()
        callWebViewMethod("onHide", params)
    }

    override fun onWebViewShow() {
        val params = JsonObject()
        params.addProperty(
            "count",
            mOnShowCount.getAndIncrement()
        )
        callWebViewMethod("onShow", params.toString())
        callWebViewMethod("refreshWebFromNative", "")
    }

    override fun callWebViewMethod(methodName: String,params:String){
        mWebView.post {
            // params is inserted as raw script, so it must be a valid expression: {"count":0}
            // gives javascript:onShow({"count":0}), and "" gives a call with no arguments.
            val callStatement = "javascript:$methodName($params)"
            if (PackageHelper.isDebugEnv()) {
                Log.d(TAG, "nativeCallJs => $callStatement")
            }
            // The script's return value is ignored.
            mWebView.evaluateJavascript(callStatement) { }
        }
    }

    override fun getOriginalUrl():String{
        // Reads the web view's original URL each time it is called.
        return mWebView.originalUrl
    }

    override fun loadUrl(loadUrl: String) {
        mWebView.loadUrl(loadUrl)
    }





}
