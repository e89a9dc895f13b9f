/*
 * Wraps ExpandableListView so that, once the listeners are installed, only one group stays
 * expanded and marked selected, with one of its children marked selected. Clicks and the public
 * ById methods map tabIds to positions through the adapter and then expand or collapse groups. The
 * expand listener updates the selection flags on the models and reports tabIds to an
 * OnTabSelectListener. setExpandableAdapter must be called before setTabSelectListener, and
 * setTabSelectListener before any ById selection, because the listeners and selectChild read both
 * fields.
 */
package com.talvavia.snake.lib.widget.multitab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.List;

public abstract class CustomExpandableTabView<Group extends ExpandableTabModel, Child extends ExpandableTabModel, T extends CustomExpandableTabAdapter<Group, Child>> extends ExpandableListView {

    private T expandableAdapter;
    private OnTabSelectListener tabSelectListener;

    public CustomExpandableTabView(Context context) {
        this(context, null);
    }

    public CustomExpandableTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomExpandableTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Keeps a typed reference alongside setAdapter so the listeners can call adapter methods such
     * as getChildList and getGroupPositionById.
     */
    public void setExpandableAdapter(T adapter) {
        this.expandableAdapter = adapter;
        setAdapter(adapter);
    }

    public void setTabSelectListener(OnTabSelectListener tabSelectListener) {
        this.tabSelectListener = tabSelectListener;

        // The field is assigned before this check. A null adapter here means setExpandableAdapter
        // was not called first, and either null throws before any listener is installed.
        if (expandableAdapter == null || tabSelectListener == null) {
            throw new IllegalArgumentException("expandableAdapter == null || tabSelectListener == null");
        }

        // tab展开：只保留被展开的group，其余group取消选中并收起
        setOnGroupExpandListener(new OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                for (int i = 0; i < expandableAdapter.getGroupCount(); i++) {
                    if (i == groupPosition) {
                        if (expandableAdapter.getGroup(groupPosition).isSelectable()) {
                            // 已选中的group直接回调
                            tabSelectListener.onGroupTabSelected((int) expandableAdapter.getGroupId(groupPosition));
                        } else {
                            // 未选中的group：标记选中，并默认选中第一个子tab
                            expandableAdapter.getGroup(groupPosition).setSelectable(true);
                            tabSelectListener.onGroupTabSelected((int) expandableAdapter.getGroupId(groupPosition));
                            // selectChild marks position 0 and reports it. A group with no
                            // children gets no child callback, because the loop does not run.
                            selectChild(groupPosition, 0);
                        }
                    } else {
                        expandableAdapter.getGroup(i).setSelectable(false);
                        collapseGroup(i);
                    }
                }
                // A single refresh after all flags have changed redraws the selection state of
                // every group.
                expandableAdapter.notifyDataSetChanged();
            }
        });
        setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                Group groupModel = expandableAdapter.getGroup(groupPosition);

                if (!groupModel.hasChildTab()) {
                    expandGroupById((int)id);
                    return true;
                }
                if (isGroupExpanded(groupPosition)) {
                    collapseGroupById((int) id);
                } else {
                    expandGroupById((int) id);
                }
                // Returning true consumes the click, so the list's default toggle does not also
                // run. The id here is the adapter's group id, the tabId, which expandGroupById
                // maps back to a position.
                return true;
            }
        });

        // tab选择
        this.setOnChildClickListener(new OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                List<Child> childModelList = expandableAdapter.getChildList(groupPosition);

                for (Child childModel : childModelList) {
                    // The clicked child's tabId is compared as a long against each sibling's
                    // tabId, so only siblings with that tabId end up selected. Children in other
                    // groups keep their flags.
                    childModel.setSelectable(childModel.getTabId() == id);
                }
                expandableAdapter.notifyDataSetChanged();

                tabSelectListener.onChildTabSelected((int) expandableAdapter.getGroupId(groupPosition), (int) expandableAdapter.getChildId(groupPosition, childPosition));
                return true;
            }
        });
    }

    /**
     * Marks the child at childPosition selected and its siblings unselected, and reports only the
     * selected one. A childPosition outside the list selects nothing and reports nothing.
     */
    private void selectChild(int groupPosition, int childPosition) {
        if (tabSelectListener == null) {
            throw new IllegalStateException("tabSelectListener == null");
        }

        List<Child> childModelList = expandableAdapter.getChildList(groupPosition);

        for (int i = 0; i < childModelList.size(); i ++) {
            if (i == childPosition) {
                childModelList.get(i).setSelectable(true);
                tabSelectListener.onChildTabSelected((int) expandableAdapter.getGroupId(groupPosition), (int) expandableAdapter.getChildId(groupPosition, i));
            } else {
                childModelList.get(i).setSelectable(false);
            }
        }
    }

    /**
     * 展开tab
     *
     * @param groupTabId group的tabId
     * @param isAnimate  是否需要动画
     */
    public void expandGroupById(int groupTabId, boolean isAnimate) {
        // An unknown tabId resolves to position 0, so the first group expands instead.
        expandGroup(expandableAdapter.getGroupPositionById(groupTabId), isAnimate);
    }

    /**
     * 收起tab
     *
     * @param groupTabId group的tabId
     */
    public void collapseGroupById(int groupTabId) {
        collapseGroup(expandableAdapter.getGroupPositionById(groupTabId));
    }

    /**
     * 选中tab；group已展开时则收起
     *
     * @param groupTabId group的tabId
     * @param childTabId child的tabId
     * @param isAnimate  是否需要动画
     */
    public void selectChildById(int groupTabId, int childTabId, boolean isAnimate) {
        // Both lookups fall back to 0 on a miss, so an unknown id targets the first group or the
        // first child.
        int groupPosition = expandableAdapter.getGroupPositionById(groupTabId);
        int childPosition = expandableAdapter.getChildPositionById(groupPosition, childTabId);

        if (isGroupExpanded(groupPosition)) {
            collapseGroup(groupPosition);
        } else {
            // expandGroup fires the expand listener first, and if the group was not yet selected
            // the listener picks child 0. selectChild below then moves the selection. Example: an
            // unselected group with childTabId at position 2 gives a child callback for 0, then
            // one for 2.
            expandGroup(groupPosition, isAnimate);
            selectChild(groupPosition, childPosition);
            expandableAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 选中tab；group已展开时则收起
     *
     * @param groupTabId group的tabId
     * @param isAnimate  是否需要动画
     */
    public void selectGroupById(int groupTabId, boolean isAnimate) {
        int position = expandableAdapter.getGroupPositionById(groupTabId);
        if (isGroupExpanded(position)) {
            collapseGroup(position);
        } else {
            // Expanding runs the expand listener, which does the selection and the callbacks.
            // Collapsing leaves the flags as they were.
            expandGroup(position, isAnimate);
        }
    }

    /**
     * 展开tab
     *
     * @param groupId group的tabId
     */
    public void expandGroupById(int groupId) {
        expandGroupById(groupId, true);
    }

    /**
     * 选中tab；group已展开时则收起
     *
     * @param groupTabId group的tabId
     * @param childTabId child的tabId
     */
    public void selectChildById(int groupTabId, int childTabId) {
        selectChildById(groupTabId, childTabId, true);
    }

    /**
     * 选中tab；group已展开时则收起
     *
     * @param groupTabId group的tabId
     */
    public void selectGroupById(int groupTabId) {
        selectGroupById(groupTabId, true);
    }

    /**
     * Receives tabIds cast from long to int, so only the low 32 bits of a tabId reach these
     * callbacks.
     */
    public interface OnTabSelectListener {

        void onGroupTabSelected(int groupTabId);

        void onChildTabSelected(int groupTabId, int childTabId);

    }
}
