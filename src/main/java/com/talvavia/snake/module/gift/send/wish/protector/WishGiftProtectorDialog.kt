/*
 * Shows a large gift-scene dialog with two tabs for a user's wish gift: a protector ranking list
 * and a paged wish gift detail list. The constructor sets up both recycler views and the tab click
 * handlers, then subscribes to the view model and requests the ranking data, so the ranking tab is
 * the first one shown. The view model pushes the loading state, both lists and the bottom tip text
 * back to the dialog through observers. Each observer switches the title bar, the shared
 * empty-state group and the bottom tip visibility to match the data. A tab click changes the tab
 * styling, swaps which list is visible and asks the view model to load that tab's data again.
 */
package com.talvavia.snake.module.gift.send.wish.protector

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.talvavia.snake.cmpgift.R
import com.talvavia.snake.lib.util.string.StringUtil
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil
import com.talvavia.snake.lib.widget.recyclerview.ListItemDecoration
import com.talvavia.snake.module.gift.send.base.dialog.BaseGiftSceneLargeDialog
import com.talvavia.snake.module.gift.send.data.model.UserGiftMenuInfo
import com.talvavia.snake.module.login.LoginHelper
import com.talvavia.snake.ui.widget.progressdialog.ProgressDialogUtil
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider
import com.talvavia.snake.utils.ViewUtils

@SuppressLint("ViewConstructor")
class WishGiftProtectorDialog(context: Context, private val mUserGiftMenuInfo: UserGiftMenuInfo) : BaseGiftSceneLargeDialog(context) {

    /**
     * Created on the first showLoading call and reused after that; it stays null until the view
     * model first reports that loading has started.
     */
    private var mProgressLoading: ProgressDialogUtil? = null
    /**
     * Assigned in init rather than at declaration because WishGiftDetailAdapter takes the detail
     * recycler view, which is only reachable through the bound view.
     */
    private val mWishGiftDetailAdapter: WishGiftDetailAdapter
    private val mLayoutTitle: ConstraintLayout by ViewUtils.bind(this, R.id.layout_title)
    private val mLayoutProtectorRankTitle: LinearLayout by ViewUtils.bind(this, R.id.layout_protector_rank_title)
    private val mTvProtectorRankTitle: TextView by ViewUtils.bind(this, R.id.tv_protector_rank_title)
    private val mViewProtectorRankTitleLine: View by ViewUtils.bind(this, R.id.view_protector_rank_title_line)
    private val mLayoutWishTravelTitle: LinearLayout by ViewUtils.bind(this, R.id.layout_wish_travel_title)
    private val mTvWishTravelTitle: TextView by ViewUtils.bind(this, R.id.tv_wish_travel_title)
    private val mViewWishTravelTitleLine: View by ViewUtils.bind(this, R.id.view_wish_travel_title)
    /**
     * The empty-state group is shared by both tabs, so each list observer sets its own empty text
     * before showing it.
     */
    private val mGroupEmpty: Group by ViewUtils.bind(this, R.id.group_empty)
    private val mTvEmptyTips: TextView by ViewUtils.bind(this, R.id.tv_empty_tips)
    private val mRvProtector: RecyclerView by ViewUtils.bind(this, R.id.rv_protector)
    private val mRvWishGiftDetail: XRecyclerView by ViewUtils.bind(this, R.id.rv_wish_gift_detail)
    private val mTvBottomTips: TextView by ViewUtils.bind(this, R.id.tv_bottom_tips)
    private val mWishGiftProtectorAdapter: WishGiftProtectorAdapter by lazy {
        WishGiftProtectorAdapter()
    }
    private val mWishGiftProtectorVm: WishGiftProtectorViewModel

    override fun getConstraintContentLayout() = R.layout.dialog_send_gift_wish_gift_protector

    override fun getTitle(): String {
        return resources.getString(R.string.sk_gift_wish_gift_protecot_title)
    }

    init {
        // Assigned before the load-more listener and initViewModel are set up, because both call
        // into the view model.
        mWishGiftProtectorVm = SKViewModelProvider.of(this).get(WishGiftProtectorViewModel::class.java)

        mRvProtector.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mRvProtector.addItemDecoration(ListItemDecoration(
            0, 0, mRvProtector.resources.getDimensionPixelSize(R.dimen.qb_px_5), 1))
        mRvProtector.adapter = mWishGiftProtectorAdapter

        mRvWishGiftDetail.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        val dividerDrawable = ContextCompat.getDrawable(context, R.drawable.bg_item_send_gift_wish_gift_divider)
        // getDrawable can return null, so the divider is only added when the resource resolves.
        if (dividerDrawable != null) {
            mRvWishGiftDetail.addItemDecoration(mRvWishGiftDetail.DividerItemDecoration(dividerDrawable))
        }
        mWishGiftDetailAdapter = WishGiftDetailAdapter(mRvWishGiftDetail)
        mRvWishGiftDetail.adapter = mWishGiftDetailAdapter
        // Pull-to-refresh is off, so the empty onRefresh below is not reached from a pull gesture.
        // Load-more is on, and each page request goes to the view model.
        mRvWishGiftDetail.setPullRefreshEnabled(false)
        mRvWishGiftDetail.setLoadingMoreEnabled(true)
        mRvWishGiftDetail.setLoadingMoreProgressStyle(7)
        mRvWishGiftDetail.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {

            }

            override fun onLoadMore() {
                mWishGiftProtectorVm.loadMoreWishDetailData()
            }
        })

        mLayoutProtectorRankTitle.setOnClickListener {
            onProtectorRankTitleClicked()
        }

        mLayoutWishTravelTitle.setOnClickListener {
            onWishTravelTitleClicked()
        }

        // Runs last so every view and adapter is configured before any observer fires or the first
        // ranking load starts.
        initViewModel()
    }

    private fun hideLoading() {
        // Does nothing if loading was never shown or has already been hidden.
        if (mProgressLoading != null && mProgressLoading!!.isShowing) {
            mProgressLoading!!.hideLoading()
        }
    }

    private fun initViewModel() {
        mWishGiftProtectorVm.observerShowLoading {
            if (it) showLoading() else hideLoading()
        }

        // When the protector list is empty, the whole title row (including the tab switch) is
        // hidden and only the empty tip remains.
        mWishGiftProtectorVm.observerWishGiftCareTopModelList {
            if (it.isEmpty()) {
                mLayoutTitle.visibility = View.GONE
                mTvBottomTips.visibility = View.INVISIBLE

                mGroupEmpty.visibility = View.VISIBLE
                mTvEmptyTips.text = resources.getString(R.string.sk_gift_send_gift_no_protector)
                mRvProtector.visibility = View.GONE
            } else {
                mLayoutTitle.visibility = View.VISIBLE
                // The bottom tip is shown only when the dialog's user differs from the logged-in
                // user. For example, if both uids are equal, the user is viewing their own wish
                // gift and the tip stays invisible.
                mTvBottomTips.visibility = if (StringUtil.equal(LoginHelper.getUid(), mUserGiftMenuInfo.uid)) View.INVISIBLE else View.VISIBLE

                mGroupEmpty.visibility = View.GONE
                mRvProtector.visibility = View.VISIBLE
            }

            // The adapter always receives the list, even an empty one, so rows from an earlier
            // load are replaced.
            mWishGiftProtectorAdapter.setData(it)
        }

        mWishGiftProtectorVm.observerBottomTips {
            mTvBottomTips.text = it
        }

        mWishGiftProtectorVm.observerWishGiftDetailList {
            // Unlike the ranking observer, this keeps the title row visible on empty data, so the
            // user can still switch back to the ranking tab.
            mLayoutTitle.visibility = View.VISIBLE
            if (it.isEmpty()) {
                mTvBottomTips.visibility = View.INVISIBLE

                mGroupEmpty.visibility = View.VISIBLE

                mTvEmptyTips.text = resources.getString(R.string.sk_gift_send_gift_no_data)
                mRvWishGiftDetail.visibility = View.GONE
            } else {
                mTvBottomTips.visibility = View.VISIBLE

                mGroupEmpty.visibility = View.GONE
                mRvWishGiftDetail.visibility = View.VISIBLE
            }

            // Ends the load-more footer state for every result, empty or not, before the new data
            // reaches the adapter.
            mRvWishGiftDetail.loadMoreComplete()
            mWishGiftDetailAdapter.setData(it)
        }

        mWishGiftProtectorVm.loadRankData(mUserGiftMenuInfo)
    }

    private fun onProtectorRankTitleClicked() {
        // The underline's visibility serves as the selected-tab state, so tapping the tab that is
        // already selected neither restyles nor reloads.
        if (mViewProtectorRankTitleLine.visibility == View.VISIBLE) {
            return
        }

        mTvProtectorRankTitle.setTextColor(TITLE_COLOR_SELECTED)
        mViewProtectorRankTitleLine.visibility = View.VISIBLE

        mTvWishTravelTitle.setTextColor(TITLE_COLOR_UNSELECTED)
        mViewWishTravelTitleLine.visibility = View.INVISIBLE

        mRvProtector.visibility = View.VISIBLE
        mRvWishGiftDetail.visibility = View.GONE

        // Ranking data is requested again on every switch to this tab, not cached by the dialog.
        mWishGiftProtectorVm.loadRankData(mUserGiftMenuInfo)
    }

    private fun onWishTravelTitleClicked() {
        // Same guard as the ranking tab: this underline being visible means the detail tab is
        // already selected.
        if (mViewWishTravelTitleLine.visibility == View.VISIBLE) {
            return
        }

        mTvWishTravelTitle.setTextColor(TITLE_COLOR_SELECTED)
        mViewWishTravelTitleLine.visibility = View.VISIBLE

        mTvProtectorRankTitle.setTextColor(TITLE_COLOR_UNSELECTED)
        mViewProtectorRankTitleLine.visibility = View.INVISIBLE

        mRvProtector.visibility = View.GONE
        mRvWishGiftDetail.visibility = View.VISIBLE

        // The detail list is refreshed from the view model each time this tab is entered; further
        // pages come through onLoadMore.
        mWishGiftProtectorVm.loadWishGiftDetailData()
    }

    private fun showLoading() {
        // The progress dialog is created lazily and kept for later show and hide calls.
        if (mProgressLoading == null) {
            mProgressLoading = ProgressDialogUtil()
        }
        mProgressLoading?.showLoading(context, null, false)
    }

    companion object {

        /**
         * The unselected colour is the same RGB value with an 0x80 alpha, which gives roughly half
         * opacity for the inactive tab.
         */
        private val TITLE_COLOR_SELECTED = Color.parseColor("#4D68CC")

        private val TITLE_COLOR_UNSELECTED = Color.parseColor("#804D68CC")

        @JvmStatic
        fun show(context: Context, userGiftMenuInfo: UserGiftMenuInfo) {
            FragmentUtil.show(context, WishGiftProtectorDialog(context, userGiftMenuInfo))
        }
    }
}
