/*
 * Supplies the views for the gift panel's top tabs to CustomExpandableTabAdapter, and only the
 * group tabs carry content. Each group view is inflated once, with its views cached in a
 * GroupViewHolder on the view's tag. On every bind the tab name, sort icon, text colour and
 * indicator are set from the SendGiftGroupTabModel, and child rows are blank placeholder views.
 */
package com.talvavia.snake.module.gift.send.tab

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.talvavia.snake.cmpgift.R
import com.talvavia.snake.lib.widget.multitab.CustomExpandableTabAdapter
import com.talvavia.snake.utils.ViewUtils

/**
 * 礼物赠送面板UI层顶部tab Adapter
 */
class SendGiftTabAdapter(
    context: Context, groupTabModelList: List<SendGiftGroupTabModel>
) : CustomExpandableTabAdapter<SendGiftGroupTabModel, SendGiftChildTabModel>(
    context,
    groupTabModelList,
    List(groupTabModelList.size) { emptyList() }
) {

    // The constructor gives every group an empty child list, so this returns only a bare View
    // whose tag holds a ChildViewHolder for reuse.
    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val holder: ChildViewHolder
        var contentView = convertView
        if (contentView != null) {
            holder = contentView.tag as ChildViewHolder
        } else {
            contentView = View(context)
            holder = ChildViewHolder(contentView)
            contentView.tag = holder
        }

        return contentView
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val holder: GroupViewHolder?
        var contentView = convertView
        if (contentView != null) {
            holder = contentView.tag as GroupViewHolder
        } else {
            contentView = LayoutInflater.from(context).inflate(R.layout.view_send_gift_view_group_tab, parent, false)
            holder = GroupViewHolder(contentView)
            contentView.tag = holder
        }

        val itemModel = getGroup(groupPosition)
        holder?.run {
            // isSelectable decides the look. When true, the tab uses selectTextColor and shows the
            // sort icon and indicator. When false, it uses unselectTextColor and sets both to
            // INVISIBLE, so they still keep their space in the layout.
            val selected = itemModel.isSelectable
            mTvTabName.text = itemModel.tabName
            mIvTabSort.setImageResource(itemModel.tabSortResId)
            if (selected) {
                mTvTabName.setTextColor(itemModel.selectTextColor)
                mIvTabSort.visibility = View.VISIBLE
                mIvTabSort.setImageResource(itemModel.tabSortResId)
                mViewIndicator.visibility = View.VISIBLE
            } else {
                mTvTabName.setTextColor(itemModel.unselectTextColor)
                mIvTabSort.visibility = View.INVISIBLE
                mViewIndicator.visibility = View.INVISIBLE
            }
        }
        return contentView!!
    }

    // Its fields are bound to the inflated group layout through ViewUtils.bind delegates.
    inner class GroupViewHolder(itemView: View) {
        val mTvTabName: TextView by ViewUtils.bind(itemView, R.id.tv_tab_name)
        val mIvTabSort: ImageView by ViewUtils.bind(itemView, R.id.iv_sort)
        val mViewIndicator: View by ViewUtils.bind(itemView, R.id.view_indicator)

    }

    inner class ChildViewHolder(itemView: View)
}
