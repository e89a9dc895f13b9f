/*
 * Provides a tab cell for a champion-race tab bar built on TabBaseView. It supplies its own
 * layout, binds the tab text through the base helper, and stripes backgrounds by tab index. It
 * also mirrors the selected state onto its text and shows or hides a red dot.
 */
package com.talvavia.snake.lib.widget.championrace;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.tabhost2.tabview.TabBaseView;
import com.talvavia.snake.lib.widget.tabhost2.tabview.TabItemData;
import com.talvavia.snake.resource.ResHelper;

public class ChampionRaceTabView extends TabBaseView {

    private TextView championTabItemTv;
    private ImageView championTabItemDotIv;

    @Override
    protected void initView() {
        championTabItemTv = (TextView) findViewById(R.id.champion_tab_item_tv);
        championTabItemDotIv = (ImageView) findViewById(R.id.champion_tab_item_dot_iv);
    }

    @Override
    protected int getTabLayoutId() {
        return R.layout.champion_race_tabview_item;
    }

    @Override
    public void setItemData(TabItemData data) {
        setItemDataToTv(championTabItemTv, data);
        // Even and odd indices get two different background colors, so adjacent tabs alternate.
        if (data.index % 2 == 0) {
            setBackgroundColor(ResHelper.getColor(R.color.blue_2d3074));
        } else {
            setBackgroundColor(ResHelper.getColor(R.color.blue_26266a));
        }
    }

    @Override
    public void setTabSelected(boolean selected) {
        // The base selection logic runs first, then the text view takes the same selected state.
        super.setTabSelected(selected);
        championTabItemTv.setSelected(selected);
    }

    public ChampionRaceTabView(@NonNull Context context) {
        super(context, null);
    }

    public void setRedDotVisible(boolean show){
        // GONE hides the dot without keeping its space.
        championTabItemDotIv.setVisibility(show?VISIBLE:GONE);
    }
}
