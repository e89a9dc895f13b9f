/*
 * Drives the wish-gift tab of the send-gift panel. It binds a title, two currency balances, a
 * horizontal protector list and a horizontal wish-gift list, then feeds WishGiftViewModel state
 * into them through observers registered once in initViewModel. Each new wish-gift list decides
 * the panel's selection: the first entry flagged selected is posted to SendGiftViewModel and shows
 * the send layout, and an empty list shows a tip instead. Clicks open dialogs, open a profile, or
 * move the local selection. resumeView reloads both view models, and refreshView just calls it.
 */
package com.talvavia.snake.module.gift.send.wish

import com.talvavia.snake.module.gift.send.data.model.WishGiftDisplayModel
import com.talvavia.snake.module.gift.send.data.model.UserGiftMenuInfo
import android.view.View
import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvavia.snake.assembly.internal.AssemblyServer
import com.talvavia.snake.assembly.module.comm.ICommAssembly
import com.talvavia.snake.assembly.module.pay.ICurrencyAssembly
import com.talvavia.snake.assembly.module.pay.IPayAssembly
import com.talvavia.snake.assembly.module.user.IUserAssembly
import com.talvavia.snake.cmpgift.R
import com.talvavia.snake.lib.widget.recyclerview.ListItemDecoration
import com.talvavia.snake.module.gift.send.SendGiftViewModel
import com.talvavia.snake.module.gift.send.base.SendGiftPageView
import com.talvavia.snake.module.gift.send.base.dialog.GiftSceneTipsDialog
import com.talvavia.snake.module.gift.send.wish.protector.WishGiftProtectorDialog
import com.talvavia.snake.module.gift.send.wish.select.WishGiftSelectDialog
import com.talvavia.snake.module.pay.ui.CurrencyView
import com.talvavia.snake.rxjava.RxLifeDisposeExt
import com.talvavia.snake.rxjava.SimpleSingleObserver
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider
import com.talvavia.snake.utils.ViewUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * The view has only a (Context, SKViewModelProvider) constructor and no XML-inflation constructor,
 * so it can only be created from code, which is why the lint check is suppressed.
 */
@SuppressLint("ViewConstructor")
class WishGiftPageView(context: Context, skViewModelProvider: SKViewModelProvider
) : SendGiftPageView(context, skViewModelProvider = skViewModelProvider) {

    /** 标题文本 */
    private val mTvTitle: TextView by ViewUtils.bind(this, R.id.tv_wish_title)

    /** 许愿问号图标 */
    private val mIvWishGiftQA: ImageView by ViewUtils.bind(this, R.id.iv_wish_gift_qa)

    /** 货币 */
    private val mViewCurrencyApple: CurrencyView by ViewUtils.bind(this, R.id.view_currency_apple)

    /** 货币 */
    private val mViewCurrencyCoin: CurrencyView by ViewUtils.bind(this, R.id.view_currency_coin)

    /** 许愿礼物布局 */
    private val mLayoutWishGift: FrameLayout by ViewUtils.bind(this, R.id.layout_wish_gift)

    /** 礼物魅力值 */
    private val mTvGiftCharm: TextView by ViewUtils.bind(this, R.id.tv_gift_charm)

    /** 专属守护 */
    private val mLayoutProtectorMore: LinearLayout by ViewUtils.bind(this, R.id.layout_protector_more)

    /** 专属守护 */
    private val mRvProtector: RecyclerView by ViewUtils.bind(this, R.id.rv_protector)
    /**
     * Created lazily on first access, which happens in init when it is attached to mRvProtector.
     */
    private val mProtectorAdapter: WishProtectorRvAdapter by lazy { WishProtectorRvAdapter() }

    /** 许愿礼物 */
    private val mRvWishGift: RecyclerView by ViewUtils.bind(this, R.id.rv_wish_gift)

    /** 空提示 */
    private val mTvEmptyTips: TextView by ViewUtils.bind(this, R.id.tv_empty_tips)

    /**
     * Both view models come from the provider held by the superclass. The same provider is also
     * handed to WishGiftListAdapter and WishGiftSelectDialog.
     */
    private val mSendGiftVm = mSkViewModelProvider[SendGiftViewModel::class.java]
    private val mWishGiftVm = mSkViewModelProvider[WishGiftViewModel::class.java]
    /**
     * Assigned in init before any listener is attached to it, so it is never read uninitialised.
     */
    private val mWishGiftAdapter: WishGiftListAdapter

    init {
        mRvProtector.layoutManager = LinearLayoutManager(context,
            LinearLayoutManager.HORIZONTAL, false)
        mRvProtector.adapter = mProtectorAdapter
        mProtectorAdapter.setOnItemClickListener { view, info -> onCareTopItemClicked(view, info) }

        mRvWishGift.layoutManager = LinearLayoutManager(context,
            LinearLayoutManager.HORIZONTAL, false)
        mWishGiftAdapter = WishGiftListAdapter(skViewModelProvider)
        mRvWishGift.adapter = mWishGiftAdapter
        // The container width is only known after layout, so the listener runs once and removes
        // itself first. Without that removal, every later layout pass would stack another
        // decoration.
        mLayoutWishGift.viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                mLayoutWishGift.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // 按5个礼物的宽度均分剩余空间作为间距
                val itemDecoration = (mLayoutWishGift.width - resources.getDimensionPixelSize(R.dimen.qb_px_82) * 5) * 1.0 / 4
                // The gap is applied only when five items do not fill the width. For example, a
                // width of 470 px and an item size of 60 px give (470 - 300) / 4 = 42.5, which
                // becomes 42 px. When the width is at most five items wide, no decoration is
                // added.
                if (itemDecoration > 0) {
                    mRvWishGift.addItemDecoration(ListItemDecoration(0, itemDecoration.toInt(), 0, 0))
                }
            }
        })
        // Adapter callbacks are routed back into this page: a plain item click, an empty slot to
        // fill, or an existing wish to replace.
        mWishGiftAdapter.setOnItemClickListener { view, model -> onWishGiftItemClicked(view, model) }
        mWishGiftAdapter.setOnAddWishGiftListener { position ->
            addWishGift(position)
        }
        mWishGiftAdapter.setOnUpdateWishGiftListener { wishGiftId, position ->
            updateWishGift(wishGiftId, position)
        }
        ViewUtils.click(mIvWishGiftQA) { onWishGiftQAClicked() }
        ViewUtils.click(mViewCurrencyApple) { onCurrencyAppleClicked() }
        ViewUtils.click(mViewCurrencyCoin) { onCurrencyCoinClicked() }
        ViewUtils.click(mLayoutProtectorMore) { onProtectorMoreClicked() }
        // Runs last, after both adapters and all listeners exist, so any value the observers
        // deliver straight away finds the views ready.
        initViewModel()
    }

    private fun initViewModel() {
        mWishGiftVm.observerWishGiftTitle {
            mTvTitle.text = it
        }
        mWishGiftVm.observerAppleCount {
            mViewCurrencyApple.setCurrencyNum(it.toLong())
        }
        mWishGiftVm.observerCoinCount {
            mViewCurrencyCoin.setCurrencyNum(it.toLong())
        }
        mWishGiftVm.observerCareTopList {
            mProtectorAdapter.setData(it)
        }
        // The adapter always receives the new list, even when it is empty. The rest of this block
        // then keeps the selection on SendGiftViewModel in step with the list.
        mWishGiftVm.observerWishGiftDisplayModelList {
            mWishGiftAdapter.setData(it)
            if (it.isNotEmpty()) {
                mLayoutWishGift.visibility = VISIBLE
                mTvEmptyTips.visibility = GONE
                // Only the first selected entry counts; any later entries flagged selected are
                // ignored here.
                val wishGiftDisplayModel = it.firstOrNull { wishGiftDisplayModel ->
                    wishGiftDisplayModel.isSelected
                }
                if (wishGiftDisplayModel != null) {
                    // The gift posted can still be null when the selected entry has no
                    // giftDisplayModel, yet the charm text and the send layout are shown anyway.
                    mSendGiftVm.postGiftSelected(1, wishGiftDisplayModel.giftDisplayModel?.giftModel)
                    mTvGiftCharm.visibility = VISIBLE
                    mSendGiftVm.postShowSendGiftLayout(true)
                } else {
                    mSendGiftVm.postGiftSelected(1, null)
                    mTvGiftCharm.visibility = INVISIBLE
                    mSendGiftVm.postShowSendGiftLayout(false)
                }
            } else {
                // INVISIBLE rather than GONE keeps the space of the list and the charm text
                // reserved while the empty tip is shown.
                mLayoutWishGift.visibility = INVISIBLE
                mTvGiftCharm.visibility = INVISIBLE
                mTvEmptyTips.visibility = VISIBLE
                mTvEmptyTips.text = resources.getString(R.string.sk_gift_wish_gift_empty_tips)
                mSendGiftVm.postGiftSelected(1, null)
                mSendGiftVm.postShowSendGiftLayout(false)
            }
        }
        // Hands SendGiftViewModel's user-gift-menu LiveData to the wish view model, which observes
        // it. The data itself is reloaded by loadUserGiftMenuInfo in resumeView.
        mWishGiftVm.observerUserWishGiftInfo(mSendGiftVm.getUserGiftMenuInfoLiveData())
        mSendGiftVm.observerGiftCharmTips {
            mTvGiftCharm.text = it
        }
    }

    /**
     * 点击购买苹果
     */
    private fun onCurrencyAppleClicked() {
        // The purchase dialog returns a Single whose result is observed on the main thread. Only a
        // successful result refreshes the balances, and the observer is built with
        // RxLifeDisposeExt.bind(this).
        AssemblyServer.get(IPayAssembly::class.java)
            .showBuyAppleDialog(context)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleSingleObserver<Any>(RxLifeDisposeExt.bind(this)) {
                override fun onSuccess(o: Any) {
                    super.onSuccess(o)
                    mWishGiftVm.refreshCurrency()
                }
            })
    }

    /**
     * 点击购买金币
     */
    private fun onCurrencyCoinClicked() {
        // Opens the currency store directly, with no result handling here.
        AssemblyServer.get(ICurrencyAssembly::class.java)
            .showCurrencyStore(context, 10)
    }

    /**
     * 更多守护
     */
    private fun onProtectorMoreClicked() {
        // Does nothing until the user gift menu info has been loaded.
        val userGiftMenuInfo = mSendGiftVm.userGiftMenuInfo
        if (userGiftMenuInfo != null) {
            WishGiftProtectorDialog.show(context, userGiftMenuInfo)
        }
    }

    /**
     * 许愿说明
     */
    private fun onWishGiftQAClicked() {
        val title = resources.getString(R.string.sk_gift_wish_gift_title)
        GiftSceneTipsDialog.show(context, title, mWishGiftVm.getWishGiftDesc())
    }

    override fun getConstraintLayResId() = R.layout.view_send_gift_page_wish

    /**
     * Both flags are ignored; every refresh performs the full reload in resumeView.
     */
    override fun refreshView(needRefreshGiftList: Boolean, needRefreshPackageList: Boolean) {
        resumeView()
    }

    override fun resumeView() {
        // Reloads both view models. The results reach the views only through the observers
        // registered in initViewModel.
        mWishGiftVm.loadData()
        mSendGiftVm.loadUserGiftMenuInfo()
    }

    private fun addWishGift(position: Int) {
        // Opens the select dialog for an empty slot, passing the slot position and 0 as the last
        // two arguments.
        WishGiftSelectDialog.show(context, mSkViewModelProvider, position, 0)
    }

    private fun updateWishGift(wishGiftId: Int, position: Int) {
        // Opens the same select dialog for an existing wish, passing the wish gift id and then the
        // position.
        WishGiftSelectDialog.show(context, mSkViewModelProvider, wishGiftId, position)
    }

    private fun onCareTopItemClicked(view: View, info: UserGiftMenuInfo.WishGiftInfo.CareTopInfo) {
        if (info.uid.isNullOrEmpty()) {
            onProtectorMoreClicked()
        } else {
            AssemblyServer.get(IUserAssembly::class.java).showUserInfoView(
                context, "snake://profile?uid=${info.uid}"
            )
        }
    }
    private fun onWishGiftItemClicked(view: View, model: WishGiftDisplayModel) {
        val giftModel = model.giftDisplayModel?.giftModel
        // Entries without a gift model are ignored.
        if (giftModel == null) {
            return
        }
        // select interaction: current gift clicked will trigger preview
        if (giftModel.id == mWishGiftVm.getSelectGiftId()) {
            // A click on the gift that is already selected opens a preview and leaves the
            // selection unchanged.
            AssemblyServer.get(ICommAssembly::class.java).showNewPreView(context, giftModel.id, giftModel.itemType, null, null)
            return
        }
        // Entries are compared with ==, so every entry equal to the clicked model is flagged
        // selected. The recorded id is the clicked gift's id.
        mWishGiftAdapter.data.forEach {
            if (it == model) {
                it.isSelected = true
                mWishGiftVm.updateSelectGiftId(giftModel.id)
            } else {
                it.isSelected = false
            }
        }
        // Rebinds the whole list because both the old and the new selected rows change.
        mWishGiftAdapter.notifyDataSetChanged()
        // Unlike the list observer, a click does not post postShowSendGiftLayout. The send layout
        // keeps whatever state the last list update set.
        mSendGiftVm.postGiftSelected(1, giftModel)
    }

    // Entry points for the Java item-click listener classes of this page
    companion object {
        /**
         * Static bridges that forward to the private handlers. The two take pageView and context
         * in opposite order, and in both the context argument is not forwarded.
         */
        @JvmStatic
        fun onWishGiftItemClicked(pageView: WishGiftPageView, context: Context, view: View, model: WishGiftDisplayModel) =
            pageView.onWishGiftItemClicked(view, model)

        @JvmStatic
        fun onCareTopItemClicked(context: Context, pageView: WishGiftPageView, view: View, info: UserGiftMenuInfo.WishGiftInfo.CareTopInfo) =
            pageView.onCareTopItemClicked(view, info)
    }
}
