/*
 * List view that shows either kill styles or skins for one team, with the item currently in use
 * placed first. For skins, the team's default skin is appended if it is missing, only skins that
 * support the team are kept, and the adapter's teamIndex is synced so clicks target the same team.
 * The dialog sets teamIndex through setTeamIndex before each skin refresh.
 */
package com.talvavia.snake.module.olgame.chooseSkin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.manager.article.backpack.MyKillStyleManager;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.module.consume.article.bagpack.contentview.BackpackDisplayModel;
import com.talvavia.snake.module.consume.article.displayview.ArticleAdapterProvider;
import com.talvavia.snake.module.consume.article.displayview.ListArticleDisplayView;

import java.util.ArrayList;
import java.util.List;

public class ChooseSkinDisplayView extends ListArticleDisplayView {

    public ChooseSkinDisplayView(@NonNull Context context) {
        this(context, null);
    }

    public ChooseSkinDisplayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Provider argument 5 is the same value used for kill styles in ChooseSkinManager; the
        // adapter cast in fillDataToUI relies on the provider producing a ChooseSkinAdapter.
        setData(new BackpackDisplayModel(), new ArticleAdapterProvider(5));
    }

    @Override
    protected void fillDataToUI(List list, int selectedType) {
        // The top bar is hidden for every selected type.
        articleTopBar.setVisibility(View.GONE);
        // Every type other than 2 is handled as a kill-style list: it is copied, and the first
        // entry whose id matches the in-use kill effect is moved to index 0. The loop stops after
        // that single move.
        if (selectedType != 2) {
            List<KillStyleModel> dataList = new ArrayList<>(list);
            for (int i = 0; i < list.size(); i++) {
                KillStyleModel model = (KillStyleModel) list.get(i);
                if (model.getId() == MyKillStyleManager.getInUseKillEffectId()) {
                    dataList.remove(model);
                    dataList.add(0, model);
                    break;
                }
            }
            adapter.addAllData(dataList);
        } else {
            // This mutates the incoming list, so the team's default skin is always present before
            // filtering.
            ChooseSkinHelper.fillDefaultSkin(list, MySkinManager.getInstance().getDefaultAppearanceArticleId(teamIndex));
            // The assignment inside the argument stores teamIndex in the adapter and passes the
            // same value on. For example, with team 3 both the filter and later clicks use 3.
            List<SkinModel> dataList = ChooseSkinHelper.moveSelectToFirst(list, ((ChooseSkinAdapter)adapter).teamIndex = teamIndex);
            adapter.addAllData(dataList);
        }
    }


    /**
     * Default 2 matches what the dialog sets for tab 0.
     */
    private int teamIndex = 2;

    public void setTeamIndex(int teamIndex) {
        this.teamIndex = teamIndex;
    }
}
