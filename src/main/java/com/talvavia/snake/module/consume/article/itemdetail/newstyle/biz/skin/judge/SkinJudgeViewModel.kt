/*
 * Holds the skin, its obtained flag and the submit result as RxLiveData streams, and registers
 * each stream's disposables with the view model. initData posts the skin and works out the
 * obtained flag from its ownership info. submitTips sends both scores, the note, the login ids and
 * the stored skin's id in one request, and posts true when it completes. The observer methods
 * attach non-null observers to the matching stream.
 */
package com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.skin.judge

import com.talvavia.net.internal.HttpRqBody
import com.talvavia.snake.assembly.internal.AssemblyServer
import com.talvavia.snake.assembly.module.net.INetAssembly
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel
import com.talvavia.snake.module.login.LoginHelper
import com.talvavia.snake.net.http.api.SkinApi
import com.talvavia.snake.rxjava.IRxObserver
import com.talvavia.snake.rxjava.RxLiveData
import com.talvavia.snake.rxjava.SimpleCompletableObserver
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * 类描述：皮肤评审的viewModel
 */
class SkinJudgeViewModel : SKViewModel() {

    /**
     * This also supplies the skin id for submitTips. If no skin has been posted yet, the request
     * sends skin_id 0.
     */
    private val mSkinModel = RxLiveData<SkinModel>()

    private val mObtainState = RxLiveData<Boolean>()

    private val mSubmitResult = RxLiveData<Boolean>()

    init {
        addDispose(mSkinModel.disposables)
        addDispose(mObtainState.disposables)
        addDispose(mSubmitResult.disposables)
    }

    fun initData(skinModel: SkinModel) {
        mSkinModel.postValue(skinModel)

        // 永久或限时拥有即视为已获取
        val obtainState =
            (skinModel.belongInfo?.isForever == true) || (skinModel.belongInfo?.isLimit == true)

        // A null belongInfo gives false.
        mObtainState.postValue(obtainState)
    }

    /**
     * The defaults are 0, 0 and no note. The dialog always passes both star values.
     */
    fun submitTips(themeScore: Int = 0, artScore: Int = 0, content: String? = null) {
        val completable = AssemblyServer.get(INetAssembly::class.java)
            .getApi(SkinApi::class.java)
            .judgeSkin(
                HttpRqBody.create()
                    .put("uid", LoginHelper.uid)
                    .put("sid", LoginHelper.sid)
                    .put("skin_id", mSkinModel.value?.id ?: 0)
                    .put("theme_score", themeScore)
                    .put("art_score", artScore)
                    .put("content", content ?: "")
                    .put("source", 1)
                    .build()
            )
            .observeOn(AndroidSchedulers.mainThread())

        // Because the observer is given disposables, the request is tied to the view model. Only
        // onComplete is overridden, so an error posts no result.
        completable.subscribe(object : SimpleCompletableObserver(disposables) {
            override fun onComplete() {
                super.onComplete()
                mSubmitResult.postValue(true)
            }
        })
    }

    /**
     * A null observer is ignored without registering anything.
     */
    fun observerObtainState(observer: IRxObserver<Boolean>?) {
        observer?.let {
            mObtainState.observer(it)
        }
    }

    fun observerSkinModel(observer: IRxObserver<SkinModel>?) {
        observer?.let {
            mSkinModel.observer(it)
        }
    }

    fun observerSubmitResult(observer: IRxObserver<Boolean>?) {
        observer?.let {
            mSubmitResult.observer(it)
        }
    }
}
