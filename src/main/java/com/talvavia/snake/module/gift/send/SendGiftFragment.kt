/*
 * Runs a gift-sending panel that opens as a fragment layout, with tabbed gift pages, a gift-count
 * picker and a send button; clicking the outer view closes it. The init block inflates the layout,
 * wires the clicks and tab selection, then initViewModel subscribes to SendGiftViewModel and
 * SendGiftLogicViewModel and calls loadData. Its openTab observer selects a tab, and onTabSelected
 * builds one page view per tab id on first use, caches it and swaps it into the container. Send
 * reads the selected gift and count from SendGiftViewModel and passes them to
 * SendGiftLogicViewModel.sendGift; a successful result posts ShowGiftContinuousEvent and calls
 * finish(). EventBus registration follows window attach and detach, and show() slides the menu in
 * 50 ms after the base show.
 */
package com.talvavia.snake.module.gift.send

import com.talvavia.snake.module.gift.send.data.model.GiftNumDisplayModel
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.constraintlayout.widget.Guideline
import com.talvavia.snake.assembly.internal.AssemblyServer
import com.talvavia.snake.assembly.module.comm.ICommAssembly
import com.talvavia.snake.assembly.module.user.IUserAssembly
import com.talvavia.snake.cmpgift.R
import com.talvavia.snake.lib.util.framework.ToastUtil
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentLayoutManager
import com.talvavia.snake.lib.widget.multitab.CustomExpandableTabView
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel
import com.talvavia.snake.module.gift.send.base.SendGiftPageView
import com.talvavia.snake.module.gift.send.data.event.ShowGiftContinuousEvent
import com.talvavia.snake.module.gift.send.data.model.MiniGiftWallDisplayInfo
import com.talvavia.snake.module.gift.send.data.model.SendGiftResult
import com.talvavia.snake.module.gift.send.display.GiftDisplayPageView
import com.talvavia.snake.module.gift.send.display.GiftSortHelper
import com.talvavia.snake.module.gift.send.display.activity.ActivityGiftPageView
import com.talvavia.snake.module.gift.send.display.all.AllGiftPageView
import com.talvavia.snake.module.gift.send.display.backpack.BackpackGiftPageView
import com.talvavia.snake.module.gift.send.nameplate.event.RefreshNPEvent
import com.talvavia.snake.module.gift.send.tab.SendGiftGroupTabModel
import com.talvavia.snake.module.gift.send.tab.SendGiftTabAdapter
import com.talvavia.snake.module.gift.send.tab.SendGiftTabView
import com.talvavia.snake.module.gift.send.usecase.ISendGiftWishMsg
import com.talvavia.snake.module.gift.send.wall.GiftWallFragment
import com.talvavia.snake.module.gift.send.widget.GiftNumPopupView
import com.talvavia.snake.module.gift.send.widget.MiniGiftWallView
import com.talvavia.snake.module.gift.send.wish.WishGiftPageView
import com.talvavia.snake.module.gift.sendGift.GiftLinkExt
import com.talvavia.snake.module.jump.LinkHelper
import com.talvavia.snake.report.EventBuilder
import com.talvavia.snake.rxjava.SimpleSingleObserver
import com.talvavia.snake.system.exception.ToastException
import com.talvavia.snake.system.image.ImageLoaderUtil
import com.talvavia.snake.system.screen.ScreenHelper
import com.talvavia.snake.ui.widget.gift.SendGiftViewWrapper
import com.talvavia.snake.ui.widget.progressdialog.ProgressDialogUtil
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider
import com.talvavia.snake.utils.bind
import com.talvavia.snake.utils.click
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * mSendGiftParams follows the defaulted attrs parameter, so Kotlin callers pass it by name, as the
 * companion show() does.
 */
class SendGiftFragment @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    val mSendGiftParams: SendGiftParams
) : SendGiftViewWrapper(context, attrs) {

    /**
     * Clicking this view calls finish(), so a tap outside the menu closes the panel.
     */
    private val mViewOuter by bind<View>(R.id.view_outer)
    /**
     * Both guidelines are set from the display cutout height in fillDisplayCutoutScreen during
     * init.
     */
    private val mGuidelineLeft by bind<Guideline>(R.id.guideline_left)
    private val mGuidelineRight by bind<Guideline>(R.id.guideline_right)

    /**
     * The sliding menu; onHidden makes it INVISIBLE, and showWithAnim animates only while it is
     * not VISIBLE.
     */
    private val mLayoutGiftMenu by bind<ConstraintLayout>(R.id.layout_gift_menu)
    private val mTabView by bind<SendGiftTabView>(R.id.tab_view)
    private val mLayoutContainer by bind<FrameLayout>(R.id.layout_container)

    /**
     * refreshActBanner stores the selected GiftModel in this view's tag, and the banner click
     * reads it back from there.
     */
    private val mIvGiftActBanner by bind<ImageView>(R.id.iv_gift_act_banner)
    /**
     * Its click reads a GiftModel from the view tag and does nothing when the tag is empty.
     */
    private val mIvPictureWallPreview by bind<ImageView>(R.id.iv_picture_wall_preview)
    private val mTvBackpackGiftNum by bind<TextView>(R.id.tv_backpack_gift_num)
    private val mLayoutGiftNum by bind<LinearLayout>(R.id.lay_gift_number)
    private val mTvSelectGiftNum by bind<TextView>(R.id.tv_gift_number)
    private val mIvGiftNumAnchor by bind<ImageView>(R.id.iv_anchor)
    private val mTvGiftSend by bind<TextView>(R.id.tv_gift_send)

    /**
     * Shown or hidden by observerShowSendGiftLayout; hiding uses INVISIBLE, so the group keeps its
     * layout space.
     */
    private val mGroupSendGift by bind<Group>(R.id.group_send_gift)

    private val mViewMiniGiftWall by bind<MiniGiftWallView>(R.id.view_mini_gift_wall)

    /**
     * Created on the first showLoading call and reused after that.
     */
    private var mProgressLoading: ProgressDialogUtil? = null

    /**
     * Page views keyed by tab id; an entry stays for the life of this panel once created, and
     * mCurrentPageView marks the one now in mLayoutContainer.
     */
    private val mPageViewMap = mutableMapOf<Int, SendGiftPageView>()
    private var mCurrentPageView: SendGiftPageView? = null

    // tab ids: 0 all, 1 wish, 2 activity, 3 backpack
    private val mGroupTabModelList by lazy {
        // Lazy, so the strings are read when init builds SendGiftTabAdapter. The list order
        // matters: getDefaultOpenTabId takes the first entry's id. The wish tab is the only one
        // built without a sort-type resource.
        mutableListOf(
            SendGiftGroupTabModel(
                0,
                resources.getString(R.string.sk_gift_tab_all),
                GiftSortHelper.getSortTypeRes(0)
            ),
            SendGiftGroupTabModel(
                1,
                resources.getString(R.string.sk_gift_tab_wish),
            ),
            SendGiftGroupTabModel(
                2,
                resources.getString(R.string.sk_gift_tab_activity),
                GiftSortHelper.getSortTypeRes(0)
            ),
            SendGiftGroupTabModel(
                3,
                resources.getString(R.string.sk_gift_tab_backpack),
                GiftSortHelper.getSortTypeRes(0)
            ),
        )
    }

    /**
     * Assigned once in init, before any tab can be selected; the sort-type listener in
     * getCachePageView also updates it.
     */
    private val mTabAdapter: SendGiftTabAdapter
    /**
     * Only the first onTabSelected call passes true as the second argument of refreshView; every
     * later call passes false.
     */
    private var mIsFirstSelectTab = true

    // viewmodel
    private val mSkViewModelProvider = SKViewModelProvider.of(this)
    /**
     * Both view models come from the same provider, and each page view gets that provider in its
     * constructor.
     */
    private val mSendGiftVm = mSkViewModelProvider.get(SendGiftViewModel::class.java)
    /**
     * Internal rather than private, so code in the same module can reach the send logic.
     */
    internal val mSendGiftLogicVm = mSkViewModelProvider.get(SendGiftLogicViewModel::class.java)

    override fun isTransparent(): Boolean {
        return true
    }

    /**
     * The isRegistered check avoids a second registration when the view is attached again without
     * having been detached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Pairs with the registration in onAttachedToWindow, so onRefreshNameplate receives events
     * only while the panel is attached.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Making the menu INVISIBLE lets the visibility check in showWithAnim pass, so the slide runs
     * again the next time the panel is shown.
     */
    override fun onHidden(manager: IFragmentLayoutManager<*>?) {
        super.onHidden(manager)
        mLayoutGiftMenu.visibility = View.INVISIBLE
    }

    /**
     * Closes the gift-count popup if it is still open when the panel is removed. The popup is
     * managed through static GiftNumPopupView calls.
     */
    override fun onRemoved(manager: IFragmentLayoutManager<*>?) {
        super.onRemoved(manager)
        if (GiftNumPopupView.isShowing()) {
            GiftNumPopupView.dismiss()
        }
    }

    /**
     * When this panel becomes the top fragment again, the current page gets resumeView; any other
     * top-fragment change is ignored here.
     */
    override fun onTopFragmentChange(
        oldFragment: FragmentLayoutBase?, newFragment: FragmentLayoutBase?
    ) {
        super.onTopFragmentChange(oldFragment, newFragment)
        if (newFragment === this) {
            mCurrentPageView?.resumeView()
        }
    }

    /**
     * The slide-in is posted 50 ms after the base show, not started at once.
     */
    override fun show(manager: IFragmentLayoutManager<*>?) {
        super.show(manager)
        postDelayed({ showWithAnim() }, 50L)
    }

    /**
     * Property initializers run in textual order before this block, so the view models above
     * already exist when initViewModel runs at the end.
     */
    init {
        FrameLayout.inflate(context, R.layout.fragment_send_gift_view, this)
        fillDisplayCutoutScreen()

        mViewOuter.click {
            finish()
        }

        // Both indicators are cleared, so the expandable tab view draws no default group or child
        // arrows.
        mTabView.setGroupIndicator(null)
        mTabView.setChildIndicator(null)
        mTabAdapter = SendGiftTabAdapter(context, mGroupTabModelList)
        mTabView.setExpandableAdapter(mTabAdapter)
        mTabView.setTabSelectListener(object : CustomExpandableTabView.OnTabSelectListener {
            override fun onGroupTabSelected(tabId: Int) {
                onTabSelected(tabId)
            }

            // Child tab selections are ignored; only group tabs switch pages.
            override fun onChildTabSelected(groupTabId: Int, childTabId: Int) {

            }
        })

        mIvGiftActBanner.click {
            onGiftActBannerClicked()
        }

        mIvPictureWallPreview.click {
            onPictureWallPreviewClicked()
        }

        mLayoutGiftNum.click {
            showGiftNumPop()
        }

        mTvGiftSend.click {
            onSendGiftClicked()
        }

        mViewMiniGiftWall.click {
            onMiniGiftWallClicked()
        }

        // Runs last, after the tab adapter is in place, because the openTab observer calls
        // mTabView.selectGroupById.
        initViewModel()
    }

    /**
     * Reports a screen-view event with a fixed panel URL plus the given tag and title;
     * trackPageViewScreenEvent is the only caller.
     */
    private fun appViewScreen(tag: String, title: String) {
        EventBuilder("AppViewScreen")
            .addParam("url", "snake://giftPanel")
            .addParam("tag", tag)
            .addParam("title", title)
            .execute(4)
    }

    /**
     * The cutout height insets both guidelines by the same amount. For example, an 80 px cutout
     * sets the left guideline's begin and the right guideline's end to 80; with no cutout, both
     * are 0.
     */
    private fun fillDisplayCutoutScreen() {
        val passiveDisplayCutout = ScreenHelper.checkIsDisplayCutout()
        val top =
            if (passiveDisplayCutout != null) passiveDisplayCutout.displayCutoutHeightPx else 0
        mGuidelineLeft.setGuidelineBegin(top)
        mGuidelineRight.setGuidelineEnd(top)
    }

    /**
     * Builds the page view for ids 0 to 3 and caches it. Any other id returns null and caches
     * nothing, so the same id is tried again on the next call. A cached entry is returned without
     * being rebuilt.
     */
    private fun getCachePageView(stateId: Int): SendGiftPageView? {
        if (!mPageViewMap.containsKey(stateId) || mPageViewMap[stateId] == null) {
            var pageView: SendGiftPageView? = null
            if (stateId == 0) {
                pageView = AllGiftPageView(context, mSkViewModelProvider)
            } else if (stateId == 1) {
                pageView = WishGiftPageView(context, mSkViewModelProvider)
            } else if (stateId == 2) {
                pageView = ActivityGiftPageView(context, mSkViewModelProvider)
            } else if (stateId == 3) {
                pageView = BackpackGiftPageView(context, mSkViewModelProvider)
            }

            if (pageView is GiftDisplayPageView) {
                // Keeps the group tab's sort icon in sync with the page's sort type. An id that
                // getGroupById does not find leaves the tabs unchanged.
                pageView.setOnGiftSortTypeChangeListener { groupTabId, sortType ->
                    mTabAdapter.getGroupById(groupTabId)?.apply {
                        tabSortResId = GiftSortHelper.getSortTypeRes(sortType)
                        mTabAdapter.notifyDataSetChanged()
                    }
                }
            }

            // Caches only non-null pages, which is why an unknown id never enters mPageViewMap.
            pageView?.let {
                // 缓存
                mPageViewMap[stateId] = it
            }
            return pageView
        } else {
            return mPageViewMap[stateId]
        }
    }

    /**
     * Takes the first tab's id, which is 0 with the current list; an empty list also falls back to
     * 0.
     */
    private fun getDefaultOpenTabId(): Int {
        return if (mGroupTabModelList.isNotEmpty()) mGroupTabModelList[0].tabId.toInt()
        else 0
    }

    /**
     * Hides the dialog only if one was created and is showing, so this is a no-op before the first
     * showLoading.
     */
    private fun hideLoading() {
        mProgressLoading?.let {
            if (it.isShowing) {
                it.hideLoading()
            }
        }
    }

    private fun initViewModel() {
        // observer ViewModel data
        mSendGiftLogicVm.observerShowToast {
            ToastUtil.show(it)
        }
        // The logic view model drives the loading dialog, for example while a send request is in
        // flight.
        mSendGiftLogicVm.observerShowLoading {
            if (it) showLoading() else hideLoading()
        }

        mSendGiftVm.observerShowToast {
            ToastUtil.show(it)
        }
        // Each gift selection refreshes the activity banner, passing the selected GiftModel, which
        // may be null.
        mSendGiftVm.observerGiftSelected {
            refreshActBanner(it.giftModel)
        }
        mSendGiftVm.observerGiftNumSelected {
            mTvSelectGiftNum.text = it.toString()
        }
        // Fills the backpack count string with the number from the view model.
        mSendGiftVm.observerMySelectGiftPackNum {
            mTvBackpackGiftNum.text =
                resources.getString(R.string.sk_gift_backpack_num, it)
        }
        // The view model chooses the tab to open, and the tab view is told to select it.
        mSendGiftVm.observerOpenTab {
            mTabView.selectGroupById(it)
        }
        // Converts the user's gift menu info into the mini gift wall's display model on each
        // update.
        mSendGiftVm.observerUserGiftMenuInfo {
            mViewMiniGiftWall.refreshView(MiniGiftWallDisplayInfo.newDisplayInfo(it))
        }
        mSendGiftVm.observerShowSendGiftLayout {
            mGroupSendGift.visibility = if (it) VISIBLE else INVISIBLE
        }

        // Starts loading with the panel parameters and the default tab id, after every observer
        // above is registered.
        mSendGiftVm.loadData(mSendGiftParams, getDefaultOpenTabId())
    }

    /**
     * Returns early when the banner has no GiftModel tag or the banner link has no scheme.
     * Otherwise the link is extended with the uid from the parameters and the gift id, then opened
     * through ICommAssembly.doJump.
     */
    private fun onGiftActBannerClicked() {
        val giftModel = mIvGiftActBanner.getTag(R.id.gift_act_banner_view_tag) as GiftModel?
            ?: return

        val actJumpUrl = giftModel.bannerLink
        val scheme = LinkHelper.getUrlScheme(actJumpUrl)
        if (scheme.isNullOrEmpty()) {
            return
        }

        val finalActJumpUrl = GiftLinkExt.getGiftBannerLink(actJumpUrl, mSendGiftParams.uid, giftModel.id)

        AssemblyServer.get(ICommAssembly::class.java)
            .doJump(context, finalActJumpUrl, 3, null)
    }

    /**
     * Does nothing until userGiftMenuInfo is loaded. When the gift wall finishes with refresh
     * true, the menu info is reloaded, and its observer redraws the mini wall.
     */
    private fun onMiniGiftWallClicked() {
        val userGiftMenuInfo = mSendGiftVm.userGiftMenuInfo
        if (userGiftMenuInfo != null) {
            GiftWallFragment.show(
                context,
                userGiftMenuInfo,
                object : GiftWallFragment.OnFinishListener() {
                    override fun onFinished(refresh: Boolean) {
                        if (refresh) {
                            mSendGiftVm.loadUserGiftMenuInfo()
                        }
                    }
                })
        }
    }

    /**
     * Opens the preview only when the gift has both info and photo_wall_config; otherwise the
     * click is ignored.
     */
    private fun onPictureWallPreviewClicked() {
        val giftModel =
            mIvPictureWallPreview.getTag(R.id.gift_picture_wall_preview_view_tag) as GiftModel?
                ?: return

        if (giftModel.info != null && giftModel.info.photo_wall_config != null) {
            val photoWallConfig = giftModel.info.photo_wall_config
            AssemblyServer.get(IUserAssembly::class.java).showPictureWallPreview(
                context, photoWallConfig.anim_type, photoWallConfig.anim_url
            )
        }
    }

    /**
     * Sends nothing when the selected count is 0, when no gift is selected, or when the selection
     * has no GiftModel. A gift with wishMessageSwitch 1 is refused with a toast when fromSource is
     * 10.
     */
    private fun onSendGiftClicked() {
        val giftNum = mSendGiftVm.selectGiftNum
        if (giftNum == 0) {
            return
        }
        val giftInfo = mSendGiftVm.selectGiftInfo ?: return
        val giftModel = giftInfo.giftModel ?: return

        if (giftModel.wishMessageSwitch == 1) {
            if (mSendGiftParams.fromSource == 10) {
                ToastUtil.show(R.string.sk_gift_send_wedding_error_tips)
                return
            }
        }
        // bindTabId says which tab the selected gift came from; sendGift uses it for the funnel id
        // and the backpack flag.
        sendGift(giftModel, giftInfo.bindTabId, giftNum)
    }

    /**
     * Each tab selection refreshes the open-time stamp, then shows that tab's page.
     */
    private fun onTabSelected(tabId: Int) {
        mSendGiftLogicVm.refreshOpenGiftViewTime()
        // Computed before getCachePageView, because that call fills the cache; this way the screen
        // event is tracked only when a page is first built. For example, opening tab 1 the first
        // time tracks it, and reopening it does not.
        val isHasCache = mPageViewMap.containsKey(tabId) && mPageViewMap[tabId] != null
        val pageView = getCachePageView(tabId)

        if (pageView != null) {
            if (!isHasCache) {
                trackPageViewScreenEvent(tabId)
            }

            // Re-selecting the page already shown keeps the container as it is and calls
            // refreshView with false as the first argument.
            val isPageChanged = mCurrentPageView != pageView
            if (isPageChanged) {
                mLayoutContainer.removeAllViews()
                mLayoutContainer.addView(pageView)
            }

            if (mIsFirstSelectTab) {
                mIsFirstSelectTab = false
                pageView.refreshView(isPageChanged, true)
            } else {
                pageView.refreshView(isPageChanged, false)
            }
        }

        // Set even when pageView is null. The container keeps its old view, but the next valid
        // selection counts as a page change and re-adds its page.
        mCurrentPageView = pageView
    }

    /**
     * Hides the banner and clears its tag when there is no gift, when fromSource is 30, or when
     * canShowActBanner is false. The cleared tag makes banner clicks return early.
     */
    private fun refreshActBanner(lastSelectGiftModel: GiftModel?) {
        if (lastSelectGiftModel != null) {
            if (mSendGiftParams.fromSource == 30 ||
                !lastSelectGiftModel.canShowActBanner()
            ) {
                mIvGiftActBanner.setTag(R.id.gift_act_banner_view_tag, null)
                mIvGiftActBanner.visibility = View.GONE
            } else {
                ImageLoaderUtil.loadNormalImage(
                    lastSelectGiftModel.getActBannerImgUrl(), mIvGiftActBanner
                )
                mIvGiftActBanner.setTag(R.id.gift_act_banner_view_tag, lastSelectGiftModel)
                mIvGiftActBanner.visibility = View.VISIBLE
            }
        } else {
            mIvGiftActBanner.setTag(R.id.gift_act_banner_view_tag, null)
            mIvGiftActBanner.visibility = View.GONE
        }
    }

    /**
     * The funnel id is 34 for gifts from tab 1 and fromSource otherwise. For example, with
     * fromSource 7, tab 1 gives 34 and tab 0 gives 7. The backpack flag is true only for tab 3.
     */
    private fun sendGift(giftModel: GiftModel, bindTabId: Int, giftNum: Int) {
        val funnelId = if (bindTabId == 1) {
            34
        } else {
            mSendGiftParams.fromSource
        }
        mSendGiftLogicVm.sendGift(
            context,
            giftModel,
            bindTabId == 3,
            funnelId,
            mSendGiftParams.receiveId,
            mSendGiftParams.receiveName,
            giftNum,
            0,
            object : ISendGiftWishMsg {
                // For a gift with wishMessageSwitch 1, the wish text comes from a dialog prefilled
                // with the local default text. An empty entry shows a toast and leaves the dialog
                // open. Any other gift gets the default wish text at once.
                override fun getWishText(callback: ISendGiftWishMsg.Callback) {
                    if (giftModel.wishMessageSwitch == 1) {
                        SendGiftEditWishMsgDialog.show(context,
                            mSendGiftLogicVm.getLocalDefaultWishText(giftModel),
                            { dialog, wishText ->
                                if (wishText.isEmpty()) {
                                    ToastUtil.show(R.string.sk_gift_please_input_wish_tips)
                                } else {
                                    dialog.close()
                                    callback.onResult(wishText)
                                }
                            })
                    } else {
                        callback.onResult(mSendGiftLogicVm.getGiftDefaultWishText(giftModel))
                    }
                }
            }).subscribe(object : SimpleSingleObserver<SendGiftResult>(
            mSendGiftLogicVm.disposables
        ) {
            // Only ToastException messages reach the user; other errors go only to the base
            // observer.
            override fun onError(e: Throwable) {
                super.onError(e)
                if (e is ToastException) {
                    ToastUtil.show(e.message)
                }
            }

            // On success, the continuous-gift event is posted and the panel closes. A result with
            // success false leaves the panel open.
            override fun onSuccess(r: SendGiftResult) {
                super.onSuccess(r)
                if (r.success) {
                    EventBus.getDefault().post(ShowGiftContinuousEvent(r.sendRequest))
                    finish()
                }
            }
        })
    }

    /**
     * The popup is anchored on the count arrow and lists the view model's current count options;
     * each pick goes to onGiftNumClick.
     */
    private fun showGiftNumPop() {
        GiftNumPopupView.show(
            context,
            mIvGiftNumAnchor,
            mSendGiftVm.selectGiftNumDisplayModelList,
            { view, data -> onGiftNumClick(view, data) }
        )
    }

    /**
     * Creates the dialog on first use and reuses it on later calls.
     */
    private fun showLoading() {
        mProgressLoading ?: run {
            mProgressLoading = ProgressDialogUtil()
        }
        mProgressLoading?.showLoading(context, null, false)
    }

    /**
     * Returns at once if the menu is already VISIBLE. Otherwise the menu slides up over 150 ms
     * from one of its own heights below its place, and fillAfter keeps it at its final position.
     */
    private fun showWithAnim() {
        if (mLayoutGiftMenu.visibility == View.VISIBLE) {
            return
        }
        mLayoutGiftMenu.visibility = View.VISIBLE
        mLayoutGiftMenu.clearAnimation()

        val translateAnimation: TranslateAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            1f,
            Animation.RELATIVE_TO_SELF,
            0f
        )
        translateAnimation.fillBefore = true
        translateAnimation.fillAfter = true
        translateAnimation.interpolator = AccelerateDecelerateInterpolator()
        translateAnimation.duration = 150
        mLayoutGiftMenu.startAnimation(translateAnimation)
    }

    /**
     * Maps tab ids 0 to 3 to a screen tag and title.
     */
    private fun trackPageViewScreenEvent(tabId: Int) {
        var tag = ""
        var title = ""
        if (tabId == 0) {
            tag = "giftPanelHome"
            title = "礼物栏主页"
        } else if (tabId == 1) {
            tag = "wishGift"
            title = "心愿礼物页"
        } else if (tabId == 2) {
            tag = "activityPage"
            title = "活动页"
        } else if (tabId == 3) {
            tag = "packPage"
            title = "背包页"
        }
        // Any other tab id leaves tag and title empty, so nothing is reported.
        if (tag.isNotEmpty() && title.isNotEmpty()) {
            appViewScreen(tag, title)
        }
    }

    /**
     * Called by EventBus while the panel is attached. The event contents are not used; the menu
     * info is always reloaded, and the mini gift wall observer redraws.
     */
    @Subscribe
    fun onRefreshNameplate(event: RefreshNPEvent?) {
        mSendGiftVm.loadUserGiftMenuInfo()
    }

    /**
     * Picking the "all" option when the count is 0 shows an empty-backpack toast. Any other pick
     * becomes the selected count, and the observer updates the count text.
     */
    private fun onGiftNumClick(view: View, data: GiftNumDisplayModel) {
        val giftNum = data.giftNum
        if (data.isAll && giftNum == 0) {
            ToastUtil.show(R.string.sk_gift_backpack_num_empty_tips)
        } else {
            mSendGiftVm.postGiftNumSelected(data)
        }
    }

    companion object {
        // Entry point for the Java number-popup click listener
        @JvmStatic
        fun onGiftNumClick(fragment: SendGiftFragment, view: View, data: GiftNumDisplayModel) =
            fragment.onGiftNumClick(view, data)

        /**
         * Builds a panel with the given parameters and shows it through FragmentUtil; the optional
         * listener's onCall runs when the panel's finish callback fires.
         */
        @JvmOverloads
        @JvmStatic
        fun show(
            context: Context,
            sendGiftParams: SendGiftParams,
            listener: FragmentLayoutWrapper.OnFinishCallListener? = null
        ) {
            FragmentUtil.show(context, SendGiftFragment(context, mSendGiftParams = sendGiftParams))
                .setOnFinishCallListener {
                    listener?.onCall()
                }
        }

    }

}
