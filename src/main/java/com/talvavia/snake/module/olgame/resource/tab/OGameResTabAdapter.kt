/*
 * Turns OGameResTabData into two parallel lists, one of group tab models and one of child tab
 * models, and shows them as a two-level expandable list. setData builds both lists in the same
 * order, so the child list at index i belongs to group i. The view methods reuse recycled rows
 * through holders kept in each row's tag. They style titles by whether the model is selectable,
 * and they show a group's red dot from the optional redDotData map, which is keyed by tab id.
 */
package com.talvavia.snake.module.olgame.resource.tab

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.talvavia.snake.R
import com.talvavia.snake.lib.widget.multitab.CustomExpandableTabAdapter
import com.talvavia.snake.model.entity.game.resource.OGameResChildTabModel
import com.talvavia.snake.model.entity.game.resource.OGameResGroupTabModel
import com.talvavia.snake.model.entity.game.resource.OGameResTabData
import com.talvavia.snake.utils.AssertUtils
import com.talvavia.snake.utils.ViewUtils

class OGameResTabAdapter(context: Context) : CustomExpandableTabAdapter<OGameResGroupTabModel, OGameResChildTabModel>(
    context,
    ArrayList<OGameResGroupTabModel>(),
    ArrayList<List<OGameResChildTabModel>>()) {

    /**
     * Maps group tab ids to whether that group shows a red dot. When the map is null or has no
     * entry for an id, no dot is shown. Assigning the map redraws the list.
     */
    var redDotData : HashMap<Long,Boolean>? = null
        internal set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * A child row is inflated only when no recycled view is passed in. Otherwise the holder is
     * read back from the tag set at inflation, so a reused view must have come from this method.
     */
    override fun getChildView(
        groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?
    ): View {
        val childHolder: ChildViewHolder

        var newConvertView = convertView
        if (newConvertView == null) {
            newConvertView = LayoutInflater.from(this.context).inflate(R.layout.item_ogame_res_second_tab_view, parent, false)
            childHolder = ChildViewHolder(newConvertView)
            newConvertView.tag = childHolder
        } else {
            childHolder = newConvertView.tag as ChildViewHolder
        }

        val child = getChild(groupPosition, childPosition)
        // Selectable children show the selected icon and the first title colour. Other children
        // hide the icon and use the second colour.
        childHolder.ivSelected.visibility = if (child.isSelectable) View.VISIBLE else View.GONE
        childHolder.tvTitle.apply {
            text = child.title
            setTextColor(AssertUtils.convertColor(if (child.isSelectable) "#ffffff" else "#99ffffff"))
        }

        return newConvertView!!
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        val groupHolder: GroupViewHolder
        var newConvertView = convertView

        if (newConvertView == null) {
            newConvertView = LayoutInflater.from(this.context).inflate(R.layout.item_ogame_res_first_tab_view, parent, false)
            groupHolder = GroupViewHolder(newConvertView)
            newConvertView.tag = groupHolder
        } else {
            groupHolder = newConvertView.tag as GroupViewHolder
        }

        val groupModel = getGroup(groupPosition)
        // Every group except the last shows a bottom divider. With three groups, positions 0 and 1
        // show it and position 2 hides it.
        groupHolder.viewBottomDivider.visibility = if (groupPosition < groupCount - 1) View.VISIBLE else View.GONE
        groupHolder.ivSelected.visibility = if (groupModel.isSelectable) View.VISIBLE else View.GONE
        groupHolder.tvTitle.apply {
            text = groupModel.title
            setTextColor(AssertUtils.convertColor(if (groupModel.isSelectable) "#ffffff" else "#99ffffff"))
        }
        groupHolder.ivIndicator.apply {
            visibility = if (groupModel.hasChildTab()) View.VISIBLE else View.GONE
            isSelected = isExpanded
        }

        // The dot is reset first because the row may be recycled from a group whose dot was
        // visible. Only an explicit true entry for this tab id turns it back on.
        groupHolder.ivRedDot.visibility = View.GONE
        this.redDotData?.let {
            if (null != it[groupModel.tabId]) {
                if (it[groupModel.tabId]!!) {
                    groupHolder.ivRedDot.visibility = View.VISIBLE
                }
            }
        }

        return newConvertView!!
    }

    /**
     * Replaces all tabs. A group without children still gets an empty child list, which keeps the
     * indexes of both lists aligned. For example, A with no children and B with two children give
     * groups [A, B] and children [[], [b1, b2]].
     */
    fun setData(data: List<OGameResTabData>) {
        val groupList = ArrayList<OGameResGroupTabModel>()
        val childList = ArrayList<List<OGameResChildTabModel>>()
        data.forEach {
            val groupModel = OGameResGroupTabModel(it.id, it.hasChildTab(), it.title)
            val childModelList = ArrayList<OGameResChildTabModel>()
            if (it.hasChildTab()) {
                it.childrenList.forEach {
                    childModelList.add(OGameResChildTabModel(it.id, it.title))
                }
            }
            groupList.add(groupModel)
            childList.add(childModelList)
        }
        // The new lists are built in full before the adapter's own lists are cleared and refilled,
        // and a single notification then redraws everything.
        groupModelList.clear()
        groupModelList.addAll(groupList)
        childModelList.clear()
        childModelList.addAll(childList)
        notifyDataSetChanged()
    }

    inner class GroupViewHolder(itemView: View) {
        val viewBottomDivider: View by ViewUtils.bind(itemView, R.id.view_ogame_res_first_tab_bottom_divider)
        val ivSelected: ImageView by ViewUtils.bind(itemView, R.id.iv_ogame_res_first_tab_selected)
        val tvTitle: TextView by ViewUtils.bind(itemView, R.id.tv_ogame_res_first_tab_title)
        val ivRedDot: ImageView by ViewUtils.bind(itemView, R.id.iv_ogame_res_first_tab_red_dot)
        val ivIndicator: ImageView by ViewUtils.bind(itemView, R.id.iv_ogame_res_first_tab_indicator)
    }

    inner class ChildViewHolder(itemView: View) {
        val ivSelected: ImageView by ViewUtils.bind(itemView, R.id.iv_ogame_res_second_tab_selected)
        val tvTitle: TextView by ViewUtils.bind(itemView, R.id.tv_ogame_res_second_tab_title)
    }
}
