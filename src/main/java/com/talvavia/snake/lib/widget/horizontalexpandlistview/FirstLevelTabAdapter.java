/*
 * Feeds a list of first-level tabs to a ListView and draws each row as an image. The selected row
 * uses its clicked image, and a red dot is shown from a shared view model. The adapter copies the
 * given list and clamps the starting selection into range. It redraws every row when the selection
 * changes. setRedDotState must be called before the first row is drawn, since getView reads the
 * view model without a null check.
 */
package com.talvavia.snake.lib.widget.horizontalexpandlistview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talvavia.bizcomm.R;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.RedDotImageView;
import com.talvavia.snake.ui.widget.svga.SVGABaseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FirstLevelTabAdapter extends BaseAdapter {

    /**
     * The adapter keeps its own list, so adding to or removing from the caller's list later has no
     * effect here.
     */
    private List<FirstLevelTabData> firstLevelTabDataList = new ArrayList<>();
    private int currentSelectedPosition = 0;

    private RedDotViewModel redDotViewModel;

    /**
     * Constructor method of {@link android.widget.ListView} adapter.
     *
     * @param firstLevelTabDataList specified data list.
     * @param selectedPosition      specified the first level selected position.
     */
    public FirstLevelTabAdapter(List<FirstLevelTabData> firstLevelTabDataList, int selectedPosition) {
        this.firstLevelTabDataList.addAll(firstLevelTabDataList);
        if (selectedPosition < 0) {
            selectedPosition = 0;
        }
        // Clamp example: with 3 tabs, a request of 5 becomes 2 and -1 becomes 0. With an empty
        // list the result is -1, so no row counts as selected.
        this.currentSelectedPosition = selectedPosition >= this.firstLevelTabDataList.size() ? this.firstLevelTabDataList.size() - 1 : selectedPosition;
    }

    @Override
    public int getCount() {
        return firstLevelTabDataList.size();
    }

    @Override
    public Object getItem(int position) {
        if (position >= 0 && position < firstLevelTabDataList.size()) {
            return firstLevelTabDataList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled, so the holder is created once per inflated view and read back from
        // its tag afterwards.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.first_level_tab_view, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.firstLevelTabImageView = convertView.findViewById(R.id.first_level_tab_iv);
            viewHolder.switchTabSvga = convertView.findViewById(R.id.switch_tab_svga);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Outside the list the recycled view is returned unchanged, keeping its old image and dot.
        if (position >= 0 && position < firstLevelTabDataList.size()) {
            FirstLevelTabData firstLevelTabData = firstLevelTabDataList.get(position);

            // The selected row shows click_imgurl and every other row shows imgurl, so a selection
            // change needs a full redraw.
            if (position == currentSelectedPosition) {
                ImageLoaderUtil.loadNormalImage(firstLevelTabData.click_imgurl, viewHolder.firstLevelTabImageView.getImageView());
            } else {
                ImageLoaderUtil.loadNormalImage(firstLevelTabData.imgurl, viewHolder.firstLevelTabImageView.getImageView());
            }

            // The map goes from tab id to state. Only a value of 1 shows the dot, and a missing id
            // hides it. When the map itself is null, the dot keeps whatever visibility the
            // recycled view last had.
            HashMap<Integer, Integer> redDotStateMap = redDotViewModel.firstTabRedDotState.getValue();
            if (redDotStateMap != null) {
                Integer redDotState = redDotStateMap.get(firstLevelTabData.id);
                int visibility = (redDotState != null && redDotState == 1) ? View.VISIBLE : View.GONE;
                viewHolder.firstLevelTabImageView.setRedDotVisibility(visibility);
            }
        }

        return convertView;
    }

    /**
     * Skips the redraw when nothing changes. There is no range check, so the caller must pass a
     * valid position.
     */
    public void setSelectedPosition(int selectedPosition) {
        if (currentSelectedPosition == selectedPosition) {
            return;
        }
        currentSelectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return currentSelectedPosition;
    }

    public void setRedDotState(RedDotViewModel viewModel) {
        this.redDotViewModel = viewModel;
    }

    /**
     * Inner class holding the row views, so the tab view can run the switch animation on a clicked
     * row through its tag.
     */
    class ViewHolder {
        RedDotImageView firstLevelTabImageView;
        SVGABaseView switchTabSvga;
    }
}
