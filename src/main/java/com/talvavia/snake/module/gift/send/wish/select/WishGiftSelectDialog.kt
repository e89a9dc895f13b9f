/*
 * Shows a dialog where the user picks a gift and a quantity for the wish slot at mIndex, or
 * deletes that slot's gift. The init block sets up a horizontal list of worth levels, a grid of
 * gifts and the next button, then hands off to initViewModel, which registers the observers and
 * starts loading. Clicking a worth level sorts the gifts. Clicking a gift records it as the
 * selection, and the next button is enabled only when the selected gift has a positive id. The
 * next button leads through a quantity dialog and a confirmation to an add or update call, and a
 * successful delete or publish result closes this dialog. SendGiftViewModel and WishGiftViewModel
 * come from the caller's provider, while WishGiftSelectViewModel is scoped to this dialog.
 */
package com.talvavia.snake.module.gift.send.wish.select

import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvavia.snake.cmpgift.R
import com.talvavia.snake.lib.util.framework.ToastUtil
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil
import com.talvavia.snake.lib.widget.recyclerview.ListItemDecoration
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel
import com.talvavia.snake.module.gift.send.SendGiftViewModel
import com.talvavia.snake.module.gift.send.base.dialog.BaseGiftSceneDialog
import com.talvavia.snake.module.gift.send.data.model.WishGiftSelectDisplayModel
import com.talvavia.snake.module.gift.send.data.model.WorthLevelDisplayModel
import com.talvavia.snake.module.gift.send.wish.WishGiftViewModel
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider
import com.talvavia.snake.utils.bind
import com.talvavia.snake.utils.click
import kotlin.jvm.JvmStatic
import kotlin.math.max

/**
 * mIndex is the slot index passed to every delete, add and update call. mTargetGiftId is passed to
 * loadData as mSetGiftId.
 */
class WishGiftSelectDialog(
    context: Context,
    private val mSkViewModelProvider: SKViewModelProvider,
    private val mIndex: Int,
    private val mTargetGiftId: Int
) : BaseGiftSceneDialog(context) {

    private val mRvWorthLevel by bind<RecyclerView>(R.id.rv_worth_level)
    private val mRvGift by bind<RecyclerView>(R.id.rv_gift)
    private val mIvNextBt by bind<ImageView>(R.id.iv_next_bt)

    private val mWorthLevelRvAdapter by lazy { WishGiftWorthLevelRvAdapter() }
    /**
     * Assigned in init rather than here because its constructor needs the dialog-scoped provider
     * created there.
     */
    private val mSelectRvAdapter: WishGiftSelectRvAdapter

    private val mSendGiftVm: SendGiftViewModel = mSkViewModelProvider[SendGiftViewModel::class.java]
    private val mWishGiftVm: WishGiftViewModel = mSkViewModelProvider[WishGiftViewModel::class.java]
    /**
     * Assigned in init from a provider of this dialog, so it is separate from the view models
     * taken from the caller's provider. It must be assigned before initViewModel runs, because
     * every observer is registered on it.
     */
    private val mWishGiftSelectVm: WishGiftSelectViewModel

    init {
        // View models scoped to this dialog
        val selectGiftScopeVmProvider = SKViewModelProvider.of(this)
        mWishGiftSelectVm = selectGiftScopeVmProvider[WishGiftSelectViewModel::class.java]

        // 稀有度的 RV
        mRvWorthLevel.apply {
            layoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            addItemDecoration(
                ListItemDecoration(
                    0,
                    resources.getDimensionPixelSize(R.dimen.qb_px_4),
                    0,
                    0
                )
            )
            adapter = mWorthLevelRvAdapter
        }
        mWorthLevelRvAdapter.setOnItemClickListener(::onWorthLevelItemClick)

        // 礼物的 RV
        val gridLayoutManager = GridLayoutManager(context, 5)
        mRvGift.layoutManager = gridLayoutManager
        mSelectRvAdapter = WishGiftSelectRvAdapter(selectGiftScopeVmProvider)
        mRvGift.adapter = mSelectRvAdapter
        mRvGift.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself first, so the column count is computed once; later
                // size changes do not recompute it.
                mRvGift.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Integer division gives the number of whole cells that fit. For example, a width
                // of 600 with a cell dimension of 112 gives 5 columns, so nothing changes; a width
                // of 100 gives 0, which max raises to 1.
                val spanCount = mRvGift.width / resources.getDimensionPixelSize(R.dimen.qb_px_112)
                if (spanCount != gridLayoutManager.spanCount) {
                    gridLayoutManager.spanCount = max(1, spanCount)
                }
            }
        })
        mSelectRvAdapter.setOnWishGiftDeleteListener { giftModel ->
            // 删除
            onDeleteWishGift(giftModel)
        }
        mSelectRvAdapter.setOnItemClickListener(::onGiftItemClick)

        mIvNextBt.click {
            // 查看下一个数量提示
            onNextBtClicked()
        }

        initViewModel()
    }

    private fun initViewModel() {
        mWishGiftSelectVm.observerShowToast {
            ToastUtil.show(it)
        }
        mWishGiftSelectVm.observerWorthLevelModelList { worthLevelList ->
            mWorthLevelRvAdapter.data = worthLevelList
        }
        mWishGiftSelectVm.observerDisplayGiftModelList { displayModelList ->
            mSelectRvAdapter.data = displayModelList
        }
        // A selection with id 0 or below disables the button, so onNextBtClicked cannot be reached
        // through it.
        mWishGiftSelectVm.observerGiftSelected { selectModel ->
            mIvNextBt.isEnabled = selectModel.id > 0
        }
        // On failure nothing happens here and the dialog stays open.
        mWishGiftSelectVm.observerDeleteWishGiftResult { success ->
            if (success) {
                ToastUtil.show(R.string.sk_gift_send_gift_wish_gift_deleted)
                close()
            }
        }
        mWishGiftSelectVm.observerPublishWishGiftResult { success ->
            if (success) {
                ToastUtil.show(R.string.sk_gift_send_gift_wish_gift_publish_success)
                close()
            }
        }

        // This runs after all observers are registered. It passes the caller's menu info, the ids
        // already set as wish gifts and the target gift id.
        mWishGiftSelectVm.loadData(
            userInfo = mSendGiftVm.userGiftMenuInfo,
            setWishGiftList = mWishGiftVm.getSetWishGiftIdList(),
            mSetGiftId = mTargetGiftId
        )
    }

    private fun onWorthLevelItemClick(
        view: View,
        data: WorthLevelDisplayModel
    ) {
        // Single selection: only the item equal to the clicked one is flagged.
        // notifyDataSetChanged redraws every row, because the previous selection's position is not
        // tracked.
        mWorthLevelRvAdapter.data.forEach {
            it.isSelected = it == data
        }
        mWorthLevelRvAdapter.notifyDataSetChanged()
        // Sorting is delegated to the view model using the clicked level.
        mWishGiftSelectVm.sortWishWorthLevel(data.worthLevel)
    }

    private fun onDeleteWishGift(giftModel: GiftModel) {
        // Deletion happens only after the user presses the right button of this confirmation. The
        // observerDeleteWishGiftResult observer shows the toast and closes the dialog on success.
        WishGiftTextTipsDialog.newBuilder(context)
            .setTips(
                resources.getString(R.string.sk_gift_senf_gift_wish_gift_delete_tips, giftModel.displayName)
            )
            .setLeftBtRes(R.drawable.ic_send_gift_bt_return)
            .setRightBtRes(R.drawable.ic_send_gift_bt_confirm)
            .setOnRightBtClickListener {
                mWishGiftSelectVm.deleteWishGift(mIndex, giftModel.id)
            }.show()
    }

    private fun onNextBtClicked() {
        // Returns silently when the view model has no selected gift.
        val selectGiftModel = mWishGiftSelectVm.getSelectGiftModel() ?: return
        val giftName = selectGiftModel.displayName
        WishGiftNumSelectDialog.show(context, giftName = giftName) { dialog, num ->
            WishGiftTextTipsDialog.newBuilder(context)
                .setTips(
                    resources.getString(R.string.sk_gift_senf_gift_wish_gift_select_confirm_tips, giftName, num)
                )
                .setLeftBtRes(R.drawable.ic_send_gift_bt_reselect)
                .setRightBtRes(R.drawable.ic_send_gift_bt_confirm)
                .setOnRightBtClickListener {
                    // The quantity dialog is closed only after the final confirmation, then the
                    // action is chosen.
                    dialog.close()
                    // mIsAddWishGift chooses between adding a gift to the slot and replacing the
                    // slot's gift.
                    if (mWishGiftSelectVm.mIsAddWishGift) {
                        // 添加礼物到坑位
                        mWishGiftSelectVm.addWishGift(mIndex, selectGiftModel.id, num)
                    } else {
                        // 修改坑位礼物
                        // 需要判断是不是已发布
                        val isPublishGift = mWishGiftVm.isWishGiftCanPublish(selectGiftModel.id)
                        // The update is sent only when isWishGiftCanPublish returns true for the
                        // chosen id; otherwise the user just gets a toast and the slot is left
                        // unchanged.
                        if (isPublishGift) {
                            mWishGiftSelectVm.updateWishGift(mIndex, selectGiftModel.id, num)
                        } else {
                            ToastUtil.show(R.string.sk_gift_send_gift_wish_gift_update_published)
                        }
                    }
                }.show()
        }
    }

    private fun onGiftItemClick(
        view: View,
        data: WishGiftSelectDisplayModel
    ) {
        // This uses the same single-selection pattern as the worth level list. The clicked model
        // is then posted to the view model, whose selection drives the next button.
        mSelectRvAdapter.data.forEach {
            it.isSelected = it == data
        }
        mSelectRvAdapter.notifyDataSetChanged()
        mWishGiftSelectVm.postGiftSelected(data.giftModel)
    }

    override fun getBgRes(): Int {
        return R.drawable.bg_send_gift_scene_dialog_size_614_346
    }

    override fun getConstraintContentLayout(): Int {
        return R.layout.dialog_send_gift_wish_gift_select
    }

    /**
     * Width and height in pixels, matching the background drawable returned by getBgRes.
     */
    override fun getBgSize(): Pair<Int, Int> {
        return Pair(
            resources.getDimensionPixelSize(R.dimen.qb_px_614),
            resources.getDimensionPixelSize(R.dimen.qb_px_346)
        )
    }

    override fun getTitle(): String {
        return resources.getString(R.string.sk_gift_wish_gift_select_title)
    }

    companion object {
        @JvmStatic
        fun show(
            context: Context,
            skViewModelProvider: SKViewModelProvider,
            index: Int,
            targetGiftId: Int
        ) {
            // The dialog is constructed and shown through FragmentUtil in one step. Callers use
            // this rather than the constructor directly.
            FragmentUtil.show(
                context,
                WishGiftSelectDialog(context, skViewModelProvider, index, targetGiftId)
            )
        }

        // Entry points for the Java item-click listener classes of this dialog
        @JvmStatic
        fun onWorthLevelItemClick(dialog: WishGiftSelectDialog, view: View, data: WorthLevelDisplayModel) =
            dialog.onWorthLevelItemClick(view, data)

        /**
         * Like onWorthLevelItemClick above, this only forwards to the private instance method of
         * the given dialog.
         */
        @JvmStatic
        fun onGiftItemClick(dialog: WishGiftSelectDialog, view: View, data: WishGiftSelectDisplayModel) =
            dialog.onGiftItemClick(view, data)
    }
}
