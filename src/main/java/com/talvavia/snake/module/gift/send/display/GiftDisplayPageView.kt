/*
 * Builds a gift-sending page that shows worth-level filters, a limited-time toggle, apple and coin
 * balances and a grid of gifts, all driven by a GiftDisplayViewModel that subclasses supply
 * through createDisplayVm. The init block wires the views and then subscribes to that view model.
 * Each list it emits sets the empty state, fills the grid, scrolls to the selected gift and posts
 * the selection to SendGiftViewModel. Taps flow the other way: filter and gift clicks update the
 * models' selected flags locally, then call the display view model to sort or record the
 * selection. resumeView and refreshView copy the source from SendGiftViewModel before every load.
 */
package com.talvavia.snake.module.gift.send.display

import com.talvavia.snake.module.gift.send.data.model.GiftDisplayModel
import com.talvavia.snake.module.gift.send.data.model.WorthLevelDisplayModel
import android.view.View
import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvavia.snake.assembly.internal.AssemblyServer
import com.talvavia.snake.assembly.module.comm.ICommAssembly
import com.talvavia.snake.assembly.module.pay.ICurrencyAssembly
import com.talvavia.snake.assembly.module.pay.IPayAssembly
import com.talvavia.snake.cmpgift.R
import com.talvavia.snake.module.gift.send.SendGiftViewModel
import com.talvavia.snake.module.gift.send.base.SendGiftPageView
import com.talvavia.snake.module.pay.ui.CurrencyView
import com.talvavia.snake.rxjava.RxLifeDisposeExt
import com.talvavia.snake.rxjava.SimpleSingleObserver
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider
import com.talvavia.snake.utils.ViewUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import kotlin.math.max

@SuppressLint("NotifyDataSetChanged")
abstract class GiftDisplayPageView(context: Context, skViewModelProvider: SKViewModelProvider) : SendGiftPageView(context, skViewModelProvider = skViewModelProvider) {
    private val mRvWorthLevel: RecyclerView by ViewUtils.bind(this, R.id.rv_worth_level)
    protected val mLayoutLimitedSort: LinearLayout by ViewUtils.bind(this, R.id.layout_gift_get_method_limited)
    private val mIvLimitedSort: ImageView by ViewUtils.bind(this, R.id.iv_layout_gift_get_method_limited)
    private val mViewCurrencyApple: CurrencyView by ViewUtils.bind(this, R.id.view_currency_apple)
    private val mViewCurrencyCoin: CurrencyView by ViewUtils.bind(this, R.id.view_currency_coin)
    private val mRvGift: RecyclerView by ViewUtils.bind(this, R.id.rv_gift)
    private val mTvGiftCharm: TextView by ViewUtils.bind(this, R.id.tv_gift_charm)
    private val mGroupGiftDisplay: Group by ViewUtils.bind(this, R.id.group_gift_display)
    private val mTvEmptyTips: TextView by ViewUtils.bind(this, R.id.tv_empty_tips)

    private val mWorthLevelAdapter: GiftWorthLevelRvAdapter by lazy {
        GiftWorthLevelRvAdapter()
    }
    private val mGiftDisplayListAdapter: GiftDisplayListAdapter by lazy {
        GiftDisplayListAdapter()
    }
    /**
     * Fetched at construction from the provider handed to the superclass; this instance receives
     * the gift selection and the send-layout visibility.
     */
    private val mSendGiftVm: SendGiftViewModel = mSkViewModelProvider[SendGiftViewModel::class.java]

    /**
     * The first access is in initViewModel, which runs from init, so the subclass factory is
     * called during construction.
     */
    protected val mDisplayVm: GiftDisplayViewModel by lazy {
        createDisplayVm()
    }

    /**
     * Receives both Int values of each sort-type emission; while null, those emissions are
     * dropped.
     */
    private var mGiftSortTypeChangeListener: ((Int, Int) -> Unit)? = null

    override fun getConstraintLayResId(): Int {
        return R.layout.view_send_gift_page_display
    }

    abstract fun createDisplayVm(): GiftDisplayViewModel

    /**
     * Republishes the current sort type, then copies the source before loading so the load uses
     * it.
     */
    override fun resumeView() {
        mDisplayVm.publishSortType()
        mDisplayVm.mFromSource = mSendGiftVm.fromSource
        mDisplayVm.loadData()
    }

    /**
     * When publishSort is true, the current sort is kept and only republished; when false, the
     * selected gift id is cleared and the sort type switched. The default gift id is applied after
     * that reset, so it is not wiped. The source is copied before the reload.
     */
    override fun refreshView(publishSort: Boolean, selectDefault: Boolean) {
        if (publishSort) {
            mDisplayVm.publishSortType()
        } else {
            mDisplayVm.resetSelectGiftId()
            mDisplayVm.switchSortType()
        }
        if (selectDefault) {
            val defaultGiftId: Int = mSendGiftVm.defaultGiftId
            mDisplayVm.updateSelectGiftId(defaultGiftId)
        }
        mDisplayVm.mFromSource = mSendGiftVm.fromSource
        mDisplayVm.loadData()
    }

    private fun initViewModel() {
        mDisplayVm.observerWorthLevelModelList {
            mWorthLevelAdapter.setData(it)
        }
        mDisplayVm.observerSortedWithLimited { sort ->
            mLayoutLimitedSort.isSelected = sort
            mIvLimitedSort.isSelected = sort
        }
        mDisplayVm.observerAppleCount {
            mViewCurrencyApple.setCurrencyNum(it.toLong())
        }
        mDisplayVm.observerCoinCount {
            mViewCurrencyCoin.setCurrencyNum(it.toLong())
        }
        // Each emission pairs the list with the index to select. Example: with 3 gifts, an index
        // of 5 or -1 fails the range check below and posts a null selection.
        mDisplayVm.observerDisplayGiftModelList {
            val list = it.first
            var selectPos = it.second
            val isEmpty: Boolean = list.isEmpty()
            if (isEmpty) {
                // INVISIBLE keeps the group's space in the layout while the empty tip shows.
                mGroupGiftDisplay.visibility = INVISIBLE
                mTvEmptyTips.visibility = VISIBLE
            } else {
                mGroupGiftDisplay.visibility = VISIBLE
                mTvEmptyTips.visibility = GONE
            }
            mGiftDisplayListAdapter.setData(list)
            mRvGift.scrollToPosition(selectPos)
            val selectModel = if (selectPos < 0 || selectPos >= list.size) {
                null
            } else
                list[selectPos].giftModel
            // Posted on every emission, so the send layout is told even when nothing is selected.
            mSendGiftVm.postGiftSelected(mDisplayVm.bindTabId, selectModel)
            mSendGiftVm.postShowSendGiftLayout(list.isNotEmpty())
        }
        mDisplayVm.observerSortType {
            mGiftSortTypeChangeListener?.invoke(it.first, it.second)
        }

        mSendGiftVm.observerGiftCharmTips {
            mTvGiftCharm.text = it
        }

    }


    init {
        /**
         * 身价等级 recyclerView
         */
        mRvWorthLevel.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mRvWorthLevel.adapter = mWorthLevelAdapter
        mWorthLevelAdapter.setOnItemClickListener { view, model -> onWorthLevelClick(view, model) }
        /**
         * 限时筛选
         */
        mLayoutLimitedSort.setOnClickListener {
            // The layout's selected flag holds the toggle state: it is flipped, mirrored onto the
            // icon, and the new value is sent to the view model, whose observerSortedWithLimited
            // callback sets both flags again.
            val curLimitSelected: Boolean = it.isSelected
            it.isSelected = !curLimitSelected
            mIvLimitedSort.isSelected = it.isSelected
            mDisplayVm.sortWithLimited(!curLimitSelected)
        }
        /**
         * 苹果
         */
        ViewUtils.click(mViewCurrencyApple) { onCurrencyAppleClicked() }
        /**
         * 金币
         */
        ViewUtils.click(mViewCurrencyCoin) { onCurrencyCoinClicked() }

        /**
         * 礼物 recyclerView
         */
        val gridLayoutManager = GridLayoutManager(context, 6)
        mRvGift.layoutManager = gridLayoutManager
        mRvGift.adapter = mGiftDisplayListAdapter
        // Runs once, after the first layout: the listener removes itself, then sets the span count
        // to how many qb_px_82-wide cells fit in the measured width. Example: a 500 px width with
        // 82 px cells gives 6, and a width of 0 gives 0, which is clamped to 1.
        mRvGift.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                mRvGift.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val count: Int = mRvGift.width / resources.getDimensionPixelSize(R.dimen.qb_px_82)
                if (count != gridLayoutManager.spanCount) {
                    gridLayoutManager.spanCount = max(1, count)
                }

            }
        })

        mGiftDisplayListAdapter.setOnItemClickListener { view, model -> onGiftClick(view, model) }
        // Called last, so the adapters and listeners above already exist when the observers first
        // fire.
        initViewModel()
    }

    /**
     * After the buy-apple dialog succeeds, the balances are fetched again on the main thread, and
     * the observer is bound to this view through RxLifeDisposeExt.bind.
     */
    private fun onCurrencyAppleClicked() {
        AssemblyServer
                .get(IPayAssembly::class.java)
                .showBuyAppleDialog(context)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleSingleObserver<Any>(RxLifeDisposeExt.bind(this@GiftDisplayPageView)) {
                    override fun onSuccess(t: Any) {
                        super.onSuccess(t)
                        mDisplayVm.refreshCurrency()
                    }
                })
    }

    /**
     * Opens the store without waiting for a result, so unlike the apple path the balances are not
     * refreshed here.
     */
    private fun onCurrencyCoinClicked() {
        AssemblyServer
                .get(ICurrencyAssembly::class.java)
                .showCurrencyStore(context, 10)
    }

    fun setOnGiftSortTypeChangeListener(onGiftSortTypeChangeListener: (Int, Int) -> Unit) {
        this.mGiftSortTypeChangeListener = onGiftSortTypeChangeListener
    }


    /**
     * Single choice with deselect: the tapped level toggles and every other level clears. Example:
     * tapping an unselected level selects it and sorts by its worthLevel; tapping it again
     * unselects it and sends -1.
     */
    private fun onWorthLevelClick(view: View, model: WorthLevelDisplayModel) {
        val selected: Boolean = model.isSelected
        //单选
        for (curModel in mWorthLevelAdapter.data) {
            if (curModel == model) {
                curModel.isSelected = !selected
                continue
            }
            curModel.isSelected = false
        }
        mWorthLevelAdapter.notifyDataSetChanged()
        if (selected) {
            //反选
            mDisplayVm.sortWithWorthLevel(-1)
        } else {
            mDisplayVm.sortWithWorthLevel(model.worthLevel)
        }
    }

    /**
     * A tap on the gift that is already selected opens its preview and changes nothing else.
     * Otherwise the tapped model is marked selected, its id is stored in the display view model,
     * the grid is redrawn and the selection is posted with the model's own bindTabId.
     */
    private fun onGiftClick(view: View, model: GiftDisplayModel) {
        if (model.giftModel.id == mDisplayVm.selectGiftId) {
            //再次点击显示预览
            AssemblyServer.get(ICommAssembly::class.java).showNewPreView(context, model.giftModel.id, model.giftModel.itemType, null, null)
            return
        }

        for (curModel in mGiftDisplayListAdapter.data) {
            if (curModel == model) {
                curModel.isSelected = true
                mDisplayVm.updateSelectGiftId(curModel.giftModel.id)
                continue
            }
            curModel.isSelected = false
        }
        mGiftDisplayListAdapter.notifyDataSetChanged()
        mSendGiftVm.postGiftSelected(model.bindTabId, model.giftModel)
    }

    // Entry points for the Java item-click listener classes of this page
    companion object {
        /**
         * Calls the private handler on the given page, so the result matches a tap routed through
         * the adapter listeners set in init.
         */
        @JvmStatic
        fun onWorthLevelClick(pageView: GiftDisplayPageView, view: View, model: WorthLevelDisplayModel) =
            pageView.onWorthLevelClick(view, model)

        @JvmStatic
        fun onGiftClick(pageView: GiftDisplayPageView, context: Context, view: View, model: GiftDisplayModel) =
            pageView.onGiftClick(view, model)
    }
}
