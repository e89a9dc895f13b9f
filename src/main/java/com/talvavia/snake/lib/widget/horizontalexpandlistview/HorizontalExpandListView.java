/*
 * Shows a two-part tab picker: a list of first-level tabs beside an expandable view of
 * second-level tabs, which may hold third-level child tabs. setData converts an event model into
 * tab data, finds the positions of a given activity id, builds both adapters and preselects that
 * tab. Clicking a first-level tab plays a switch animation on its row, swaps in its second-level
 * data and selects its first entry. Selecting a second-level group or child reports positions to
 * the listener. setRedDotViewModel must be called before setData, because the adapters receive the
 * view model only when they are built.
 */
package com.talvavia.snake.lib.widget.horizontalexpandlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.lib.widget.horizontalexpandlistview.secondtab.SecondChildTabModel;
import com.talvavia.snake.lib.widget.horizontalexpandlistview.secondtab.SecondGroupTabModel;
import com.talvavia.snake.lib.widget.horizontalexpandlistview.secondtab.SecondLevelExpandTabView;
import com.talvavia.snake.lib.widget.horizontalexpandlistview.secondtab.SecondLevelExpandTabViewAdapter;
import com.talvavia.snake.lib.widget.multitab.CustomExpandableTabView;
import com.talvavia.snake.lib.widget.multitab.ExpandableTabModel;
import com.talvavia.snake.model.entity.activitycenter.EventDataModel;
import com.talvavia.snake.ui.widget.svga.SVGABaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName：{@link HorizontalExpandListView}
 * Desc:二级tab列表（{@link OverScrollListView} {@link SecondLevelExpandTabView}）
 */
public class HorizontalExpandListView extends FrameLayout {
	/**
	 * Asset path of the animation played on a first-level row when it becomes selected by a click.
	 */
	private static final String  SVGA_SWITCH_TAB_PATH = "svga/activitycenter/activity_center_switch_tab.svga";

	private OverScrollListView firstLevelLv;
	private SecondLevelExpandTabView secondLevelTabView;

	/**
	 * Tab tree from the last setData; both adapters and all position lookups index into it.
	 */
	private final List<FirstLevelTabData> allTabDataList = new ArrayList<>();
	private FirstLevelTabAdapter firstLevelTabAdapter;
	private SecondLevelExpandTabViewAdapter secondLevelTabViewAdapter;

	private OnItemChangedListener onItemChangedListener;
	private RedDotViewModel redDotViewModel;

	public HorizontalExpandListView(@NonNull Context context) {
		this(context, null);
	}

	public HorizontalExpandListView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		inflate(getContext(), R.layout.horizontal_expand_list_view_layout, this);
		firstLevelLv = findViewById(R.id.first_level_lv);
		secondLevelTabView = findViewById(R.id.second_level_lv);

		// remove group and child item indicator
		secondLevelTabView.setGroupIndicator(null);
		secondLevelTabView.setChildIndicator(null);
	}

	public void setData(EventDataModel eventDataModel){
		setData(eventDataModel,0);
	}

	/**
	 * Set {@link EventDataModel} to configure this UI.
	 *
	 * @param eventDataModel eventDataModel.
	 */
	public void setData(EventDataModel eventDataModel,int actId) {
		this.allTabDataList.clear();
		this.allTabDataList.addAll(eventDataModel.convertToTabModel());
		// Must run after the list is filled, since the lookup scans it. With the one-argument
		// setData, actId 0 matches a tab whose id is 0, or falls back to the first tab.
		Pair<Integer,Pair<Integer,Integer>> pair = getPositionByActId(actId);

		// first level tab
		firstLevelTabAdapter = new FirstLevelTabAdapter(allTabDataList,pair.first);
		firstLevelTabAdapter.setRedDotState(redDotViewModel);
		firstLevelLv.setAdapter(firstLevelTabAdapter);
		firstLevelLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicking the tab that is already selected does nothing, so the animation is not
				// replayed.
				if (firstLevelTabAdapter.getSelectedPosition() == position) {
					return;
				}
				if(view.getTag() instanceof FirstLevelTabAdapter.ViewHolder){
					FirstLevelTabAdapter.ViewHolder viewHolder = (FirstLevelTabAdapter.ViewHolder) view.getTag();
					viewHolder.switchTabSvga.setVisibility(View.VISIBLE);
					viewHolder.switchTabSvga.setCallback(new SVGABaseView.Callback() {
						@Override
						public void onFinished() {
							viewHolder.switchTabSvga.setVisibility(View.GONE);
						}
					});
					MainHandlerUtil.post(()->viewHolder.switchTabSvga.loadFromAsset(SVGA_SWITCH_TAB_PATH));
				}
				// The selection is updated before the data swap, so any report from the
				// second-level view carries the new first-level position.
				firstLevelTabAdapter.setSelectedPosition(position);
				List<SecondLevelTabData> secondLevelTabDataList = allTabDataList.get(position).secondLevelTabDataList;
				secondLevelTabViewAdapter.updateDataOnly(secondLevelTabDataList);
				// A newly clicked first-level tab always opens on its first group, or on that
				// group's first child when the group has children.
				onSelectFirstLevelTab(position, resetNewSelectPosition(secondLevelTabDataList));
			}

			/**
			 * reset new selected position when first level tab list is changed.
			 *
			 * @param newSecondItemList updated new list.
			 * @return the first item of group item or first child item of group item with child item.
			 */
			private int[] resetNewSelectPosition(List<SecondLevelTabData> newSecondItemList) {
				// Example: if the first entry has three children the result is {0, 0}; if it has
				// none, or the list is empty, it is {0, -1}.
				int groupItemPosition = 0;
				boolean firstItemWithChild = false;
				int firstChildItemPosition = -1;

				int groupCount = newSecondItemList.size();
				if (groupCount > 0) {
					SecondLevelTabData tabData = newSecondItemList.get(0);
					if (tabData != null && tabData.hasChildTab()) {
						firstItemWithChild = true;
					}
				}

				if (firstItemWithChild) {
					firstChildItemPosition = 0;
				}
				return new int[]{groupItemPosition, firstChildItemPosition};
			}
		});

		// second level tab
		int currentFirstLevelTabPos = firstLevelTabAdapter.getSelectedPosition();
		// Skipped when there are no tabs, since the adapter's selection is then -1; in that case
		// this call builds no second-level adapter or listener.
		if (currentFirstLevelTabPos >= 0 & currentFirstLevelTabPos < allTabDataList.size()) {
			List<SecondLevelTabData> secondLevelTabDataList = allTabDataList.get(firstLevelTabAdapter.getSelectedPosition()).secondLevelTabDataList;
			// A new second-level adapter is built on every setData call.
			secondLevelTabViewAdapter = new SecondLevelExpandTabViewAdapter(getContext());
			secondLevelTabViewAdapter.updateDataOnly(secondLevelTabDataList);
			secondLevelTabViewAdapter.setRedDotState(redDotViewModel);
			secondLevelTabView.setExpandableAdapter(secondLevelTabViewAdapter);
			secondLevelTabView.setTabSelectListener(new CustomExpandableTabView.OnTabSelectListener() {
				@Override
				public void onGroupTabSelected(int tabId) {
					int groupPosition = secondLevelTabViewAdapter.getGroupPositionById(tabId);
					ExpandableTabModel groupTabModel = secondLevelTabViewAdapter.getGroupById(tabId);
					if (groupTabModel == null) {
						return;
					}
					// A group with children reports nothing here; the report comes when one of its
					// children is selected.
					if (!groupTabModel.hasChildTab()) {
						// -1 in the child slot means a childless group was chosen.
						int[] positionIdArr = new int[]{groupPosition, -1};
						int firstLevelSelectedPos = firstLevelTabAdapter.getSelectedPosition();
						if (onItemChangedListener != null) {
							onItemChangedListener.onItemChanged(firstLevelSelectedPos, positionIdArr);
						}
					}
				}

				@Override
				public void onChildTabSelected(int groupId, int childId) {
					int groupPosition = secondLevelTabViewAdapter.getGroupPositionById(groupId);
					int childPosition = secondLevelTabViewAdapter.getChildPositionById(groupPosition, childId);
					int[] positionIdArr = new int[]{groupPosition, childPosition};

					if (onItemChangedListener != null) {
						onItemChangedListener.onItemChanged(firstLevelTabAdapter.getSelectedPosition(), positionIdArr);
					}
				}
			});

			// Preselects what the actId lookup found. For example, a match at (1,(2,0)) selects
			// the first child of group 2.
			int[] positionIdArr = {pair.second.first,pair.second.second};
			onSelectFirstLevelTab(firstLevelTabAdapter.getSelectedPosition(), positionIdArr);
		}
	}


	/**
	 * Searches depth first in list order and returns the first match as (first-level index, (group
	 * index, child index)). A group with children is matched only through its children, never by
	 * its own id, and a childless group gives child -1. For example, id 7 as the second child of
	 * group 2 in tab 1 gives (1,(2,1)). With no match the result is (0,(0,-1)).
	 */
	public Pair<Integer,Pair<Integer,Integer>> getPositionByActId(int id){
		for(int i =0;i<allTabDataList.size();i++){
			FirstLevelTabData firstLevelTabData = allTabDataList.get(i);
			for(int j = 0;j<firstLevelTabData.secondLevelTabDataList.size();j++){
				SecondLevelTabData secondLevelTabData = firstLevelTabData.secondLevelTabDataList.get(j);
				if(secondLevelTabData.hasChildTab()){
					for(int k  =0;k<secondLevelTabData.thirdLevelTabData.size();k++){
						SecondLevelTabData thirdLevelTabData =  secondLevelTabData.thirdLevelTabData.get(k);
						if(thirdLevelTabData.id == id){
							return Pair.create(i,Pair.create(j,k));
						}
					}
				}
				else{
					if(secondLevelTabData.id == id){
						return Pair.create(i,Pair.create(j,-1));
					}
				}
			}
		}
		return Pair.create(0,Pair.create(0,-1));
	}

	/**
	 * Does the same switch as a click, but with caller-chosen second-level positions and no
	 * animation. firstLevelSelectedPos must be a valid index, as it goes straight into the list
	 * lookup.
	 */
	public void refreshPosition(int firstLevelSelectedPos,int[] secondLevelSelectedPos){
		firstLevelTabAdapter.setSelectedPosition(firstLevelSelectedPos);
		List<SecondLevelTabData> secondLevelTabDataList = allTabDataList.get(firstLevelSelectedPos).secondLevelTabDataList;
		secondLevelTabViewAdapter.updateDataOnly(secondLevelTabDataList);
		onSelectFirstLevelTab(firstLevelSelectedPos, secondLevelSelectedPos);
	}

	/**
	 * Collapses the given group and selects the given second level tab.
	 *
	 * @param firstLevelSelectedPos first level tab selected position.
	 * @param secondLevelSelectedPosArr second level tab selected position array.
	 */
	private void onSelectFirstLevelTab(int firstLevelSelectedPos, int[] secondLevelSelectedPosArr) {
		// The array holds {group, child}, where a child of -1 means the group itself.
		int groupPosition = secondLevelSelectedPosArr[0];
		int childPosition = secondLevelSelectedPosArr[1];
		// An empty second-level list has no group to select, so return before asking the adapter
		// for one.
		if (allTabDataList.get(firstLevelSelectedPos).secondLevelTabDataList.isEmpty()) {
			return;
		}
		SecondGroupTabModel groupTabModel = secondLevelTabViewAdapter.getGroup(groupPosition);

		if (secondLevelTabView.isGroupExpanded(groupPosition)) {
			secondLevelTabView.collapseGroup(groupPosition);
		}
		if (childPosition >= 0) {
			SecondChildTabModel childTabModel = secondLevelTabViewAdapter.getChild(groupPosition, childPosition);
			// The view selects by tab id, so positions are turned into ids through the adapter's
			// group and child models.
			secondLevelTabView.selectChildById((int) groupTabModel.getTabId(),(int) childTabModel.getTabId());
		} else {
			secondLevelTabView.selectGroupById((int) groupTabModel.getTabId());
		}
	}

	/**
	 * Redraws the rows so they reread the red dot map. setData must have run first, because the
	 * adapters are created there.
	 */
	public void notifyFirstTabRedDotChanged(){
		firstLevelTabAdapter.notifyDataSetChanged();
	}

	public void notifySecondTabRedDotChanged(){
		secondLevelTabViewAdapter.notifyDataSetChanged();
	}

	public void setOnItemChangedListener(OnItemChangedListener onItemChangedListener) {
		this.onItemChangedListener = onItemChangedListener;
	}

	/**
	 * Receives the first-level position and the {group, child} positions, with child -1 when a
	 * childless group was chosen.
	 */
	public interface OnItemChangedListener {
		void onItemChanged(int firstLevelSelectedPos, int[] secondLevelSelectedPosArr);
	}

	/**
	 * Only adapters built by a later setData receive this view model.
	 */
	public void setRedDotViewModel(RedDotViewModel redDotViewModel) {
		this.redDotViewModel = redDotViewModel;
	}
}
