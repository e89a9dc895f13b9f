/*
 * Binds the team-badge entry on the match screen. It picks which badge to show, loads its icon,
 * sets the status text and an optional action hint, and stores an activity URL that canJumpToAct
 * later opens. It does nothing when the layout is missing or when only the default badge is
 * configured. jumpUrl is filled only by refreshUI, so canJumpToAct returns false until a refresh
 * has found a running activity.
 */
package com.talvavia.snake.module.olgame.makeTeam.newUI.leftPanel;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.model.entity.article.good.articleModel.TeamSuitModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.manager.article.ogame.MyTeamSuitManager;
import com.talvavia.snake.model.repo.TeamSuitModelRepo;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.uiframework.widget.extension.ViewBinder;
import com.talvavia.snake.utils.ViewUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 作用：联机匹配队标展示区入口
 */
public class OnlineMatchTeamSuitViewBinder extends ViewBinder {

    final private ConstraintLayout layTeamSuit;
    final private ImageView ivImage;
    final private ImageView ivEmpty;
    final private TextView tvState;
    final private TextView tvJumpDesc;

    /**
     * Empty means there is nowhere to jump. It is set only when the worn badge is not owned and
     * its activity window is open now.
     */
    private String jumpUrl = "";

    public OnlineMatchTeamSuitViewBinder(View view) {
        super(view);
        layTeamSuit = ViewUtils.find(view, R.id.lay_online_match_team_suit);
        ivImage = ViewUtils.find(view, R.id.iv_online_match_team_suit_img);
        ivEmpty = ViewUtils.find(view, R.id.iv_online_match_team_suit_empty);
        tvState = ViewUtils.find(view, R.id.tv_online_match_team_suit_state);
        tvJumpDesc = ViewUtils.find(view, R.id.tv_online_match_team_suit_jump_desc);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        if (layTeamSuit == null) return;
        layTeamSuit.setOnClickListener(listener);
    }

    /**
     * Returns whether a jump happened, so the click handler can fall back to other behaviour when
     * it gets false.
     */
    public boolean canJumpToAct() {
        if (!TextUtils.isEmpty(jumpUrl)) {
            JumpManager.doJumpByUrl(getContext(), jumpUrl);
            return true;
        }
        return false;
    }

    public void refreshUI() {
        // 在只有默认队标的情况下，不做处理
        if (layTeamSuit == null || TeamSuitModelRepo.getInstance().onlyHasDefaultConfig()) {
            return;
        }

        layTeamSuit.setVisibility(View.VISIBLE);
        // 用户是否配置了队标
        int teamSuitId = GameStatus.groupInfo.getTeamSuitInfo().second;
        boolean isWearing = teamSuitId > 0;
        // 是否拥有用户配置的队标
        boolean isUseSuitOwned = true;

        TeamSuitModel useSuit = null;
        if (isWearing) {
            isUseSuitOwned = MyTeamSuitManager.getInstance().hasOwnForeverOrLimit(teamSuitId);
            useSuit = TeamSuitModelRepo.getInstance().getDataById(teamSuitId);
        } else {
            // With no badge worn, the most recently acquired non-default badge is shown as a
            // suggestion.
            List<TeamSuitModel> mineSuits = TeamSuitModelRepo.getInstance().getMineAllList();
            // 移除系统默认队标
            Iterator<TeamSuitModel> it = mineSuits.iterator();
            while (it.hasNext()) {
                ArticleBaseModel item = it.next();
                if (TeamSuitModelRepo.getInstance().isDefaultTeamSuit(item.getId())) {
                    it.remove();
                }
            }

            // 获取最近获得的队标
            if (mineSuits.size() > 0) {
                Collections.sort(mineSuits, new Comparator<TeamSuitModel>() {
                    @Override
                    public int compare(TeamSuitModel lhs, TeamSuitModel rhs) {
                        // Sorts by add_time, newest first: times 100 and 250 put 250 first, so
                        // get(0) is the newest.
                        return Long.compare(rhs.getInfo().getAdd_time(), lhs.getInfo().getAdd_time());
                    }
                });
                useSuit = mineSuits.get(0);
            } else {
                isUseSuitOwned = false;
            }
        }

        // Reset on every refresh so a hint, empty icon or URL from the previous state cannot
        // persist.
        jumpUrl = "";
        tvJumpDesc.setVisibility(View.GONE);
        ivEmpty.setVisibility(View.GONE);

        // 显示队标Icon
        if (useSuit != null) {
            ivImage.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadNormalImage(useSuit.getGoodInfoModel().getThumnailOrImgUrl(), ivImage);
        } else {
            ivImage.setVisibility(View.GONE);
        }

        // 显示队标状态
        if (isWearing) {
            // 已佩戴
            tvState.setText(ResHelper.getString(R.string.sk_ogame_team_suit_is_wear));

            if (isUseSuitOwned) {
                // 点击查看
                tvJumpDesc.setText(ResHelper.getString(R.string.sk_ogame_team_suit_look));
                tvJumpDesc.setVisibility(View.VISIBLE);
            } else {
                // 提示获取（如果有活动则提供跳转）
                tvJumpDesc.setText(ResHelper.getString(R.string.sk_ogame_team_suit_go_to_obtain));

                // 有活动才显示提示
                long nowSeconds = ServerTimeHelper.getCorrectTimeSeconds();
                // The window includes the start and excludes the end: with start 100, end 200 and
                // now 200, no hint is shown and jumpUrl stays empty.
                if (useSuit != null &&
                        !TextUtils.isEmpty(useSuit.getInfo().actJumpUrl) &&
                        useSuit.getInfo().actStartTime <= nowSeconds &&
                        useSuit.getInfo().actEndTime > nowSeconds) {

                    tvJumpDesc.setVisibility(View.VISIBLE);
                    jumpUrl = useSuit.getInfo().actJumpUrl;
                }
            }
        } else {

            if (isUseSuitOwned) {
                // 去佩戴
                tvState.setText(ResHelper.getString(R.string.sk_ogame_team_suit_is_owned));
                tvJumpDesc.setText(ResHelper.getString(R.string.sk_ogame_team_suit_go_to_wear));
                tvJumpDesc.setVisibility(View.VISIBLE);
            } else {
                // 未拥有
                tvState.setText(ResHelper.getString(R.string.sk_ogame_team_suit_not_own));
                ivEmpty.setVisibility(View.VISIBLE);
            }
        }
    }
}
