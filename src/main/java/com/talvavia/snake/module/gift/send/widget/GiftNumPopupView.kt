/*
 * Shows a two-column popup grid of gift quantity choices above an anchor view. The companion keeps
 * at most one popup in mKeepOnlyOneInstance. show dismisses any existing popup, then builds a
 * fresh view and BasePopupWindow and records it. Its dismiss listener clears that slot, unselects
 * the anchor and forwards to the caller's listener. Item clicks pass through handleItemClick,
 * which reports the pick and closes the popup, except for an "all" entry with no positive count.
 */
package com.talvavia.snake.module.gift.send.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvavia.snake.cmpgift.R
import com.talvavia.snake.module.gift.send.data.model.GiftNumDisplayModel
import com.talvavia.snake.ui.dialog.BasePopupWindow
import com.talvavia.snake.ui.widget.recyclerview.BaseViewHolder
import com.talvavia.snake.utils.ViewUtils

class GiftNumPopupView : ConstraintLayout {
    private val mRvGiftNum: RecyclerView by ViewUtils.bind(this, R.id.rv_gift_num)
    /**
     * Lazy, so the adapter is created on first use inside the constructor.
     */
    private val mAdapter: GiftNumRvAdapter by lazy {
        GiftNumRvAdapter()
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context, attrs, defStyleAttr
    ) {
        inflate(context, R.layout.view_send_gift_num_pop, this)
        setBackgroundResource(R.drawable.bg_send_gift_num_pop)

        mRvGiftNum.layoutManager = GridLayoutManager(context, 2)
        mRvGiftNum.adapter = mAdapter
    }

    companion object {
        private var mKeepOnlyOneInstance: BasePopupWindow? = null

        fun dismiss() {
            mKeepOnlyOneInstance?.dismiss()
            mKeepOnlyOneInstance = null
        }

        fun isShowing() = mKeepOnlyOneInstance?.isShowing ?: false

        fun handleItemClick(onItemClickListener: BaseViewHolder.OnItemClickListener<GiftNumDisplayModel>, itemView: View, model: GiftNumDisplayModel) {
            // Decided before the callback runs; for example, isAll with giftNum 0 keeps the popup
            // open, while giftNum 5 closes it.
            val isDismiss = !(model.isAll && model.giftNum <= 0)
            onItemClickListener.onItemClick(itemView, model)

            // 选择“全部”且数量无效(<=0)时不关闭弹窗
            if (isDismiss) {
                dismiss()
            }
        }

        @JvmStatic
        @JvmOverloads
        fun show(
            context: Context,
            anchor: View,
            numList: List<GiftNumDisplayModel>,
            onItemClickListener: BaseViewHolder.OnItemClickListener<GiftNumDisplayModel>,
            listener: PopupWindow.OnDismissListener? = null
        ) {
            if (mKeepOnlyOneInstance != null) {
                dismiss()
            }
            // The anchor stays selected while the popup is up; the dismiss listener clears it.
            anchor.isSelected = true
            val width = context.resources.getDimensionPixelSize(R.dimen.qb_px_118)
            val height = context.resources.getDimensionPixelSize(R.dimen.qb_px_121)
            val view = GiftNumPopupView(context)
            view.mAdapter.setData(numList)
            view.mAdapter.setOnItemClickListener(
                BaseViewHolder.OnItemClickListener<GiftNumDisplayModel> { itemView, model ->
                    handleItemClick(onItemClickListener, itemView, model)
                }
            )
            val popWindow = BasePopupWindow(view, width, height).apply {
                // Focusable together with outside-touchable lets an outside tap or the back key
                // close the popup, which runs the dismiss listener.
                isFocusable = true
                isOutsideTouchable = true
                this.setOnDismissListener {
                    anchor.isSelected = false
                    mKeepOnlyOneInstance = null
                    listener?.onDismiss()
                }
            }
            mKeepOnlyOneInstance = popWindow
            val location = intArrayOf(0, 0)
            anchor.getLocationOnScreen(location)
            // x centres the popup on the anchor: an anchor at x 100 and 40 wide, with a popup 118
            // px wide, gives 100 - 39 = 61. y puts the popup's bottom qb_px_13 above the anchor's
            // top.
            popWindow.showAtLocation(
                anchor, Gravity.NO_GRAVITY,
                location[0] - (width - anchor.width) / 2,
                location[1] - (height + context.resources.getDimensionPixelSize(R.dimen.qb_px_13))
            )
        }
    }
}
