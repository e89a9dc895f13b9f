/*
 * Presenter for the team-suit detail screen. A suit has no level chain, so once the suit is owned,
 * forever or for a limited time, or right after a purchase, the screen simply closes. The item
 * group is at most the single suit looked up by id. It also starts purchases and exposes the
 * suit's displayed worth.
 */
package com.talvavia.snake.module.consume.article.itemdetail.teamsuit;

import com.talvavia.snake.app.config.skin.TeamSuitResourceConfig;
import com.talvavia.snake.model.entity.article.good.articleInfo.TeamSuitInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.TeamSuitModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.AppearanceArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;
import com.talvavia.snake.model.manager.article.ogame.MyTeamSuitManager;
import com.talvavia.snake.model.repo.TeamSuitModelRepo;
import com.talvavia.snake.module.consume.article.base.detail.appearance.AbsAppearanceDetailPresenter;
import com.talvavia.snake.module.consume.article.base.detail.appearance.BaseAppearancePreviewContract;
import com.talvavia.snake.module.pay.buy.StorePayHelper;
import com.talvavia.snake.net.http.handler.base.CommonHandler;

import java.util.ArrayList;
import java.util.List;

public class TeamSuitAppearanceDetailViewPresenter extends AbsAppearanceDetailPresenter<TeamSuitInfoModel, TeamSuitResourceConfig> {
    public TeamSuitAppearanceDetailViewPresenter(AppearanceArticleBaseModel<TeamSuitInfoModel, TeamSuitResourceConfig> model, BaseAppearancePreviewContract.View view, int from) {
        super(model, view, from);
    }

    @Override
    public void checkToShowNextLevel(boolean rightAfterUnlockOrBuy) {
        // Unlike skins there is no next level to advance to, so ownership just ends the detail
        // screen.
        if (MyTeamSuitManager.getInstance().hasOwnForeverOrLimit(model.getId()) || rightAfterUnlockOrBuy) {
            view.close();
        }
    }

    @Override
    public List<TeamSuitModel> getItemGroup() {
        // Looks the suit up again in the repository by the current id and returns an empty list
        // when it is not found.
        TeamSuitModel teamSuitModel = TeamSuitModelRepo.getInstance().getDataById(model.getId());
        List<TeamSuitModel> teamSuitModels = new ArrayList<>();
        if (teamSuitModel != null) {
            teamSuitModels.add(teamSuitModel);
        }
        return teamSuitModels;
    }

    public TeamSuitAppearanceDetailViewPresenter(TeamSuitModel model, TeamSuitDetailView view, int from, ArticleBaseModel jumpModel) {
        super(model, view, from, jumpModel);
    }

    @Override
    public void doRealBuy(PriceInfoModel chooseInfo, CommonHandler.CommonCallback callback) {
        // Assumes `model` is a `TeamSuitModel` and buys with the chosen price option's type.
        StorePayHelper.buyTeamSuit((TeamSuitModel) model, chooseInfo.type, callback);
    }

    public int getWorth() {
        // Reads `show_worth` from the model's info.
        return model.getInfo().getShow_worth();
    }
}
