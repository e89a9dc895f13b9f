/*
 * Shows a small star-rating popup above an anchor view so the user can score a skin's feel and
 * submit it. The companion's show builds this view, wraps it in a BasePopupWindow and keeps that
 * window in one shared field, closing any earlier one first. Inside the view, the submit button
 * stays disabled until at least one star is picked. Tapping it sends the score; on success a toast
 * appears, the caller's Runnable runs and the shared popup is dismissed.
 */
package com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.skin.judge

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.talvavia.net.internal.HttpRqBody
import com.talvavia.snake.R
import com.talvavia.snake.assembly.internal.AssemblyServer
import com.talvavia.snake.assembly.module.net.INetAssembly
import com.talvavia.snake.lib.util.framework.ToastUtil
import com.talvavia.snake.lib.widget.StarsLayout
import com.talvavia.snake.module.login.LoginHelper
import com.talvavia.snake.net.http.api.SkinApi
import com.talvavia.snake.rxjava.CompositeDisposable
import com.talvavia.snake.rxjava.RxLifeDisposeExt
import com.talvavia.snake.rxjava.SimpleCompletableObserver
import com.talvavia.snake.ui.dialog.BasePopupWindow
import com.talvavia.snake.utils.ViewUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import kotlin.jvm.JvmOverloads

/**
 * 皮肤按手感评分
 */
class SkinFeelJudgePopupView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    private val mSkinId: Int,
    private val mSuccessAction:Runnable,
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    private val mLayoutFeelStar: StarsLayout
    private val mTvSubmit: TextView
    init {
        inflate(context, R.layout.view_skin_fell_judge, this)
        mLayoutFeelStar = findViewById(R.id.layout_feel_star)!!
        mTvSubmit = findViewById(R.id.tv_submit)!!

        // Every change in star selection re-checks whether submit should be enabled.
        mLayoutFeelStar.setOnStarsSelectListener { setSubmitBtState() }
        // Starts with five stars and none selected, so the state call below leaves submit
        // disabled.
        mLayoutFeelStar.setStarsNum(5)
        mLayoutFeelStar.setSelectNum(0)
        setSubmitBtState()

        ViewUtils.clickTouch(mTvSubmit){
            submitTips()
        }
    }

    private fun setSubmitBtState(){
        // Enabled only for a score above zero; the text is full white when enabled and translucent
        // white otherwise.
        mTvSubmit.isEnabled = mLayoutFeelStar.current>0
        mTvSubmit.setTextColor(Color.parseColor(if(mTvSubmit.isEnabled) "#FFFFFF" else "#66FFFFFF"))
    }

    private fun submitTips(){
        val count = mLayoutFeelStar.current
        // Checks again so that no request is sent with zero stars.
        if(count<=0) return

        // The body carries the login uid and sid, the skin id, the star count as feel_score, an
        // empty content and source 2.
        val completable: Completable = AssemblyServer.get(INetAssembly::class.java)
            .getApi(SkinApi::class.java)
            .judgeSkin(HttpRqBody.create()
                .put("uid", LoginHelper.uid)
                .put("sid", LoginHelper.sid)
                .put("skin_id",mSkinId)
                .put("feel_score", count)
                .put("content", "")
                .put("source",2)
                .build())
            .observeOn(AndroidSchedulers.mainThread())
        val disposable: CompositeDisposable = RxLifeDisposeExt.bind(this)
        // Completion is observed on the main thread, so the toast, callback and dismiss below run
        // on the UI thread; only onComplete is overridden here.
        completable.subscribe(object : SimpleCompletableObserver(disposable) {
                override fun onComplete() {
                    super.onComplete()
                    ToastUtil.show(R.string.sk_skin_judge_success_tips)
                    mSuccessAction.run()
                    // Resolves to the companion's dismiss, which closes the shared popup and
                    // clears its field.
                    dismiss()//关闭弹窗
                }
            })
    }

    companion object{

        /**
         * Holds the one popup currently shown, or null when none is open.
         */
        private var mKeepOnlyOneInstance:BasePopupWindow? = null

        @JvmStatic
        fun show(context: Context,anchor:View,skinId:Int,success:Runnable){
            // Closes any previous popup so that only one is open at a time.
            if(mKeepOnlyOneInstance!=null) dismiss()

            val popupWindowWidth = context.resources.getDimensionPixelSize(R.dimen.qb_px_265)
            val popupWindowHeight = context.resources.getDimensionPixelSize(R.dimen.qb_px_41)

            val contentV =
                SkinFeelJudgePopupView(context,mSkinId=skinId,mSuccessAction=success)
            val popupWindow = BasePopupWindow(contentV, popupWindowWidth, popupWindowHeight)
            // Not focusable, so the popup does not take input focus from the window beneath it.
            popupWindow.isFocusable = false
            // Clears the shared field whenever the window is dismissed, so isShowing reports false
            // afterwards.
            popupWindow.setOnDismissListener {
                mKeepOnlyOneInstance= null
            }
            mKeepOnlyOneInstance = popupWindow

            //设置view的显示位置
            val location = IntArray(2)
            anchor.getLocationOnScreen(location)
            // Centers the popup horizontally on the anchor. For example, with popup width 265,
            // anchor width 65 and anchor x 100, x = 100 - (200 / 2) = 0.
            val x = location[0] - ((popupWindowWidth - anchor.width) / 2)
            // Places the popup's bottom edge a qb_px_3 gap above the anchor's top.
            val y = location[1] - (popupWindowHeight + context.resources.getDimensionPixelSize(R.dimen.qb_px_3))
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY,x,y)
        }

        @JvmStatic
        fun dismiss(){
            mKeepOnlyOneInstance?.dismiss()
            mKeepOnlyOneInstance = null
        }

        @JvmStatic
        fun isShowing():Boolean{
            // Returns false when no popup is held.
            return mKeepOnlyOneInstance?.isShowing?:false
        }
    }

}
