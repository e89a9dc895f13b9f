/*
 * Dialog that lists the user's friends with a share button on each row. A tap shares to that
 * friend through the caller's ShareChatViewModel. init first sets up the list and click handling,
 * then creates its own FriendShareViewModel, observes the friend list and requests it, and
 * switches between the list and an empty-state layout. When it finishes, it can clear the caller's
 * view model.
 */
package com.talvavia.snake.module.share.friend

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvavia.snake.cmpchat.R
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil
import com.talvavia.snake.lib.widget.recyclerview.ListItemDecoration
import com.talvavia.snake.module.share.ShareChatViewModel
import com.talvavia.snake.ui.dialog.v1.DialogCustomSizeFragment
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider
import com.talvavia.snake.utils.ViewUtils

@SuppressLint("ViewConstructor")
class FriendShareDialog(context: Context,
                        private val mShareViewModel: ShareChatViewModel,
                        private val mFinishClearVm: Boolean) : DialogCustomSizeFragment(context) {

    /**
     * Assigned in initData, which init calls after initView.
     */
    private lateinit var mViewModel: FriendShareViewModel

    private val mRvFriendList by ViewUtils.bind<RecyclerView>(this, R.id.rv_friend_list)

    private val mLayoutEmpty by ViewUtils.bind<FrameLayout>(this, R.id.layout_empty)

    private val mAdapter by lazy {
        FriendShareTypeRvAdapter()
    }

    init {
        // View setup comes before initData, so the adapter and layout manager are already attached
        // when the first friend list arrives.
        initView()
        initData()
    }

    private fun initData() {
        // Obtained through SKViewModelProvider for this dialog, unlike the share view model, which
        // is passed in.
        mViewModel = SKViewModelProvider.of(this).get(FriendShareViewModel::class.java)

        mViewModel.observerFriendList {
            // An empty list shows the empty layout but leaves the adapter's earlier data in place.
            // A non-empty list replaces it.
            if (it.isNotEmpty()) {
                mRvFriendList.visibility = View.VISIBLE
                mLayoutEmpty.visibility = View.GONE
                mAdapter.setData(it)
            }else {
                mRvFriendList.visibility = View.GONE
                mLayoutEmpty.visibility = View.VISIBLE
            }
        }

        mViewModel.reqFriendList()

    }

    private fun initView() {
        title.text = resources.getString(R.string.sk_chat_share_to_friend)

        setContentSize(resources.getDimensionPixelSize(R.dimen.qb_px_480),
            resources.getDimensionPixelSize(R.dimen.qb_px_273))

        setOnClickCloseCallBack {
            close()
        }

        mRvFriendList.layoutManager = LinearLayoutManager(mRvFriendList.context,
            LinearLayoutManager.VERTICAL, false)
        mRvFriendList.addItemDecoration(
            ListItemDecoration(0, 0, mRvFriendList.resources.getDimensionPixelSize(R.dimen.qb_px_5),
                1))
        mRvFriendList.adapter = mAdapter

        // The clicked view is ignored and only the row's Person is passed on. The dialog stays
        // open after a share, so several friends can be tapped.
        mAdapter.setOnItemChildClickListener { button, data ->
            mShareViewModel.shareToFriend(data)
        }
    }

    override fun finish() {
        // The view model is cleared only when show was called with finishClearVm set to true.
        if (mFinishClearVm) {
            mShareViewModel.clear()
        }
        super.finish()
    }

    override fun onCreateLayoutId(): Int = R.layout.dialog_chat_friend_share

    companion object {
        @JvmStatic
        fun show(context: Context,
                 viewModel: ShareChatViewModel,
                 finishClearVm: Boolean = false) {
            FragmentUtil.show(context, FriendShareDialog(context, viewModel, finishClearVm))
        }
    }
}
