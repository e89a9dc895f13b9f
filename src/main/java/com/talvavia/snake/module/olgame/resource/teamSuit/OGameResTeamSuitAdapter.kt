/*
 * Lists team suits in the resource panel and decides how each suit's use label and in-use label
 * read, based on the group's current team suit owner and id. The adapter copies that owner and id
 * from GameStatus when it is built and again after each use. Its view holders therefore compare
 * against this snapshot rather than the live state. Using a default suit happens at once; any
 * other suit waits for a confirmation dialog. Either way, the snapshot is then refreshed and the
 * list redrawn.
 */
package com.talvavia.snake.module.olgame.resource.teamSuit

import android.view.View
import android.view.ViewGroup

import com.talvavia.snake.R
import com.talvavia.snake.model.entity.article.good.articleModel.TeamSuitModel
import com.talvavia.snake.model.manager.article.ogame.MyTeamSuitManager
import com.talvavia.snake.model.repo.TeamSuitModelRepo
import com.talvavia.snake.module.login.LoginHelper
import com.talvavia.snake.module.olgame.resource.OGameResBaseAdapter
import com.talvavia.snake.module.olgame.resource.OGameResViewModel
import com.talvavia.snake.online.main.GameStatus
import com.talvavia.snake.resource.ResHelper
import com.talvavia.snake.ui.widget.recyclerview.BaseViewHolder

class OGameResTeamSuitAdapter(viewModel: OGameResViewModel) :
    OGameResBaseAdapter<TeamSuitModel>(viewModel) {

    /**
     * Snapshot of GameStatus.groupInfo.teamSuitInfo: the owner is compared with the logged-in uid,
     * and the id is compared with article ids.
     */
    var teamSuitOwner: String
    var teamSuitId: Int

    init {
        val teamSuitInfo = GameStatus.groupInfo.teamSuitInfo
        teamSuitOwner = teamSuitInfo.first
        teamSuitId = teamSuitInfo.second
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<TeamSuitModel> {
        return ViewHolder(getItemView(parent), this.viewModel)
    }

    private inner class ViewHolder(itemView: View, viewModel: OGameResViewModel): OGameResBaseViewHolder<TeamSuitModel>(itemView, viewModel) {

        /**
         * Default suits keep the base label, and any other suit shows the team-use label.
         */
        override fun getUseDesc(articleId: Int): String {
            if (TeamSuitModelRepo.getInstance().isDefaultTeamSuit(articleId)) {
                return super.getUseDesc(articleId)
            }
            return ResHelper.getString(R.string.sk_ogame_res_team_use)
        }

        override fun getUsingDesc(articleId: Int): String {
            // The team-in-use label appears only when this suit is the group's suit and it was set
            // by someone other than the logged-in user.
            if (teamSuitId == articleId) {
                if (teamSuitOwner.isNotEmpty() && teamSuitOwner != LoginHelper.getUid()) {
                    return ResHelper.getString(R.string.sk_ogame_res_team_using)
                }
            }
            return super.getUsingDesc(articleId)
        }

        /**
         * If the logged-in user owns the group suit, only their recorded appearance counts as in
         * use. Otherwise both the group suit and the recorded appearance are marked, so two rows
         * can show as in use.
         */
        override fun isUsing(articleId: Int): Boolean {
            return if (teamSuitOwner.isNotEmpty() && teamSuitOwner == LoginHelper.getUid()) {
                MyTeamSuitManager.getInstance().recordAppearanceArticleId == articleId
            } else {
                teamSuitId == articleId || MyTeamSuitManager.getInstance().recordAppearanceArticleId == articleId
            }
        }

        override fun setUsing(articleId: Int) {
            val maxUid = GameStatus.groupInfo.maxShowUid
            val isMaxShow = maxUid.isNotEmpty() && maxUid != LoginHelper.getUid()
            val isNobody = teamSuitOwner.isEmpty() || teamSuitOwner == LoginHelper.getUid()
            // Example: another user holds the max show and a third user owns the group suit. Then
            // isMaxShow is true and isNobody is false, so this is false. The dialog shows the
            // higher-show tip, and confirming updates only the personal appearance, not the group
            // suit.
            var isUseTeamSuit = !isMaxShow || isNobody
            val isDefault = TeamSuitModelRepo.getInstance().isDefaultTeamSuit(articleId)
            // This runs either directly or after confirmation. It rereads teamSuitInfo even when
            // no refresh was made, so the snapshot always matches GameStatus.
            val useAction = Runnable {
                MyTeamSuitManager.getInstance().setAppearanceArticleUsed(true, articleId)
                if (isUseTeamSuit && !isDefault) {
                    GameStatus.groupInfo.refreshTeamSuitInfo(articleId, LoginHelper.getUid())
                }
                val teamSuitInfo = GameStatus.groupInfo.teamSuitInfo
                teamSuitOwner = teamSuitInfo.first
                teamSuitId = teamSuitInfo.second
                notifyDataSetChanged()
            }
            // Default suits skip the dialog and never change the group suit.
            if (isDefault) {
                useAction.run()
            } else {
                if (isUseTeamSuit) {
                    OGameUseTeamSuitConfirmDialog.show(itemView.context, useAction)
                } else {
                    OGameUseTeamSuitConfirmDialog.show(itemView.context, ResHelper.getString(R.string.sk_ogame_use_team_suit_higher_show_tips), useAction)
                }
            }
        }
    }

}
