/*
 * Shows a dialog that asks other people to help light up a gift by sharing it, and styles the card
 * from the gift's worth level. In init it takes three view models from one provider scoped to the
 * dialog and installs a GiftShareMsgSender on the share view model. It also wires a horizontal
 * list of share channels and registers observers before any data is requested. show() then starts
 * two loads, the share channel codes and the gift model, and their results arrive through those
 * observers. A channel click goes through GiftLightUpHelpClickListener into onShareTypeClick,
 * which calls the same ShareChatViewModel. That view model's loading flag drives a progress
 * dialog, and its result pair drives the toasts, the closing of the dialog and the event reports.
 */
package com.talvavia.snake.module.user.gift.lightup.help

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvavia.snake.assembly.internal.AssemblyServer
import com.talvavia.snake.assembly.module.comm.ICommAssembly
import com.talvavia.snake.lib.util.framework.ToastUtil
import com.talvavia.snake.lib.util.thread.MainHandlerUtil
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentLayoutManager
import com.talvavia.snake.lib.widget.recyclerview.ListItemDecoration
import com.talvavia.snake.model.entity.baseEntity.Person
import com.talvavia.snake.model.entity.gift.GiftDetail
import com.talvavia.snake.module.share.ShareChatDef
import com.talvavia.snake.module.share.ShareChatViewModel
import com.talvavia.snake.module.share.ShareTypeViewModel
import com.talvavia.snake.module.user.gift.data.GiftIllustrationDefine
import com.talvavia.snake.profile.R
import com.talvavia.snake.report.EventBuilder
import com.talvavia.snake.system.image.ImageLoaderUtil
import com.talvavia.snake.ui.widget.progressdialog.ProgressDialogUtil
import com.talvavia.snake.uiframework.fragment.AutoBindDialogFragmentBase
import com.talvavia.snake.uiframework.fragment.FragmentHelper
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider
import com.talvavia.snake.utils.ViewUtils
import kotlin.jvm.JvmStatic

/**
 * 点亮 点亮礼物求助分享
 */
class GiftLightUpHelpDialog(
    context: Context,
    private val mOwner: Person,
    private val mGiftId: Int,
    private val mGiftDetail: GiftDetail
) : AutoBindDialogFragmentBase(context) {


    /**
     * Each view is found by id in the layout that inflateId returns.
     */
    private val mIvBg: ImageView by ViewUtils.bind(this, R.id.iv_bg)
    private val mIvClose: ImageView by ViewUtils.bind(this, R.id.iv_close)
    private val mIvWorthLevel: ImageView by ViewUtils.bind(this, R.id.iv_worth_level)
    private val mIvGiftImg: ImageView by ViewUtils.bind(this, R.id.iv_gift_img)
    private val mTvGiftName: TextView by ViewUtils.bind(this, R.id.tv_gift_name)
    private val mViewLine: View by ViewUtils.bind(this, R.id.view_line)
    private val mTvGiftCharm: TextView by ViewUtils.bind(this, R.id.iv_gift_charm_title)
    private val mTvGiftCharmValue: TextView by ViewUtils.bind(this, R.id.tv_charm_value)
    private val mRvShareType: RecyclerView by ViewUtils.bind(this, R.id.rv_share_type)

    /**
     * The view models are assigned once in init, before any observer or click can reach them.
     */
    private val mHelpVm: GiftLightUpHelpViewModel
    private val mShareTypeVm: ShareTypeViewModel
    private val mShareVm: ShareChatViewModel
    private val mTypeAdapter: GiftLightUpHelpRvAdapter

    private var mProgressLoading: ProgressDialogUtil? = null

    init {
        // All three view models come from the same provider, so the sub-dialogs opened from
        // onShareTypeClick work on this dialog's mShareVm instance.
        val provider = SKViewModelProvider.of(this)
        mHelpVm = provider.get(GiftLightUpHelpViewModel::class.java)
        mShareTypeVm = provider.get(ShareTypeViewModel::class.java)
        mShareVm = provider.get(ShareChatViewModel::class.java)

        // This sender has to be in place before any share runs, because it is what adds the owner
        // uid, gift id and gift name to the shared message.
        mShareVm.setChatMsgSender(GiftShareMsgSender(mOwner, mGiftId, mGiftDetail))


        mIvClose.setOnClickListener { close() }

        mRvShareType.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // The qb_px_4 dimension is the only nonzero argument, so it sets the gap between the
        // channel items.
        mRvShareType.addItemDecoration(
            ListItemDecoration(
                0,
                mRvShareType.resources.getDimensionPixelSize(R.dimen.qb_px_4),
                0, 0
            )
        )
        mTypeAdapter = GiftLightUpHelpRvAdapter()
        mRvShareType.adapter = mTypeAdapter
        // The listener gets the dialog itself, so the static onShareTypeClick can reach its
        // private mShareVm.
        mTypeAdapter.setOnItemClickListener(GiftLightUpHelpClickListener(context, this))

        // The observers are registered here in init, ahead of the requests made in show(), so the
        // first results are not missed.
        mShareTypeVm.observerShareTypeList {
            mTypeAdapter.setData(it)
        }
        // Both loading helpers post to the UI thread, so this flag can be delivered from any
        // thread.
        mShareVm.observerShowLoading {
            if (it) {
                showLoading()
            } else {
                hideLoading()
            }
        }
        // The payload is a pair: the share channel code and the ShareResult.
        mShareVm.observerShareResult {
            val type = it.first
            val result = it.second
            // A plain Success is reported with an empty target id, because there is no chosen
            // recipient to send.
            if (result == ShareChatViewModel.ShareResult.Success) {
                ToastUtil.show(resources.getString(com.talvavia.snake.cmpchat.R.string.sk_chat_share_success_msg))
                // This closes this dialog and any fragment above it, such as a friend picker
                // opened from here.
                FragmentHelper.finishTargetAndTopFragment(context, GiftLightUpHelpDialog::class.java)
                // 求助 上报
                EventBuilder("AskForGift")
                    .addParam("gift_id", mGiftId)
                    .addParam("channel", ShareChatDef.parseStrType(type))
                    .addParam("target_id", "")
                    .execute(4)

                // 分享 上报
                EventBuilder("InAppShare")
                    .addParam("detail", mGiftId)
                    .addParam("share_channel", ShareChatDef.parseStrType(type))
                    .addParam("target_uid", "")
                    .addParam("source", "activity_charmtrip_20231115")
                    .execute(4)
            } else if (result is ShareChatViewModel.ShareResult.SuccessWithData) {
                // SuccessWithData always shows the toast and closes the dialog. Events are
                // reported only when the data is a String and the code is 1, the friend share, and
                // that string becomes the target id.
                ToastUtil.show(resources.getString(com.talvavia.snake.cmpchat.R.string.sk_chat_share_success_msg))
                FragmentHelper.finishTargetAndTopFragment(context, GiftLightUpHelpDialog::class.java)
                // 求助 上报
                val data = result.any
                if (data is String && type == 1) {
                    EventBuilder("AskForGift")
                        .addParam("gift_id", mGiftId)
                        .addParam("channel", ShareChatDef.parseStrType(type))
                        .addParam("target_id", data)
                        .execute(4)
                    // 分享 上报
                    EventBuilder("InAppShare")
                        .addParam("detail", mGiftId)
                        .addParam("share_channel", ShareChatDef.parseStrType(type))
                        .addParam("target_uid", data)
                        .addParam("source", "activity_charmtrip_20231115")
                        .execute(4)
                }

            } else {
                // Any result that is neither Success nor SuccessWithData is cast to Error, and its
                // msg is filled into the error string.
                val msg = (result as ShareChatViewModel.ShareResult.Error).msg
                ToastUtil.show(resources.getString(com.talvavia.snake.cmpchat.R.string.sk_chat_share_err_msg, msg))
            }
        }

        // The worth level picks the card background, the divider line color and the title color.
        // The title color also goes to the adapter, so the channel labels match the charm title.
        mHelpVm.observerGiftModel {
            val worthLevel = it.goodInfoModel.worth_level
            val bgRes = GiftIllustrationDefine.getLightUpCardBgRes(worthLevel)
            val titleColor = GiftIllustrationDefine.getLightUpCardTitleTextColor(worthLevel)
            val lineColor = GiftIllustrationDefine.getLightUpCardTitleLineColor(worthLevel)
            mIvBg.setImageResource(bgRes)
            mViewLine.setBackgroundColor(lineColor)
            mTvGiftCharm.setTextColor(titleColor)
            mTypeAdapter.setTextColor(titleColor)

            val worthLevelIcon = GiftIllustrationDefine.getWorthLevelIcon(it.goodInfoModel.worth_level)
            ImageLoaderUtil.loadNormalImage(worthLevelIcon, mIvWorthLevel)

            // A model with no info loads an empty url instead of null.
            val url = it.info?.illustrationUrl ?: ""
            ImageLoaderUtil.loadNormalImage(url, mIvGiftImg)
            mTvGiftName.text = it.name
            // This shows whatever getCharmValue returns for the argument 1.
            mTvGiftCharmValue.text = it.getCharmValue(1).toString()
            // The preview opens the model's own id, which comes from the repo lookup of mGiftId.
            mIvGiftImg.setOnClickListener { _ ->
                AssemblyServer.get(ICommAssembly::class.java).showNewPreView(context, it.id, 9, null, null)
            }
        }
    }

    override fun inflateId(): Int {
        return R.layout.dialog_user_gift_light_up_help
    }

    /**
     * Both requests are sent only after super.show. Each call to show sends them again.
     */
    override fun show(manager: IFragmentLayoutManager<*>?) {
        super.show(manager)

        mShareTypeVm.reqShareType()
        mHelpVm.loadGiftModel(mGiftId)
    }

    /**
     * This does nothing if the progress dialog was never created or is already hidden.
     */
    private fun hideLoading() {
        MainHandlerUtil.runOnUiThread {
            if (mProgressLoading != null && mProgressLoading!!.isShowing) {
                mProgressLoading!!.hideLoading()
            }
        }
    }

    /**
     * The progress dialog is created on first use and reused afterwards. The flag false is passed
     * to showLoading unchanged.
     */
    private fun showLoading() {
        MainHandlerUtil.runOnUiThread {
            if (mProgressLoading == null) mProgressLoading = ProgressDialogUtil()
            mProgressLoading!!.showLoading(context, null, false)
        }
    }


    companion object {
        /**
         * Item click of the share-type list (GiftLightUpHelpClickListener). Type codes 1 to 4 match
         * the icons and labels in GiftLightUpHelpRvAdapter. Any other code does nothing.
         */
        @JvmStatic
        fun onShareTypeClick(context: Context, dialog: GiftLightUpHelpDialog, view: View?, type: Int) {
            // Codes 1 and 2 open a picker dialog that shares through this dialog's mShareVm. Codes
            // 3 and 4 share at once.
            when (type) {
                1 -> GiftFriendShareDialog.show(context, dialog.mShareVm)
                2 -> GiftBroadcastShareDialog.show(context, dialog.mShareVm)
                3 -> dialog.mShareVm.shareToClan()
                4 -> dialog.mShareVm.shareToWorld()
                else -> {}
            }
        }

        /**
         * This is the entry point: it builds the dialog and shows it through FragmentUtil.
         */
        @JvmStatic
        fun show(context: Context, owner: Person, giftId: Int, giftDetail: GiftDetail) {
            val dialog = GiftLightUpHelpDialog(context, owner, giftId, giftDetail)
            FragmentUtil.show(context, dialog)
        }
    }
}
