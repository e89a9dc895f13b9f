/*
 * Shows a large gift-scene dialog that lists Person entries from FriendShareViewModel, so the
 * caller's ShareChatViewModel can share to one of them. Construction runs initView before
 * initData. initView gives the RecyclerView its layout manager, spacing and adapter. initData then
 * obtains the view model, registers an observer that switches between the list and an empty
 * layout, and starts the load with reqFriendList. A click on a row's child passes that Person to
 * shareToFriend.
 */
package com.talvavia.snake.module.user.gift.lightup.help

import android.content.Context
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil
import com.talvavia.snake.lib.widget.recyclerview.ListItemDecoration
import com.talvavia.snake.module.gift.send.base.dialog.BaseGiftSceneLargeDialog
import com.talvavia.snake.module.share.ShareChatViewModel
import com.talvavia.snake.module.share.friend.FriendShareViewModel
import com.talvavia.snake.profile.R
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider
import com.talvavia.snake.utils.ViewUtils

class GiftFriendShareDialog(
    context: Context,
    private val mShareViewModel: ShareChatViewModel) : BaseGiftSceneLargeDialog(context) {
    /**
     * Assigned in initData, so reading it before init has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mViewModel: FriendShareViewModel

    private val mRvFriendList: RecyclerView by ViewUtils.bind(this, R.id.rv_friend_list)
    private val mLayoutEmpty: FrameLayout by ViewUtils.bind(this, R.id.layout_empty)

    private val mAdapter: GiftFriendShareRvAdapter by lazy { GiftFriendShareRvAdapter() }

    /**
     * initView runs first so the adapter is already attached when the observer registered in
     * initData delivers a list.
     */
    init {
        initView()
        initData()
    }

    private fun initData() {
        mViewModel = SKViewModelProvider.of(this).get(FriendShareViewModel::class.java)
        // An empty list hides the RecyclerView and shows the empty layout, but it does not call
        // setData, so the adapter keeps whatever rows it held before.
        mViewModel.observerFriendList { people ->
            if (people.isNotEmpty()) {
                mRvFriendList.visibility = View.VISIBLE
                mLayoutEmpty.visibility = View.GONE
                mAdapter.setData(people)
            } else {
                mRvFriendList.visibility = View.GONE
                mLayoutEmpty.visibility = View.VISIBLE
            }
        }
        mViewModel.reqFriendList()
    }

    private fun initView() {
        mRvFriendList.layoutManager = LinearLayoutManager(mRvFriendList.context, RecyclerView.VERTICAL, false)
        // The qb_px_5 dimension, converted to whole pixels, is given to ListItemDecoration as the
        // spacing for this vertical list.
        mRvFriendList.addItemDecoration(ListItemDecoration(0, 0, mRvFriendList.resources.getDimensionPixelSize(R.dimen.qb_px_5), RecyclerView.VERTICAL))
        mRvFriendList.adapter = mAdapter

        // The first lambda argument is ignored, and only the Person of the clicked row is
        // forwarded.
        mAdapter.setOnItemChildClickListener { _, person ->
            mShareViewModel.shareToFriend(person) }
    }

    override fun getConstraintContentLayout():Int {
        return R.layout.dialog_user_gift_share_friend
    }

    override fun getTitle(): String {
        return resources.getString(R.string.sk_gift_share_firend_title)
    }

    companion object {
        @JvmStatic
        fun show(context: Context, viewModel: ShareChatViewModel) {
            FragmentUtil.show(context, GiftFriendShareDialog(context, viewModel))
        }
    }
}
