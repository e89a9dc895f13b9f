/*
 * Binds one group's list of ChildInfo rows into a nested list. Each row shows a name, an optional
 * text size, selection colours and background, and a red-dot icon. Tapping a row reports its
 * ChildInfo to the registered ISelectCallback, then marks that row as the only selected one in the
 * shared list and rebinds. The selection flags live in the ChildInfo objects, not in the adapter.
 */
package com.talvavia.snake.lib.widget.customexpandlistview;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.customexpandlistview.expandmodel.ChildInfo;
import com.talvavia.snake.system.screen.IScreenProvider;
import com.talvavia.snake.system.screen.ScreenHelper;

import java.util.List;

public class ChildItemAdapter extends BaseAdapter {

    /**
     * Held by reference, so selection flags written here land in the same ChildInfo objects the
     * caller passed in.
     */
    private List<ChildInfo> childList;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Stays 0 when no display-cutout provider is returned, which leaves the name margin unchanged.
     */
    private int displayCutoutHeightPx;

    private CustomExpandListView.ISelectCallback callback;

    /**
     * Exactly one entry ends up selected: for position 2 in a list of 4, the flags become false,
     * false, true, false.
     */
    private void setItemDataSelected(int position) {
        for (int i = 0; i < childList.size(); i++) {
            ChildInfo info = childList.get(i);
            info.setSelected(i == position);
        }
    }

    public ChildItemAdapter(Context c, List<ChildInfo> list) {
        context = c;
        childList = list;
        mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final IScreenProvider screenProvider = ScreenHelper.checkIsDisplayCutout();
        if (null != screenProvider) {
            displayCutoutHeightPx = screenProvider.getDisplayCutoutHeightPx();
        }
    }

    @Override
    public int getCount() {
        if (childList == null) {
            return 0;
        }
        return childList.size();
    }

    @Override
    public ChildInfo getItem(int position) {
        if (childList == null) {
            return null;
        }
        return childList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ItemHolder holder;
        if (convertView == null) {
            holder = new ItemHolder();
            convertView = mInflater.inflate(R.layout.exlv_children, null);
            holder.name = (TextView) convertView.findViewById(R.id.tv_child);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_child);
            holder.childCubeBg = (ImageView) convertView.findViewById(R.id.child_cube_bg);
            convertView.setTag(holder);

            // The cutout offset is added only when a view is first inflated. Adding it on reused
            // views would stack it on every bind, so a 90 px cutout would push the text 180 px
            // after one reuse.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.name.getLayoutParams();
            lp.leftMargin += displayCutoutHeightPx;
            holder.name.setLayoutParams(lp);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        final ChildInfo childInfo = getItem(position);
        if (childInfo != null) {
            holder.name.setText(childInfo.name);
            // A textSize of 0 keeps the size from the layout; any other value is read as dp.
            if (childInfo.textSize != 0) {
                holder.name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, childInfo.textSize);
            }
            holder.name.setTextColor(childInfo.isSelected ? context.getResources().getColor(R.color.yellow_ffd851) : context.getResources().getColor(R.color.sk_white));
            holder.childCubeBg.setBackgroundDrawable(childInfo.isSelected ? context.getResources().getDrawable(R.drawable.shop_expand_lv_child_selected_bg) : null);
            holder.icon.setVisibility(childInfo.needShowRedDot ? View.VISIBLE : View.GONE);
        }

        // The listener is set again on every bind, so it captures this row's position and
        // ChildInfo rather than those of the row the view was recycled from.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onChildSelected(childInfo);
                }
                // The callback above runs before the flags change, so it still sees the previous
                // selection marked in the list.
                setItemDataSelected(position);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    private class ItemHolder {
        ImageView icon;
        TextView name;
        ImageView childCubeBg;
    }

    public void setCallback(CustomExpandListView.ISelectCallback callback) {
        this.callback = callback;
    }
}
