/*
 * Holds the state of a gift-sending dialog as RxLiveData streams and feeds it to the view through
 * the observer methods. loadData must run first: it stores the dialog parameters that fromSource,
 * defaultGiftId and the menu-info request read, then loads the user's gift menu and chooses a tab.
 * Selecting a gift through postGiftSelected starts a chain in init. It sets a default quantity and
 * fetches the backpack stock for that gift, and each quantity change rebuilds the charm or
 * blessing tip text. Each stream's disposables are handed to addDispose when the field is created.
 */
package com.talvavia.snake.module.gift.send

import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel
import com.talvavia.snake.model.manager.article.giftManager.GiftAnimResManager
import com.talvavia.snake.model.manager.article.giftManager.GiftConfigManager
import com.talvavia.snake.model.manager.configManager.ConfigManager
import com.talvavia.snake.module.gift.send.data.GiftRepo
import com.talvavia.snake.module.gift.send.data.UserGiftMenuInfoRepo
import com.talvavia.snake.module.gift.send.data.model.GiftNumDisplayModel
import com.talvavia.snake.module.gift.send.data.model.GiftNumSelectInfo
import com.talvavia.snake.module.gift.send.data.model.GiftSelectInfo
import com.talvavia.snake.module.gift.send.data.model.UserGiftMenuInfo
import com.talvavia.snake.module.gift.send.usecase.UserGiftMenuInfoUseCase
import com.talvavia.snake.rxjava.IRxObserver
import com.talvavia.snake.rxjava.RxLiveData
import com.talvavia.snake.rxjava.RxSchedulers
import com.talvavia.snake.rxjava.SimpleSingleObserver
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single

class SendGiftViewModel : SKViewModel() {

    // 打开送礼弹框参数
    private var mSendGiftParams: SendGiftParams? = null

    // 弹toast消息
    private val mShowToast = RxLiveData<String>().also { addDispose(it.disposables) }

    // 选中的礼物
    private val mGiftSelected = RxLiveData<GiftSelectInfo>().also { addDispose(it.disposables) }

    // 选中的礼物个数
    private val mGiftNumSelected = RxLiveData<GiftNumSelectInfo>().also { addDispose(it.disposables) }

    // 我所选中的礼物的库存数
    private val mMySelectGiftPackNum = RxLiveData<Int>(0).also { addDispose(it.disposables) }

    // 魅力值tips
    private val mGiftCharmTips = RxLiveData<String>().also { addDispose(it.disposables) }

    // 打开的tab
    private val mOpenTab = RxLiveData<Int>().also { addDispose(it.disposables) }

    // 我所拥有的所有礼物菜单信息
    private val mUserGiftMenuInfo = RxLiveData<UserGiftMenuInfo>().also { addDispose(it.disposables) }

    // 隐藏和显示发送礼物布局
    private val mShowSendGiftLayout = RxLiveData<Boolean>().also { addDispose(it.disposables) }

    // 使用例
    private val mUserGiftMenuInfoUseCase = UserGiftMenuInfoUseCase()

    /**
     * Falls back to 5 before loadData has stored parameters. The value selects the quantity list
     * in getNumberList, and the value 10 switches the tip to blessing values.
     */
    val fromSource: Int
        get() = mSendGiftParams?.fromSource ?: 5

    val userGiftMenuInfo: UserGiftMenuInfo?
        get() = mUserGiftMenuInfo.value

    val selectGiftInfo: GiftSelectInfo?
        get() = mGiftSelected.value

    /**
     * 0 while no quantity has been chosen.
     */
    val selectGiftNum: Int
        get() = mGiftNumSelected.value?.giftNum ?: 0

    val defaultGiftId: Int
        get() = mSendGiftParams?.targetGiftId ?: 0

    /**
     * Builds the quantity options from the selected gift's number list, sorted ascending so that
     * indexes match those posted by the private postGiftNumSelected. For example, [99, 1, 10]
     * becomes entries 1, 10 and 99 at indexes 0, 1 and 2.
     */
    val selectGiftNumDisplayModelList: List<GiftNumDisplayModel>
        get() {
            val giftSelectInfo = mGiftSelected.value
            val sortedNumberList = giftSelectInfo?.giftModel?.getNumberList(fromSource)
                ?.sortedWith { o1, o2 ->
                    o1 - o2
                }
            val numDisplayModelList = sortedNumberList?.mapIndexed { index, value ->
                GiftNumDisplayModel(giftSelectInfo?.giftModel, index, value)
            } ?: emptyList()
            val packGiftNum = mMySelectGiftPackNum.value ?: 0
            val resList = numDisplayModelList.toMutableList()

            // 添加一个全部
            val charmTourConfig = ConfigManager.getInstance().getmConfig().charmTourConfig
            // When the config enables it, appends an extra "全部" entry at index size (3 in the
            // example). Its quantity is the current backpack stock, or 0 if the stock is unknown.
            if (charmTourConfig != null && charmTourConfig.showAllTag()) {
                resList.add(
                    GiftNumDisplayModel(
                        mGiftSelected.value?.giftModel,
                        numDisplayModelList.size,
                        packGiftNum,
                        "全部",
                        true
                    )
                )
            }

            // 赋值被选中的数
            resList.forEach {
                // An entry is marked selected only when its index equals the current selectIndex.
                // With no selection, every entry is unselected.
                mGiftNumSelected.value?.let { valueInfo ->
                    it.isSelected = valueInfo.selectIndex == it.index
                } ?: run {
                    it.isSelected = false
                }
            }
            return resList
        }

    init {
        // On each gift selection, resets or keeps the quantity first and then requests the
        // backpack stock for that gift id.
        mGiftSelected.observer {
            postGiftNumSelected(it)
            reqMyBackpackGiftNum(it.selectGiftId)
        }
        // Rebuilds the tip on every quantity change, using the per-unit value multiplied by
        // giftNum as a Long. For example, a charm of 5 and giftNum 10 give "收礼人魅力值+50". A missing
        // value counts as 0.
        mGiftNumSelected.observer {
            val charmTips =
                when (fromSource) {
                    10 -> {
                        it.giftSelectInfo?.giftModel?.getBlessValue(1) to "祝福值"
                    }

                    else -> {
                        it.giftSelectInfo?.giftModel?.getCharmValue(1) to "魅力值"
                    }
                }.let { (charmValue, charmTag) ->
                    val charmValueResult = (charmValue?.toLong() ?: 0L) * it.giftNum

                    // Zero and positive totals get an explicit "+". A negative total such as -3 ×
                    // 2 already carries its sign, which gives "收礼人魅力值-6".
                    if (charmValueResult >= 0) {
                        "收礼人" + charmTag + "+" + charmValueResult
                    } else {
                        "收礼人" + charmTag + charmValueResult
                    }
                }
            mGiftCharmTips.postValue(charmTips)
        }
    }

    /**
     * Looks up the displayed stock on the MiddleIO scheduler and posts the result on the main
     * thread.
     */
    private fun reqMyBackpackGiftNum(selectedGiftId: Int) {
        Single.just(selectedGiftId)
            .subscribeOn(RxSchedulers.MiddleIOScheduler)
            .map {
                return@map GiftConfigManager.getInstance().getDisplayPackGiftNumber(it)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                mMySelectGiftPackNum.postValue(it)
            }
            .doOnError {
                // On failure the stock shows 0, and the error message is toasted when it is not
                // null.
                mMySelectGiftPackNum.postValue(0)
                it.message?.let { message ->
                    mShowToast.postValue(message)
                }
            }.subscribe({}, {})
    }

    fun loadData(sendGiftParams: SendGiftParams, newTabId: Int) {
        GiftAnimResManager.getInstance().preloadWhenSendGift()
        // Must be stored before loadUserGiftMenuInfo, which does nothing without parameters.
        mSendGiftParams = sendGiftParams
        mGiftNumSelected.publish()
        mMySelectGiftPackNum.publish()
        loadUserGiftMenuInfo()
        // A non-negative tabId is opened directly. Otherwise the tab depends on whether the target
        // gift is among the user's own gifts, which is checked off the main thread.
        if (sendGiftParams.tabId >= 0) {
            mOpenTab.postValue(sendGiftParams.tabId)
        } else {
            val targetGiftId = sendGiftParams.targetGiftId
            addDispose(
                RxSchedulers.runMIO {
                    val isMyGift =
                        GiftRepo.myGiftModelList.firstOrNull { it.id == targetGiftId } != null
                    if (isMyGift) {
                        // 背包tab
                        mOpenTab.postValue(3)
                    } else {
                        mOpenTab.postValue(newTabId)
                    }
                }
            )
        }
    }

    /**
     * Posts the cached menu info first, if there is one, so the view can show something at once;
     * the fetched result then replaces it. On error the cached value stays and the message is
     * toasted.
     */
    fun loadUserGiftMenuInfo() {
        mSendGiftParams?.let { sendGiftParams ->
            UserGiftMenuInfoRepo.getCacheUserGiftMenuInfo(sendGiftParams.uid)?.let {
                mUserGiftMenuInfo.postValue(it)
            }
            mUserGiftMenuInfoUseCase.getUserGiftMenuInfo(sendGiftParams.uid).subscribe(object : SimpleSingleObserver<UserGiftMenuInfo>(disposables) {
                override fun onSuccess(t: UserGiftMenuInfo) {
                    super.onSuccess(t)
                    mUserGiftMenuInfo.postValue(t)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    e.message?.let {
                        mShowToast.postValue(it)
                    }
                }
            })
        }
    }

    /**
     * Ignores quantity picks whose gift model is not equal to the current selection, for example
     * entries built for a previously selected gift. Otherwise it posts the pick together with the
     * current selection.
     */
    fun postGiftNumSelected(giftNumDisplayModel: GiftNumDisplayModel) {
        if (mGiftSelected.value?.giftModel != giftNumDisplayModel.giftModel) {
            return
        }
        mGiftNumSelected.postValue(GiftNumSelectInfo(mGiftSelected.value, giftNumDisplayModel.index, giftNumDisplayModel.giftNum))
    }

    /**
     * Reselecting the same gift on the same tab keeps the chosen quantity and only republishes it.
     * A new gift defaults to index 0 with the smallest quantity. An empty list gives index -1 and
     * quantity 0, and a null gift also clears the selection info.
     */
    private fun postGiftNumSelected(giftSelectInfo: GiftSelectInfo) {
        giftSelectInfo.giftModel?.let { gift ->
            mGiftNumSelected.value?.giftSelectInfo?.let { info ->
                if (info.bindTabId == giftSelectInfo.bindTabId && info.giftModel == gift) {
                    // 点击相同的，不处理礼物个数选中
                    mGiftNumSelected.publish()
                    return
                }
            }
            val sortList = gift.getNumberList(fromSource)?.sortedWith { o1, o2 ->
                o1 - o2
            }
            if (sortList.isNullOrEmpty()) {
                mGiftNumSelected.postValue(GiftNumSelectInfo(giftSelectInfo, -1, 0))
            } else {
                mGiftNumSelected.postValue(GiftNumSelectInfo(giftSelectInfo, 0, sortList[0]))
            }
        } ?: run {
            mGiftNumSelected.postValue(GiftNumSelectInfo(null, -1, 0))
        }
    }

    /**
     * Posting here triggers the observer in init, which resets the quantity and refreshes the
     * stock.
     */
    fun postGiftSelected(index: Int, giftModel: GiftModel?) {
        mGiftSelected.postValue(GiftSelectInfo(index, giftModel))
    }

    fun postShowSendGiftLayout(isShow: Boolean) {
        mShowSendGiftLayout.postValue(isShow)
    }

    fun observerShowToast(observer: IRxObserver<String>?) {
        observer?.let {
            mShowToast.observer(it)
        }
    }

    fun observerUserGiftMenuInfo(observer: IRxObserver<UserGiftMenuInfo>?) {
        observer?.let {
            mUserGiftMenuInfo.observer(it)
        }
    }

    /**
     * Returns the stream itself, so callers can observe or post to it directly.
     */
    fun getUserGiftMenuInfoLiveData(): RxLiveData<UserGiftMenuInfo> {
        return mUserGiftMenuInfo
    }

    fun observerGiftSelected(observer: IRxObserver<GiftSelectInfo>?) {
        observer?.let {
            mGiftSelected.observer(observer)
        }
    }

    /**
     * Unlike the other observer methods, this one subscribes even for a null observer and passes
     * on only giftNum. Each call adds another subscription.
     */
    fun observerGiftNumSelected(observer: IRxObserver<Int>?) {
        mGiftNumSelected.observer {
            observer?.onChanged(it.giftNum)
        }
    }

    fun observerGiftCharmTips(observer: IRxObserver<String>?) {
        observer?.let {
            mGiftCharmTips.observer(it)
        }
    }

    fun observerMySelectGiftPackNum(observer: IRxObserver<Int>?) {
        observer?.let {
            mMySelectGiftPackNum.observer(it)
        }
    }

    fun observerOpenTab(observer: IRxObserver<Int>?) {
        observer?.let {
            mOpenTab.observer(observer)
        }
    }

    fun observerShowSendGiftLayout(observer: IRxObserver<Boolean>?) {
        observer?.let {
            mShowSendGiftLayout.observer(observer)
        }
    }
}
