/*
 * Lists team skins and highlights one selected id, which starts as the stored in-use suit id;
 * clicking an item stores its id as in use and redraws every row.
 */
package com.talvavia.snake.module.olgame.chooseSkin;

import android.view.View;
import android.view.ViewGroup;

import com.talvavia.snake.app.config.skin.TeamSkinConfig;
import com.talvavia.snake.lib.widget.SKBaseAdapter;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.module.consume.article.bagpack.contentview.item.ArticleBagPackTeamSkinItem;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

public class ChooseTeamSkinAdapter extends SKBaseAdapter<TeamSkinConfig> {

    private int selectId;

    public ChooseTeamSkinAdapter() {
        selectId = MySkinManager.getInUserTeamSuitId();
    }

    /**
     * Moves the highlight only; the stored in-use id is left unchanged.
     */
    public void updateSelectId(int id) {
        this.selectId = id;
        notifyDataSetChanged();
    }

    @Override
    protected View getConvertView(ViewGroup viewGroup, TeamSkinConfig config) {
        return new ArticleBagPackTeamSkinItem(viewGroup.getContext());
    }

    @Override
    protected void onViewHolder(View view, final TeamSkinConfig m, int i) {
        ArticleBagPackTeamSkinItem item = (ArticleBagPackTeamSkinItem) view;
        // Each row gets the selected id and decides its own highlight.
        item.update(m, selectId);
        item.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // The id is stored first and then mirrored locally, so the redraw highlights the
                // clicked row.
                MySkinManager.setInUserTeamSuitId(m.id);
                selectId = m.id;
                notifyDataSetChanged();
            }
        });
    }
}
