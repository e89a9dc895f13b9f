/*
 * Binds one row per ParentInfo: the name, a selection background, an up or down arrow when the
 * group has children, a red-dot icon, and a footer. The footer holds a nested ListView fed by a
 * fresh ChildItemAdapter for that group's children. Its height comes from the child count, and its
 * bottom margin and visibility come from the group's state. doAnimationFlag picks a hidden start
 * position for an expanding footer. The owning view sets the states, flags and doAnimationFlag,
 * then calls notifyDataSetChanged.
 */
package com.talvavia.snake.lib.widget.customexpandlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.customexpandlistview.expandmodel.ChildInfo;
import com.talvavia.snake.lib.widget.customexpandlistview.expandmodel.ParentInfo;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.system.screen.IScreenProvider;
import com.talvavia.snake.system.screen.ScreenHelper;

import java.util.ArrayList;

public class ExpandableListViewAdapter extends BaseAdapter {

	private ArrayList<ParentInfo> parentList;
	/**
	 * Must have an entry for every parent position, since getView reads allList.get(position) for
	 * each row.
	 */
	private ArrayList<ArrayList<ChildInfo>> allList;
	private Context mContext;
	private LayoutInflater mInflater;
	//子项选中回调
	private CustomExpandListView.ISelectCallback childSelectedCallback;

	/**
	 * Fixed pixel height of one child row, used to size a group's footer.
	 */
	private final int itemHeight;
	/**
	 * Consumed by the first expanded row bound after it is set, which then clears it.
	 */
	public boolean doAnimationFlag = false;
	int displayCutoutHeightPx;

	public void setSelectedCallback(CustomExpandListView.ISelectCallback childSelectedCallback) {
		this.childSelectedCallback = childSelectedCallback;
	}

	public ExpandableListViewAdapter(Context mContext, ArrayList<ParentInfo> parentList,
									ArrayList<ArrayList<ChildInfo>> allList) {
		
		this.mContext = mContext;
		this.parentList = parentList;
		this.allList = allList;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		itemHeight = ResHelper.getDimensionPixelSize(R.dimen.qb_px_34);

		final IScreenProvider screenProvider = ScreenHelper.checkIsDisplayCutout();
		if (null != screenProvider) {
			displayCutoutHeightPx = screenProvider.getDisplayCutoutHeightPx();
		}
	}

	@Override
	public int getCount() {
		if (parentList == null) {
			return 0;
		}
		return parentList.size();
	}

	@Override
	public ParentInfo getItem(int position) {
		if (parentList == null) {
			return null;
		}
		return parentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_item_layout, null);
			holder.name = (TextView) convertView.findViewById(R.id.listview_item_name);
			holder.icon = (ImageView) convertView.findViewById(R.id.listview_item_icon);
			holder.lv = (ListView) convertView.findViewById(R.id.listview_item_lv);
			holder.expandIcon = (ImageView) convertView.findViewById(R.id.listview_item_expand_iv);
			holder.groupRootLayout = (RelativeLayout) convertView.findViewById(R.id.group_root_layout);
			convertView.setTag(holder);

			// The cutout offset is added once per inflated view; applying it again on recycled
			// views would grow the margin on each bind.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.name.getLayoutParams();
			lp.leftMargin += displayCutoutHeightPx;
			holder.name.setLayoutParams(lp);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ParentInfo data = parentList.get(position);
		if (data != null) {
			holder.name.setText(data.name);
			holder.groupRootLayout.setBackgroundDrawable(data.isSelected ? mContext.getResources().getDrawable(R.drawable.shop_expand_lv_group_bg) : null);

			if (allList.get(position) == null || allList.get(position).isEmpty()) {
				holder.expandIcon.setVisibility(View.GONE);
			} else {
				holder.expandIcon.setVisibility(View.VISIBLE);
				holder.expandIcon.setBackgroundDrawable(mContext.getResources().getDrawable(data.isGroupExpanded() ? R.drawable.shop_expand_lv_up_arrow : R.drawable.shop_expand_lv_down_arrow));
			}
			holder.icon.setVisibility(data.needShowRedDot ? View.VISIBLE : View.GONE);

			// A new child adapter is built on every bind, so it always reflects the current
			// ChildInfo flags and the current callback.
			ChildItemAdapter adapter = new ChildItemAdapter(mContext, allList.get(position));
			adapter.setCallback(childSelectedCallback);
			holder.lv.setAdapter(adapter);
		}

	       //footer展开与收起动画
		RelativeLayout footer = (RelativeLayout)convertView.findViewById(R.id.listview_item_footer);
    	LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)footer.getLayoutParams();
        // Example: 3 children with an itemHeight of 50 px give a 150 px footer.
        lp.height = allList.get(position).size() * itemHeight; //高度按子列表数量动态设置
    	// A collapsed group gets a bottom margin of minus its height, e.g. -150 for that footer,
    	// so the footer sits fully collapsed.
    	if(parentList.get(position).state == 0){
    		lp.bottomMargin = -lp.height;
    		footer.setVisibility(View.GONE);
    		
    	}else{
    		// Because the flag is cleared here, only one row gets the hidden start each time it is
    		// set; any later expanded rows in the same pass show at margin 0.
    		if(doAnimationFlag){//类似属性动画,点击后展开从底部由负值至0
        		lp.bottomMargin = -lp.height;
        		doAnimationFlag = false;
    		}else{//恢复时直接在显示状态即可
    			lp.bottomMargin = 0;
    		}

    		footer.setVisibility(View.VISIBLE);
    	}
    	
		return convertView;
	}

	private class ViewHolder {
		TextView name;
		ImageView icon;
		ListView lv;
		ImageView expandIcon;
		RelativeLayout groupRootLayout;
	}
}
