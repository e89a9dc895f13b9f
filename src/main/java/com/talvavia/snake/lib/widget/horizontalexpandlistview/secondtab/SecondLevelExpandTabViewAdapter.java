/*
 * Turns a list of SecondLevelTabData into group models plus one child list per group, stored in
 * the base class's groupModelList and childModelList. It then binds group and child rows through
 * cached view holders. Red dots come from an optional RedDotViewModel, keyed by each model's
 * actId. Call setRedDotState before rows are bound. updateDataOnly swaps in new data and triggers
 * the rebind.
 */
package com.talvavia.snake.lib.widget.horizontalexpandlistview.secondtab;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.bizcomm.R;
import com.talvavia.snake.lib.widget.horizontalexpandlistview.RedDotViewModel;
import com.talvavia.snake.lib.widget.horizontalexpandlistview.SecondLevelTabData;
import com.talvavia.snake.lib.widget.multitab.CustomExpandableTabAdapter;
import com.talvavia.snake.resource.ResHelper;

import java.util.ArrayList;
import java.util.List;

public class SecondLevelExpandTabViewAdapter extends CustomExpandableTabAdapter<SecondGroupTabModel, SecondChildTabModel> {
    /**
     * Group row height in pixels. It is applied only when positive, and only when a new group row
     * is inflated.
     */
    private final int mItemHeight;

    /**
     * Stays null until setRedDotState is called; while null, no red dots are shown.
     */
    private RedDotViewModel redDotViewModel;

    public SecondLevelExpandTabViewAdapter(@NonNull Context context) {
        super(context, new ArrayList<>(), new ArrayList<>());
        mItemHeight = ResHelper.getResources().getDimensionPixelSize(R.dimen.qb_px_60);
    }

    public SecondLevelExpandTabViewAdapter(@NonNull Context context, int itemHeight) {
        super(context, new ArrayList<>(), new ArrayList<>());
        mItemHeight = itemHeight;
    }



    /**
     * Returns true only when the state map holds exactly 1 for actId. A missing holder, map or
     * entry, or any other value, gives false. For example, with {12→1, 13→0}, id 12 is true and
     * ids 13 and 14 are false.
     */
    private boolean needShowRedDot(int actId) {
        if (redDotViewModel == null || redDotViewModel.secondTabRedDotState == null ||
                redDotViewModel.secondTabRedDotState.getValue() == null) {
            return false;
        }
        // The null check comes before the comparison, which unboxes the Integer.
        Integer showRedDot = redDotViewModel.secondTabRedDotState.getValue().get(actId);
        return showRedDot != null && showRedDot == 1;
    }

    /**
     * Builds both lists completely before touching the stored ones, so index i of childModelList
     * always holds group i's children. Groups without child tabs get an empty list to keep that
     * alignment. It does not notify the view.
     */
    private void realUpdateDataOnly(List<SecondLevelTabData> dataList) {
        List<SecondGroupTabModel> newGroupList = new ArrayList<>();
        List<List<SecondChildTabModel>> newChildList = new ArrayList<>();

        for (SecondLevelTabData data : dataList) {
            boolean showThirdLevelTab = data.hasChildTab();
            SecondGroupTabModel groupTab = new SecondGroupTabModel(data.id, showThirdLevelTab);
            groupTab.title = data.name;
            groupTab.subTitle = data.sub_name;
            // Any corner value other than 1 leaves the badge off.
            groupTab.showCorner = data.corner == 1;

            List<SecondChildTabModel> childTabList = new ArrayList<>();
            if (showThirdLevelTab) {
                // Child models keep only the id and name of each third-level entry.
                for (SecondLevelTabData secondLevelTabData : data.thirdLevelTabData) {
                    SecondChildTabModel childTab = new SecondChildTabModel(secondLevelTabData.id);
                    childTab.title = secondLevelTabData.name;
                    childTabList.add(childTab);
                }
            }
            newGroupList.add(groupTab);
            newChildList.add(childTabList);
        }
        // The contents are replaced in place, so the list objects themselves stay the same.
        groupModelList.clear();
        groupModelList.addAll(newGroupList);
        childModelList.clear();
        childModelList.addAll(newChildList);
    }

    /**
     * This is the public way to refresh data. The notify call makes the list rebind every visible
     * row from the new models.
     */
    public void updateDataOnly(List<SecondLevelTabData> dataList) {
        realUpdateDataOnly(dataList);
        notifyDataSetChanged();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.second_level_child_tab_view, parent, false);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        SecondChildTabModel childItemData = getChild(groupPosition, childPosition);
        // Both the background drawable and the title colour depend on isSelectable.
        holder.clickBgIv.setImageResource(childItemData.isSelectable() ? R.drawable.activity_second_level_child_tab_selected_bg : R.drawable.activity_second_level_child_tab_unselected_bg);
        holder.mainTitleTv.setText(childItemData.title);
        holder.mainTitleTv.setTextColor(Color.parseColor(childItemData.isSelectable() ? "#FDFF8E" : "#80FFFFFF"));

        // RedDot Visible
        boolean needShowRedDot = needShowRedDot(childItemData.getActId());
        holder.redDotIv.setVisibility(needShowRedDot ? View.VISIBLE : View.GONE);

        // bottom divider
        boolean isLastChild2 = (childPosition + 1 >= getChildrenCount(groupPosition)) && !getGroup(groupPosition).isExpanded;
        // The divider is hidden only for a group's last child, and only when that group's model
        // says it is collapsed. The isExpanded flag is written in getGroupView, not taken from
        // this method's isLastChild argument. Example: with 3 children, child index 2 gives 3 >=
        // 3. It loses its divider only if the group's isExpanded flag is false.
        holder.bottomDivider.setVisibility(isLastChild2 ? View.GONE : View.VISIBLE);

        return convertView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.second_level_tab_view, parent, false);
            // Recycled rows keep the height set here, so the height is only applied on inflate.
            if (mItemHeight > 0) {
                ViewGroup.LayoutParams params = convertView.getLayoutParams();
                params.height = mItemHeight;
                convertView.setLayoutParams(params);
            }

            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        SecondGroupTabModel groupTabModel = getGroup(groupPosition);
        // Stores the expansion state in the model so that getChildView can read it for its divider
        // logic.
        groupTabModel.isExpanded = isExpanded;
        // Exactly one of the two backgrounds is visible, chosen by isSelectable.
        holder.clickBgIv.setVisibility(groupTabModel.isSelectable() ? View.VISIBLE : View.GONE);
        holder.normalBgIv.setVisibility(groupTabModel.isSelectable() ? View.GONE : View.VISIBLE);
        holder.mainTitleTv.setText(groupTabModel.title);
        holder.mainTitleTv.setTextColor(Color.parseColor(groupTabModel.isSelectable() ? "#ffffff" : "#99ffffff"));
        // Hides the subtitle when it is null or empty.
        holder.subTitleTv.setVisibility(TextUtils.isEmpty(groupTabModel.subTitle) ? View.GONE : View.VISIBLE);
        holder.subTitleTv.setText(groupTabModel.subTitle);
        holder.subTitleTv.setTextColor(Color.parseColor(groupTabModel.isSelectable() ? "#99ffffff" : "#5cffffff"));
        holder.recommendIv.setVisibility(groupTabModel.showCorner ? View.VISIBLE : View.GONE);
        // The indicator appears only for groups that have children; its selected state follows the
        // expansion.
        holder.tabIndicator.setVisibility(groupTabModel.hasChildTab() ? View.VISIBLE : View.GONE);
        holder.tabIndicator.setSelected(isExpanded);
        // Every group except the last one draws a bottom divider.
        holder.bottomDivider.setVisibility(groupPosition + 1 < getGroupCount() ? View.VISIBLE : View.GONE);

        // RedDot Visible
        if (groupTabModel.hasChildTab()) {
            // 父元素对应的子元素是否需要显示红点
            boolean showChildRedDot = false;
            // A group with children shows a dot if any of its children needs one, and the scan
            // stops at the first match. INVISIBLE (not GONE, as in child rows) keeps the dot's
            // space reserved.
            for (SecondChildTabModel childTabModel : getChildList(groupPosition)) {
                if (needShowRedDot(childTabModel.getActId())) {
                    showChildRedDot = true;
                    break;
                }
            }
            holder.redDotIv.setVisibility(showChildRedDot? View.VISIBLE: View.INVISIBLE);
        } else {
            // 直接判断自己是否需要显示红点
            boolean needShowRedDot = needShowRedDot(groupTabModel.getActId());
            // A group without children uses its own actId.
            holder.redDotIv.setVisibility(needShowRedDot? View.VISIBLE: View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * This does not notify the view, so the new state appears only when rows are next bound.
     */
    public void setRedDotState(RedDotViewModel redDotViewModel) {
        this.redDotViewModel = redDotViewModel;
    }

    /**
     * Created once per inflated child row and stored as the row's tag, so recycled rows skip
     * findViewById.
     */
    static class ChildViewHolder {
        View bottomDivider;
        ImageView clickBgIv;
        TextView mainTitleTv;
        ImageView redDotIv;

        public ChildViewHolder(View view) {
            bottomDivider = view.findViewById(R.id.bottom_divider);
            clickBgIv = view.findViewById(R.id.item_bg_iv);
            mainTitleTv = view.findViewById(R.id.main_title_tv);
            redDotIv = view.findViewById(R.id.title_red_dot_iv);
        }
    }

    /**
     * This is the group-row counterpart of ChildViewHolder, cached the same way via the row tag.
     */
    static class GroupViewHolder {
        View bottomDivider;
        ImageView clickBgIv;
        ImageView normalBgIv;
        TextView mainTitleTv;
        TextView subTitleTv;
        ImageView redDotIv;
        ImageView recommendIv;
        ImageView tabIndicator;

        public GroupViewHolder(View view) {
            bottomDivider = view.findViewById(R.id.bottom_divider);
            clickBgIv = view.findViewById(R.id.item_bg_iv);
            normalBgIv = view.findViewById(R.id.item_bg_round_dot);
            mainTitleTv = view.findViewById(R.id.main_title_tv);
            subTitleTv = view.findViewById(R.id.sub_title_tv);
            redDotIv = view.findViewById(R.id.title_red_dot_iv);
            recommendIv = view.findViewById(R.id.title_recommend_iv);
            tabIndicator = view.findViewById(R.id.iv_tab_indicator);
        }
    }
}
