/*
 * Shows team skins in a list with the top bar hidden, and for type-14 data reorders entries so the
 * in-use suit comes first. The skin type passed to setData decides whether entry id 0 is dropped.
 * When it is dropped and id 0 was in use, the first remaining skin is highlighted.
 */
package com.talvavia.snake.module.olgame.chooseSkin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.app.config.skin.TeamSkinConfig;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.module.consume.article.bagpack.contentview.BackpackTeamSkinDisplayModel;
import com.talvavia.snake.module.consume.article.displayview.ArticleAdapterProvider;
import com.talvavia.snake.module.consume.article.displayview.ListArticleDisplayView;

import java.util.ArrayList;
import java.util.List;

public class ChooseTeamSkinDisplayView extends ListArticleDisplayView {

    /**
     * Read in fillDataToUI; setData assigns it before attaching the model.
     */
    private int skinType;

    public void setData(int type) {
        this.skinType = type;
        setData(new BackpackTeamSkinDisplayModel(), new ArticleAdapterProvider(7));
    }

    public ChooseTeamSkinDisplayView(@NonNull Context context) {
        this(context, null);
    }

    public ChooseTeamSkinDisplayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void fillDataToUI(List list, int type) {
        articleTopBar.setVisibility(View.GONE);

        // 14: list data type
        if (type == 14) {
            List<TeamSkinConfig> result = new ArrayList<>();
            int selectId = MySkinManager.getInUserTeamSuitId();
            for (int i = 0; i < list.size(); i++) {
                TeamSkinConfig config = (TeamSkinConfig) list.get(i);
                // With skin type 1, the entry with id 0 is left out.
                if (skinType == 1 && config.id == 0) {
                    continue;
                }
                // The in-use suit is inserted at the front, e.g. ids [0, 5, 8] with 8 in use and
                // skin type 1 give [8, 5].
                if (config.id == selectId) {
                    result.add(0, config);
                } else {
                    result.add(config);
                }
            }
            adapter.addAllData(result);

            // Id 0 was filtered out, so the first remaining entry is highlighted on the adapter
            // only, and nothing is stored.
            if (skinType == 1 && result.size() > 0 && selectId == 0) {
                TeamSkinConfig config = result.get(0);
                if (adapter instanceof ChooseTeamSkinAdapter) {
                    ((ChooseTeamSkinAdapter) adapter).updateSelectId(config.id);
                }
            }
        }
    }
}
