/*
 * Shows one owner's record list for one gift. A view model fetches the data and a recycler adapter
 * draws the rows. The init block runs when the dialog is constructed. It gets the view model, sets
 * up the list and registers three observers. show() then sends the request, so results always find
 * their observers in place. The view model sends three things: a toast message, the count that
 * fills the tips text, and the full row list, which replaces the adapter data.
 */
package com.talvavia.snake.module.user.gift.lightup.record

import android.content.Context
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talvavia.snake.lib.util.framework.ToastUtil
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentLayoutManager
import com.talvavia.snake.lib.widget.recyclerview.ListItemDecoration
import com.talvavia.snake.model.entity.baseEntity.Person
import com.talvavia.snake.model.entity.gift.GiftDetail
import com.talvavia.snake.module.gift.send.base.dialog.BaseGiftSceneLargeDialog
import com.talvavia.snake.profile.R
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider
import com.talvavia.snake.utils.ViewUtils

/**
 * 礼物点亮详情弹窗
 */
class GiftLightUpDetailRecordDialog(context: Context, private val mOwner: Person, private val mGiftId: Int, private val mGiftDetail: GiftDetail) : BaseGiftSceneLargeDialog(context) {

    override fun getConstraintContentLayout(): Int = R.layout.dialog_user_gift_light_up_detail_record

    override fun getTitle(): String {
        return resources.getString(R.string.sk_gift_detail_list_title)
    }

    private val mRvDetail: RecyclerView by ViewUtils.bind(this, R.id.rv_detail)
    private val mTvTips: TextView by ViewUtils.bind(this, R.id.tv_tips)


    private val mAdapter: GiftLightUpDetailRecordRvAdapter by lazy {
        GiftLightUpDetailRecordRvAdapter()
    }

    /**
     * Has no initializer here; the init block assigns it. That block runs after the bound views
     * and the lazy adapter are declared, so it can use both.
     */
    private val mViewModel: GiftLightUpDetailRecordViewModel

    /**
     * The request is sent on every show, not at construction, so showing the dialog again fetches
     * fresh data.
     */
    override fun show(manager: IFragmentLayoutManager<*>?) {
        super.show(manager)

        mViewModel.reqGiftRecord(mOwner, mGiftId, mGiftDetail)
    }

    companion object {
        @JvmStatic
        fun show(context: Context, owner: Person, giftId: Int, giftDetail: GiftDetail) {
            // Static entry point: it builds the dialog with all four arguments and lets
            // FragmentUtil display it in the given context.
            FragmentUtil.show(context, GiftLightUpDetailRecordDialog(context, owner, giftId, giftDetail))
        }
    }

    init {
        mViewModel = SKViewModelProvider.of(this).get(GiftLightUpDetailRecordViewModel::class.java)

        mRvDetail.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // The spacing comes from the qb_px_5 dimension of the list's own resources, so it scales
        // with screen density.
        val itemDecoration = ListItemDecoration(0, 0, mRvDetail.resources.getDimensionPixelSize(R.dimen.qb_px_5), RecyclerView.VERTICAL)
        mRvDetail.addItemDecoration(itemDecoration)
        mRvDetail.adapter = mAdapter

        mViewModel.observerShowToast { message -> ToastUtil.show(message) }
        // The tips string formats the viewer's own send count, for example 3, into the
        // sk_gift_detail_list_tips text.
        mViewModel.observerSelfSendNum { selfSendNum ->
            mTvTips.text = resources.getString(R.string.sk_gift_detail_list_tips, selfSendNum)
        }
        mViewModel.observerRecordList { listItems -> mAdapter.data = listItems }
    }
}
