/*
 * Hosts a ListView of parent groups, each of which can expand to a nested list of children.
 * Selection, expand and red-dot state are kept in the ParentInfo and ChildInfo objects supplied by
 * setCustomData. Both adapters read those flags on each bind, so every mutating method here
 * changes the flags first and then calls notifyDataSetChanged on the group adapter. Group taps,
 * restored selections and programmatic selections all end by reporting the chosen child or group
 * through ISelectCallback. setCustomData must run before setCallback, restoreLastSelectedStatus,
 * setSelectedTab or refreshRedDots, since those use the lists and adapter it installs.
 */
package com.talvavia.snake.lib.widget.customexpandlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.customexpandlistview.expandmodel.ChildInfo;
import com.talvavia.snake.lib.widget.customexpandlistview.expandmodel.ExpandListDataModel;
import com.talvavia.snake.lib.widget.customexpandlistview.expandmodel.ParentInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomExpandListView extends FrameLayout {
    /**
     * Indexed in parallel with groupList: entry i holds the children of group i.
     */
    private ArrayList<ArrayList<ChildInfo>> allList;
    private ArrayList<ParentInfo> groupList;
    private ListView expandLv;
    private ISelectCallback callback;
    private ExpandableListViewAdapter expandableListViewAdapter;
    //当前选中的项
    private int selectedGroupIndex = 0;
    private int selectChildIndex = -1;

    //当前选中父的列表
    private int selectedCategoryIndex = 2;

    public CustomExpandListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomExpandListView(@NonNull Context context) {
        super(context,null);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.expand_list_view_layout, this, true);
        expandLv = (ListView)findViewById(R.id.expand_lv);
    }

    /**
     * Returns without installing an adapter when no groups were supplied, which leaves
     * expandableListViewAdapter null.
     */
    private void initCustomListView() {
        if (groupList == null) {
            return;
        }
        expandableListViewAdapter = new ExpandableListViewAdapter(getContext(), groupList, allList);
        expandLv.setAdapter(expandableListViewAdapter);
        // Taps that come less than 200 ms after the last accepted one are dropped by
        // NoDoubleItemClickListener.
        expandLv.setOnItemClickListener(new NoDoubleItemClickListener() {
            @Override
            public void NoDoubleItemClickListener(AdapterView<?> parent, View view, final int position, long id) {
                // 一级标签点击时更改箭头方向和选中的颜色
                final View footer = view.findViewById(R.id.listview_item_footer);

                // Toggling first means that re-tapping the current group collapses or expands it.
                // For a different group, the reset below overrides the toggle and always leaves
                // that group expanded.
                if(groupList.get(position).state == 0){
                    groupList.get(position).state = 1;
                }else{
                    groupList.get(position).state = 0;
                }

                // Example: with group 0 selected, tapping group 2 sets state 1 only on group 2 and
                // moves isSelected there. Tapping group 0 again skips this block and keeps the
                // toggled state.
                if (isSelectdGroupChanged(position)) {
                    resSetGroupExpandState(groupList, position);
                    refreshParentSelectState(position);
                }
                //设置子项选中状态
                resetSelectState(allList.get(position));
                // Updated after the comparison above, so the next tap is compared with this one.
                selectedGroupIndex = position;
                // The next expanded row the adapter binds starts with its footer pushed down by a
                // negative bottom margin, which gives the animation below a collapsed starting
                // point.
                expandableListViewAdapter.doAnimationFlag = true;

                //有子菜单时回调第一个子项
                if (groupList.get(position).hasSubInfo && callback != null) {
                    // Groups flagged hasSubInfo are expected to have at least one child, because
                    // index 0 is reported here.
                    callback.onChildSelected(allList.get(position).get(0));
                }
                if (callback != null) {
                    //点击回调
                    callback.onGroupSelected(groupList.get(position));
                }

                expandableListViewAdapter.notifyDataSetChanged();
                //待列表重新刷新重布局完成以后，再执行动画操作
                CustomExpandListView.this.post(()->{
                    if (groupList.get(position).state == 1) {
                        footer.startAnimation(new ViewExpandAnimation(footer));
                        ViewGroup parent1 = (ViewGroup) footer.getParent();
                        if (null != parent1)
                            parent1.invalidate();
                    }
                });

            }
        });
    }

    private boolean isSelectdGroupChanged(int type) {
        return selectedGroupIndex != type;
    }

    public void setCustomData(ExpandListDataModel dataModel) {
        groupList = dataModel.parentInfos;
        allList = dataModel.allInfos;
        initCustomListView();
    }

    /**
     * Finds the group whose name equals currFirstCategoryName and, if it has children, the child
     * whose targetCategoryIndex matches. When either search finds nothing, its index stays 0, so
     * no name match selects group 0 and child 0. selectedGroupIndex changes only on a name match,
     * and selectState decides whether the chosen group is left expanded.
     */
    public void restoreLastSelectedStatus(String currFirstCategoryName, boolean selectState, int targetCategoryIndex) {
        int parentIndex = 0; //默认点击一级菜单第一个
        int childIndex = 0;
        for (int i = 0; i < groupList.size(); i++) {
            ParentInfo item = groupList.get(i);
            if (item != null && item.name.equals(currFirstCategoryName)) {
                parentIndex = i;
                selectedGroupIndex = parentIndex;
                //没有四级菜单
                if (!item.hasSubInfo) {
                    break;
                }
                ArrayList<ChildInfo> childList = allList.get(parentIndex);
                if (childList != null) {
                    for (int j = 0; j < childList.size(); j++) {
                        ChildInfo childInfo = childList.get(j);
                        if (childInfo != null && childInfo.targetCategoryIndex == targetCategoryIndex) {
                            childIndex = j;
                            break;
                        }
                    }
                    break;
                }
            }
        }
        this.restoreSelectedTab(parentIndex, selectState, childIndex);

    }

    /**
     * Marks parentIndex as the only selected group and collapses all others, then sets the
     * selected child to childIndex and rebinds. Afterwards it reports the child when the group has
     * children, or the group itself otherwise; callback must already be set.
     */
    private void restoreSelectedTab(int parentIndex, boolean selectState, int childIndex) {
        for (int i = 0; i < groupList.size(); i++) {
            ParentInfo data = groupList.get(i);
            data.isSelected = i == parentIndex;
            if (i == parentIndex) {
                groupList.get(i).state = selectState ? 1 : 0;
            } else {
                groupList.get(i).state = 0;
            }
        }
        refreshChildSelectState(parentIndex, childIndex);
        expandableListViewAdapter.notifyDataSetChanged();

        if (groupList.get(parentIndex).hasSubInfo){
            callback.onChildSelected(allList.get(parentIndex).get(childIndex));
        } else {
            callback.onGroupSelected(groupList.get(parentIndex));
        }
    }

    /**
     * 刷新子项和一级菜单的小红点
     */
    public void refreshRedDots(HashMap<int[], Boolean> redDotStateMap) {
        // A null or empty map leaves every dot as it is and skips the rebind.
        if (redDotStateMap == null || redDotStateMap.isEmpty()) {
            return;
        }
        // Each key is {groupIndex, childIndex}. A group's dot is the OR of all its entries, so
        // {0,1}=true and {0,2}=false give group 0 a dot in either iteration order, while each
        // child dot takes its own entry's value.
        HashMap<Integer, Boolean> parentStateMap = new HashMap<>();//一级小红点
        for (Map.Entry<int[], Boolean> stateEntry : redDotStateMap.entrySet()) {
            int[] indexArray = stateEntry.getKey();
            boolean needShowRedDot = stateEntry.getValue();
            int parentIndex = indexArray[0];
            int secondLevelIndex = indexArray[1];

            boolean parentState = false;
            if (parentStateMap.get(parentIndex) != null) {
                parentState = parentStateMap.get(parentIndex);
            }
            if (needShowRedDot || parentState) {
                parentState = true;
            }
            parentStateMap.put(parentIndex, parentState);
            refreshChildRedDotState(parentIndex, secondLevelIndex, needShowRedDot);
        }

        // Only groups that appear in the map are written; all other groups keep their previous
        // dot.
        for (Map.Entry<Integer, Boolean> parentStateEntry : parentStateMap.entrySet()) {
            refreshParentRedDotState(parentStateEntry.getKey(), parentStateEntry.getValue());
        }

        expandableListViewAdapter.notifyDataSetChanged();
    }

    /**
     * indexArray holds {groupIndex, childIndex}. Unlike restoreSelectedTab, this always expands
     * the chosen group and updates selectedGroupIndex, so the next tap on that group counts as a
     * re-tap.
     */
    public void setSelectedTab(int[] indexArray) {
        int parentIndex = indexArray[0];
        int childIndex = indexArray[1];
        selectedGroupIndex = parentIndex;
        refreshParentSelectState(parentIndex);
        refreshChildSelectState(parentIndex, childIndex);
        expandableListViewAdapter.notifyDataSetChanged();

        if (groupList.get(parentIndex).hasSubInfo){
            callback.onChildSelected(allList.get(parentIndex).get(childIndex));
        } else {
            callback.onGroupSelected(groupList.get(parentIndex));
        }
    }

    /**
     * Selection and expansion move together: the chosen group becomes selected and expanded, and
     * every other group becomes unselected and collapsed.
     */
    private void refreshParentSelectState(int parentIndex) {
        for (int i = 0; i < groupList.size(); i++) {
            ParentInfo data = groupList.get(i);
            data.isSelected = i == parentIndex;
            groupList.get(i).state = i == parentIndex ? 1 : 0;
        }
    }

    private void refreshChildSelectState(int parentIndex, int childIndex) {
        ArrayList<ChildInfo> childList = allList.get(parentIndex);
        for (int i = 0; i < childList.size(); i++) {
            ChildInfo info = childList.get(i);
            info.isSelected = i == childIndex;
        }
    }

    /**
     * An index outside the list changes nothing, since only a matching loop index writes the flag.
     */
    private void refreshChildRedDotState(int parentIndex, int childIndex, boolean needShowRedDot) {
        ArrayList<ChildInfo> childList = allList.get(parentIndex);
        for (int i = 0; i < childList.size(); i++) {
            if (i == childIndex) {
                ChildInfo info = childList.get(i);
                info.needShowRedDot = needShowRedDot;
            }
        }
    }

    private void refreshParentRedDotState(int parentIndex, boolean needShowRedDot) {
        for (int i = 0; i < groupList.size(); i++) {
            if (i == parentIndex) {
                ParentInfo data = groupList.get(i);
                data.needShowRedDot = needShowRedDot;
            }
        }
    }

    public interface ISelectCallback {
        void onChildSelected(ChildInfo child);
        void onGroupSelected(ParentInfo item);
    }

    /**
     * Has the same effect on state as refreshParentSelectState but leaves isSelected untouched.
     */
    private void resSetGroupExpandState(List<ParentInfo> groupList, int type) {
        for (int i = 0; i < groupList.size(); i++) {
            if (i == type) {
                groupList.get(i).state = 1;
            } else {
                groupList.get(i).state = 0;
            }
        }
    }

    /**
     * Tapping a group always resets its children so the first one is selected.
     */
    private void resetSelectState(List<ChildInfo> childList) {
        for (int i = 0; i < childList.size(); i++) {
            ChildInfo info = childList.get(i);
            info.setSelected(i == 0);
        }
    }

    public ArrayList<ArrayList<ChildInfo>> getAllList() {
        return allList;
    }

    public ListView getExpandLv() {
        return expandLv;
    }

    public ArrayList<ParentInfo> getGroupList() {
        return groupList;
    }

    public int getSelectedCategoryIndex() {
        return selectedCategoryIndex;
    }

    public void setSelectChildIndex(int selectChildIndex) {
        this.selectChildIndex = selectChildIndex;
    }

    public void setSelectedCategoryIndex(int selectedCategoryIndex) {
        this.selectedCategoryIndex = selectedCategoryIndex;
    }

    public void setCallback(ISelectCallback callback) {
        this.callback = callback;
        // Forwarded to the group adapter, which hands it to each child adapter it builds; this
        // needs setCustomData to have installed that adapter first.
        expandableListViewAdapter.setSelectedCallback(callback);
    }


    public abstract class NoDoubleItemClickListener implements AdapterView.OnItemClickListener {

        private long lastClickTime = 0;
        public static final int MIN_CLICK_DELAY_TIME = 200;

        public abstract void NoDoubleItemClickListener(AdapterView<?> parent, View view, int position, long id);

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // Example: a click accepted at 1000 ms leaves lastClickTime at 1000. A click at 1150
            // is dropped (150 is not above 200) and does not move lastClickTime, so a click at
            // 1201 is accepted.
            if ((currentTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
                // 防止重复点击事件
                lastClickTime = currentTime;
                NoDoubleItemClickListener(parent, view, position, id);
            }
        }

    }

}
