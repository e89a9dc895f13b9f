/*
 * Backs an ExpandableListView with a list of groups and a parallel list of child lists, where
 * index i of the child list holds the children of group i. The ids reported to the list are the
 * models' tabIds. The lookup methods turn a tabId back into a position for callers that only know
 * ids.
 */
package com.talvavia.snake.lib.widget.multitab;

import android.content.Context;
import android.widget.BaseExpandableListAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public abstract class CustomExpandableTabAdapter<Group extends ExpandableTabModel, Child extends ExpandableTabModel> extends BaseExpandableListAdapter {

    protected final Context context;
    protected final List<Group> groupModelList;
    /**
     * Must hold an entry for every group position, because getChildrenCount and getChildList index
     * it directly with the group position.
     */
    protected final List<List<Child>> childModelList;

    public CustomExpandableTabAdapter(@NonNull Context context,
                                      @NonNull List<Group> groupModelList,
                                      @NonNull List<List<Child>> childModelList) {
        // The lists are stored as given, not copied, so the adapter reads whatever edits the
        // caller makes to them.
        this.context = context;
        this.groupModelList = groupModelList;
        this.childModelList = childModelList;
    }

    /**
     * 根据child的tabId得到Child数组的索引
     *
     * @param groupPosition group数组的索引
     * @param childTabId child的tabId
     * @return child数组的索引
     */
    public int getChildPositionById(int groupPosition, int childTabId) {

        // Scans the children in order by tabId. A miss returns 0, the same result as a match at
        // the first child. Example: children with tabIds 5, 7, 9 give 1 for 7 and 0 for 8.
        List<Child> childModelList = getChildList(groupPosition);

        for (int i = 0; i < childModelList.size(); i ++) {
            if (childModelList.get(i).getTabId() == childTabId) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 根据group的tabId得到group
     *
     * @param groupTabId group的tabId
     * @return group
     */
    @Nullable
    public Group getGroupById(int groupTabId) {
        for (Group groupModel : groupModelList) {
            if (groupModel != null && groupModel.getTabId() == groupTabId) {
                return groupModel;
            }
        }
        return null;
    }

    /**
     * 根据group的tabId得到group数组的索引
     *
     * @param groupTabId group的tabId
     * @return group数组的索引
     */
    public int getGroupPositionById(int groupTabId) {
        // A miss falls back to position 0, so callers cannot tell it apart from a match at the
        // first group.
        for (int i = 0; i < groupModelList.size(); i ++) {
            if (groupModelList.get(i).getTabId() == groupTabId) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public Child getChild(int groupPosition, int childPosition) {
        return childModelList.get(groupPosition).get(childPosition);
    }

    @Override
    public Group getGroup(int i) {
        return groupModelList.get(i);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return getChild(groupPosition, childPosition).getTabId();
    }

    public List<Child> getChildList(int groupIndex) {
        return childModelList.get(groupIndex);
    }

    @Override
    public int getChildrenCount(int i) {
        return childModelList.get(i).size();
    }

    @Override
    public int getGroupCount() {
        return groupModelList.size();
    }

    @Override
    public long getGroupId(int i) {
        return getGroup(i).getTabId();
    }

    /**
     * Ids are tabIds, so this claim only holds while tabIds stay unique and unchanged among the
     * groups and among each group's children.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition) {
        return true;
    }
}
