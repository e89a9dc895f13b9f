/*
 * Holds the state of a wish-gift panel: a title, the viewer's two currency balances, a care-top
 * list and a list of wish-gift display models, each kept in an RxLiveData. Data arrives when a
 * caller passes an RxLiveData of UserGiftMenuInfo to observerUserWishGiftInfo. Each emission
 * stores the info, picks a title by whether the logged-in uid owns it, and rebuilds both lists.
 * The selected gift id survives a rebuild if that gift is still present. Balances are read from
 * LoginHelper on loadData and on each RefreshCoinEvent, and the EventBus registration made in init
 * is undone in onCleared.
 */
package com.talvavia.snake.module.gift.send.wish

import com.talvavia.snake.cmpgift.R
import com.talvavia.snake.lib.util.string.StringUtil
import com.talvavia.snake.model.eventbus.RefreshCoinEvent
import com.talvavia.snake.model.manager.configManager.ConfigManager
import com.talvavia.snake.module.gift.send.data.model.UserGiftMenuInfo
import com.talvavia.snake.module.gift.send.data.model.WishGiftDisplayModel
import com.talvavia.snake.module.login.LoginHelper
import com.talvavia.snake.net.ServerTimeHelper
import com.talvavia.snake.resource.ResHelper
import com.talvavia.snake.rxjava.IRxObserver
import com.talvavia.snake.rxjava.RxLiveData
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WishGiftViewModel : SKViewModel() {

    /**
     * The disposables of each RxLiveData are added to the view model, so they are disposed
     * together with it.
     */
    private val mWishGiftTitle = RxLiveData("").also { addDispose(it.disposables) }
    private val mAppleCount = RxLiveData<Int>().also { addDispose(it.disposables) }
    private val mCoinCount = RxLiveData<Int>().also { addDispose(it.disposables) }
    private val mCareTopList = RxLiveData<List<UserGiftMenuInfo.WishGiftInfo.CareTopInfo>>().also { addDispose(it.disposables) }
    private val mWishGiftDisplayModelList = RxLiveData<List<WishGiftDisplayModel>>().also { addDispose(it.disposables) }

    /**
     * Holds the latest menu info; isOwner reads it, so it must be assigned before the title and
     * lists are built.
     */
    private var mUserGiftMenuInfo: UserGiftMenuInfo? = null
    /**
     * -1 means no selection; refreshWishGiftList only ever selects positive ids.
     */
    private var mSelectGiftId = -1

    init {
        registerEventBus()
    }

    fun loadData() {
        refreshCurrency()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCoinRefreshEvent(event: RefreshCoinEvent) {
        refreshCurrency()
    }

    private fun postWishGiftInfo(userGiftMenuInfo: UserGiftMenuInfo?) {
        // Assigned first because isOwner, used for the title here and for the list filter, reads
        // this field.
        mUserGiftMenuInfo = userGiftMenuInfo
        val title = if (isOwner()) {
            ResHelper.getString(R.string.sk_gift_wish_title)
        } else {
            ResHelper.getString(R.string.sk_gift_wish_title_other)
        }
        mWishGiftTitle.postValue(title)

        // When the info or its wishGiftInfo is null, both lists are posted empty.
        if (mUserGiftMenuInfo?.wishGiftInfo != null) {
            refreshCareTopList(mUserGiftMenuInfo!!.wishGiftInfo.careTopInfoList)
            refreshWishGiftList(mUserGiftMenuInfo!!.wishGiftInfo.wishGiftItemList)
        } else {
            refreshCareTopList(emptyList())
            refreshWishGiftList(emptyList())
        }
    }

    private fun refreshCareTopList(careTopList: List<UserGiftMenuInfo.WishGiftInfo.CareTopInfo>?) {
        careTopList?.let {
            mCareTopList.postValue(it)
        } ?: kotlin.run {
            mCareTopList.postValue(emptyList())
        }
    }

    private fun refreshWishGiftList(wishGiftItemList: List<UserGiftMenuInfo.WishGiftInfo.WishGiftItem>?) {
        wishGiftItemList?.let {
            // Every item starts unselected. For non-owners, items whose giftDisplayModel is null
            // are dropped, while the owner sees every item.
            val wishGiftList = wishGiftItemList.map { WishGiftDisplayModel(it).apply { isSelected = false } }
                .filter { isOwner() || it.giftDisplayModel != null }

            // find old selected gift
            var selectedItem = wishGiftList.firstOrNull { it.wishGiftItem.gift_id > 0 && it.wishGiftItem.gift_id == mSelectGiftId }
            // Example: with ids [0, 5, 9] and a previous selection of 9, gift 9 stays selected. If
            // the previous selection was 7, gift 5 is chosen as the first positive id. With only
            // [0], the id resets to -1.
            if (selectedItem != null) {
                selectedItem.isSelected = true
                updateSelectGiftId(selectedItem.wishGiftItem.gift_id)
            } else {//if not found, find the first one
                selectedItem = wishGiftList.firstOrNull { it.wishGiftItem.gift_id > 0 }
                if (selectedItem != null) {
                    selectedItem.isSelected = true
                    updateSelectGiftId(selectedItem.wishGiftItem.gift_id)
                } else {
                    this.resetSelectGiftId()
                }

            }
            // Posted after the isSelected flags are set, so observers receive the final selection.
            mWishGiftDisplayModelList.postValue(wishGiftList)
        } ?: kotlin.run {
            this.resetSelectGiftId()
            mWishGiftDisplayModelList.postValue(emptyList())
        }

    }



    /**
     * Reads both balances synchronously from LoginHelper and posts each one; runs from loadData
     * and on every coin refresh event.
     */
    fun refreshCurrency() {
        val appleNum = LoginHelper.getDiamond()
        mAppleCount.postValue(appleNum)

        val coinNum = LoginHelper.getColorfulBeanNum()
        mCoinCount.postValue(coinNum)
    }

    fun updateSelectGiftId(giftId: Int) {
        mSelectGiftId = giftId
    }

    private fun resetSelectGiftId() {
        mSelectGiftId = -1
    }

    fun getSelectGiftId() = mSelectGiftId

    fun observerWishGiftTitle(observer: IRxObserver<String>?) {
        observer?.let { mWishGiftTitle.observer(it) }
    }

    fun observerAppleCount(observer: IRxObserver<Int>?) {
        observer?.let { mAppleCount.observer(it) }
    }

    fun observerCoinCount(observer: IRxObserver<Int>?) {
        observer?.let { mCoinCount.observer(it) }
    }

    fun observerCareTopList(observer: IRxObserver<List<UserGiftMenuInfo.WishGiftInfo.CareTopInfo>>?) {
        observer?.let { mCareTopList.observer(it) }
    }

    fun observerUserWishGiftInfo(liveData: RxLiveData<UserGiftMenuInfo>) {
        addDispose(liveData.observer {
            postWishGiftInfo(it)
        })
    }

    fun observerWishGiftDisplayModelList(observer: IRxObserver<List<WishGiftDisplayModel>>?) {
        observer?.let { mWishGiftDisplayModelList.observer(it) }
    }

    private fun registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    private fun unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    /**
     * Returns the positive gift ids of the last posted list, or an empty list if nothing has been
     * posted yet.
     */
    fun getSetWishGiftIdList(): List<Int> {
        return mWishGiftDisplayModelList.getValue()?.run {
            this.filter { it.wishGiftItem.gift_id > 0 }.map { it.wishGiftItem.gift_id }
        } ?: emptyList()

    }

    fun getWishGiftDesc(): String {
        // Falls back to an empty string when charmTourConfig or its url is null.
        return ConfigManager.getInstance().getmConfig().charmTourConfig?.wishGiftDescUrl
            ?: ""
    }

    /**
     * 是否为心愿礼品的拥有者
     */
    fun isOwner(): Boolean {
        // Returns false until menu info has arrived; otherwise it compares the info's uid with the
        // logged-in uid.
        return mUserGiftMenuInfo != null && StringUtil.equal(mUserGiftMenuInfo!!.uid, LoginHelper.getUid())
    }

    fun isWishGiftCanPublish(giftId: Int): Boolean {
        val wishGiftItem = mWishGiftDisplayModelList.getValue()?.firstOrNull { it.wishGiftItem.gift_id == giftId }
        // A gift id not found in the current list counts as publishable. Otherwise the
        // server-corrected time in seconds must be strictly past can_set_time, so now 1000 against
        // can_set_time 1000 gives false.
        return wishGiftItem == null || ServerTimeHelper.getCorrectTimeSeconds() > wishGiftItem.wishGiftItem.can_set_time
    }

    override fun onCleared() {
        super.onCleared()
        // Unregisters so the bus stops delivering events to this cleared view model.
        unregisterEventBus()
    }
}
