/*
 * Shows a dialog that lists share channels in a horizontal list. A tap either opens a follow-up
 * picker dialog or shares directly through ShareChatViewModel. Construction does all the setup:
 * the init block gets both view models, gives the message sender to the share view model, builds
 * the view, and subscribes to the channel list, the loading flag and the share result before it
 * requests the channel list. Each share result shows a toast and notifies the optional
 * IShareCallback, and a success also asks FragmentHelper to finish this dialog.
 */
package com.talvavia.snake.module.share

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvavia.snake.cmpchat.R
import com.talvavia.snake.lib.util.framework.ToastUtil
import com.talvavia.snake.lib.util.thread.MainHandlerUtil
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil
import com.talvavia.snake.lib.widget.recyclerview.ListItemDecoration
import com.talvavia.snake.module.share.broadcast.BroadcastShareDialog
import com.talvavia.snake.module.share.friend.FriendShareDialog
import com.talvavia.snake.ui.dialog.v1.DialogCustomSizeFragment
import com.talvavia.snake.ui.widget.progressdialog.ProgressDialogUtil
import com.talvavia.snake.uiframework.fragment.FragmentHelper
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider
import com.talvavia.snake.utils.ViewUtils
import kotlin.jvm.JvmStatic

/**
 * 聊天内容分享弹窗
 * @param context 上下文
 * @param chatMsgSender 分享消息的发送者
 */
@SuppressLint("ViewConstructor")
class ShareChatDialog(context: Context, chatMsgSender: IChatMsgSender) :
    DialogCustomSizeFragment(context) {

    companion object {
        /**
         * Item click of the share-type list (ShareChatItemClickListener): opens the friend or
         * broadcast picker, or shares to clan or world at once.
         */
        @JvmStatic
        fun onItemClick(dialog: ShareChatDialog, view: View?, type: Int) {
            // Friend and broadcast open their own dialogs and pass this dialog's
            // ShareChatViewModel instance, while clan and world share at once; any other type is
            // ignored.
            when (type) {
                ShareChatDef.SHARE_TYPE_FRIEND -> {
                    FriendShareDialog.show(dialog.context, dialog.mShareViewModel)
                }

                ShareChatDef.SHARE_TYPE_BROADCAST -> {
                    BroadcastShareDialog.show(dialog.context, dialog.mShareViewModel)
                }

                ShareChatDef.SHARE_TYPE_CLAN -> {
                    // 分享到公会
                    dialog.mShareViewModel.shareToClan()
                }

                ShareChatDef.SHARE_TYPE_WORLD -> {
                    // 分享到世界
                    dialog.mShareViewModel.shareToWorld()
                }
            }
        }

        @JvmStatic
        fun show(
            context: Context,
            chatMsgSender: IChatMsgSender,
            shareCallback: IShareCallback? = null
        ) {
            // Constructing the dialog already runs init, which registers the observers and
            // requests the channel list; the callback is assigned only afterwards, so it is still
            // null during init.
            val dialog = ShareChatDialog(context, chatMsgSender)
            dialog.mShareCallback = shareCallback
            FragmentUtil.show(context, dialog)
        }
    }

    interface IShareCallback {
        /**
         * 分享成功回调
         * @param any 由分享渠道透出，分享时传入
         */
        fun onSuccess(type: Int, any: Any? = null)

        /**
         * 分享失败回调
         */
        fun onFailure(msg: String?)
    }

    // 分享渠道列表
    private val mRvShareType: RecyclerView by ViewUtils.bind(this, R.id.rv_share_type)
    /**
     * The adapter is created on first use, which happens in initView when it is attached to the
     * RecyclerView.
     */
    private val mAdapter: ShareTypeRvAdapter by lazy { ShareTypeRvAdapter() }

    private val mViewModel: ShareTypeViewModel

    private val mShareViewModel: ShareChatViewModel

    private var mProgressLoading: ProgressDialogUtil? = null

    /**
     * The callback is optional and is assigned only in show; every call goes through ?., so when
     * it is null the notification is skipped.
     */
    private var mShareCallback: IShareCallback? = null

    init {
        // Both view models come from the same provider, which is scoped to this dialog. The sender
        // is set before initView, so it is in place before the item click listener is attached.
        val skViewModelProvider = SKViewModelProvider.of(this)
        mViewModel = skViewModelProvider.get(ShareTypeViewModel::class.java)
        mShareViewModel = skViewModelProvider.get(ShareChatViewModel::class.java)
        mShareViewModel.setChatMsgSender(chatMsgSender)

        // View setup runs before initData, so the RecyclerView already has its adapter when
        // setData receives the channel list.
        initView()
        initData()
    }

    private fun initData() {
        mViewModel.observerShareTypeList { data ->
            mAdapter.setData(data)
        }
        // The request is sent after the list observer is registered, so the response has a
        // subscriber.
        mViewModel.reqShareType()

        // 加载状态
        mShareViewModel.observerShowLoading {
            if (it) {
                showLoading()
            } else {
                hideLoading()
            }
        }

        mShareViewModel.observerShareResult { data ->
            val type = data.first
            val result = data.second
            // Success and SuccessWithData are handled the same way, except that SuccessWithData
            // also passes its payload to onSuccess.
            when (result) {
                ShareChatViewModel.ShareResult.Success, is ShareChatViewModel.ShareResult.SuccessWithData -> {
                    ToastUtil.show(resources.getString(R.string.sk_chat_share_success_msg))
                    // The finish request for this dialog is made before the callback is notified.
                    FragmentHelper.finishTargetAndTopFragment(context, ShareChatDialog::class.java)
                    if (result is ShareChatViewModel.ShareResult.SuccessWithData) {
                        mShareCallback?.onSuccess(type, result.any)
                    } else {
                        mShareCallback?.onSuccess(type)
                    }
                }

                else -> {
                    // Any result that is not a success is cast to Error, so a result of any other
                    // type would throw ClassCastException here.
                    val msg = (result as ShareChatViewModel.ShareResult.Error).msg
                    ToastUtil.show(resources.getString(R.string.sk_chat_share_err_msg, msg))
                    mShareCallback?.onFailure(msg)
                }
            }
        }
    }

    override fun onCreateLayoutId(): Int {
        return R.layout.dialog_chat_share
    }

    private fun initView() {
        title.text = resources.getString(R.string.sk_chat_share_dialog_title)

        // The content size is read from dimension resources and applied in pixels.
        val width = resources.getDimensionPixelSize(R.dimen.qb_px_400)
        val height = resources.getDimensionPixelSize(R.dimen.qb_px_230)
        setContentSize(width, height)

        setOnClickCloseCallBack {
            close()
        }

        with(mRvShareType) {
            layoutManager = LinearLayoutManager(
                context,
                RecyclerView.HORIZONTAL,
                false
            )

            // The divider color is ARGB with alpha 0x3f, which is about 25% opacity, and its
            // thickness comes from the qb_px_1 dimension.
            addItemDecoration(
                ListItemDecoration(
                    Color.parseColor("#3f7aaaed"),
                    resources.getDimensionPixelSize(R.dimen.qb_px_1),
                    0,
                    0
                )
            )
            adapter = mAdapter
        }

        // 点击分享渠道
        mAdapter.setOnItemClickListener(ShareChatItemClickListener(this))
    }

    private fun hideLoading() {
        // The hide runs on the UI thread. The null and isShowing checks make it a no-op when no
        // loader is visible, including when showLoading never ran.
        MainHandlerUtil.runOnUiThread {
            if (mProgressLoading != null && mProgressLoading!!.isShowing) {
                mProgressLoading!!.hideLoading()
            }
        }
    }

    private fun showLoading() {
        MainHandlerUtil.runOnUiThread {
            // The loader is created on the first show and reused afterwards, so hideLoading always
            // acts on the same instance.
            if (mProgressLoading == null) {
                mProgressLoading = ProgressDialogUtil()
            }
            mProgressLoading!!.showLoading(context, null, false)
        }
    }
}
