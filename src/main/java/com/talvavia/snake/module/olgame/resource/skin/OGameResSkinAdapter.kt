/*
 * Shows skin items in the online-game resource list for one team and lets the user equip a skin or
 * mark it as a commonly used colour. The adapter holds the team code in teamIndex, and every inner
 * view holder reads it when it checks ownership, checks use, equips a skin or edits favourites.
 * Equipping goes through ChooseSkinHelper, with loading callbacks sent to the shared view model.
 * Marking a favourite writes to OGameCommonlyUsedSkinRepo and can then offer, in a dialog, to mark
 * the same skin for the other teams that still have room.
 */
package com.talvavia.snake.module.olgame.resource.skin

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.talvavia.snake.R
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel
import com.talvavia.snake.model.entity.article.good.articleModel.base.AppearanceArticleBaseModel
import com.talvavia.snake.model.manager.article.backpack.MySkinManager
import com.talvavia.snake.module.olgame.chooseSkin.ChooseSkinHelper
import com.talvavia.snake.module.olgame.resource.OGameResBaseAdapter
import com.talvavia.snake.module.olgame.resource.OGameResViewModel
import com.talvavia.snake.resource.ResHelper
import com.talvavia.snake.ui.dialog.v1.DialogSmallChooseFragment
import com.talvavia.snake.ui.widget.recyclerview.BaseViewHolder
import com.talvavia.snake.uiframework.fragment.DialogFragmentBase
import com.talvavia.snake.utils.ViewUtils

class OGameResSkinAdapter(viewModel: OGameResViewModel) : OGameResBaseAdapter<SkinModel>(viewModel) {

    /**
     * Team code for every row in this adapter, stored as a Long for the repo calls and converted
     * with toInt for MySkinManager calls. The default 2 is the red team in the code's own team
     * mapping.
     */
    var teamIndex: Long = 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<SkinModel> {
        return ViewHolder(getItemView(parent), viewModel)
    }

    /**
     * Declared inner so it can read the adapter's teamIndex and call notifyDataSetChanged on the
     * whole list.
     */
    inner class ViewHolder(itemView: View, viewModel: OGameResViewModel) : OGameResBaseViewHolder<SkinModel>(itemView, viewModel) {

        val laySetToCommonlyUsed: LinearLayout by ViewUtils.bind(itemView, R.id.lay_ogame_res_item_set_to_commonly_used)
        val ivSetToCommonlyUsed: ImageView by ViewUtils.bind(itemView, R.id.iv_ogame_res_item_set_to_commonly_used)

        override fun isUsing(data: Int): Boolean {
            // The row counts as in use only when its id equals the skin id MySkinManager reports
            // as equipped for this team.
            return MySkinManager.getInUserSkinIdForTeam(teamIndex.toInt()) == data
        }

        override fun setUsing(position: Int) {
            // The checks and the equip request are passed to ChooseSkinHelper, with the holder's
            // bound item cast to the generic appearance type. The three Runnables are, in order,
            // show loading, hide loading and the success action.
            ChooseSkinHelper.checkLimitUse(itemView.context, (data as AppearanceArticleBaseModel<*, *>),
                teamIndex.toInt(), Runnable {
                    viewModel.postShowLoading()
                }, Runnable {
                    viewModel.postHideLoading()
                }, Runnable {
                    // Rebinds every row, not just this one, so the row of the skin that was
                    // equipped before also loses its in-use state.
                    notifyDataSetChanged()
                    ChooseSkinHelper.checkMulSkinTask(itemView.context, (data as AppearanceArticleBaseModel<*, *>), teamIndex.toInt())
            })
        }

        override fun isOwned(data: SkinModel): Boolean {
            // A skin counts as owned if the user holds it permanently or for a limited time, or if
            // it is the team's default skin, which may not be in the backpack at all.
            return MySkinManager.getInstance().hasOwnForeverOrLimit(data.id) ||
                    MySkinManager.getInstance().getDefaultAppearanceArticleId(teamIndex.toInt()) == data.id
        }

        override fun bindData(data: SkinModel) {
            super.bindData(data)
            // Fetched once per bind; the click lambda below captures this repo instance together
            // with this row's data.
            val commonlyUsedSkinRepo = OGameCommonlyUsedSkinRepo.getInstance()

            laySetToCommonlyUsed.visibility = View.VISIBLE
            // 常用色标签状态
            ivSetToCommonlyUsed.isSelected = commonlyUsedSkinRepo.isCommonlyUsed(data.id, teamIndex)

            // 常用色设置点击事件
            ViewUtils.click(laySetToCommonlyUsed) { view ->
                val defaultId = MySkinManager.getInstance().getDefaultAppearanceArticleId(teamIndex.toInt())
                // 非永久皮肤并且也不是默认皮肤, 则不允许设置常用色
                if (!data.belongInfo.isForever && data.id != defaultId) {
                    // Nothing is written to the repo in this case; the click only shows the toast.
                    viewModel.postShowToast(ResHelper.getString(R.string.sk_ogame_res_limit_skin_tips))
                    return@click
                }
                // 已经是选中状态, 再次点击取消常用色
                if (ivSetToCommonlyUsed.isSelected) {
                    // The icon is cleared only when the repo confirms the removal, so the selected
                    // state always matches what is stored.
                    if (commonlyUsedSkinRepo.removeCommonlyUsed(data.id, teamIndex)) {
                        // 移除成功后, 取消选中状态
                        ivSetToCommonlyUsed.isSelected = false
                    }
                } else {
                    // 常用色存在最大限制
                    val success = commonlyUsedSkinRepo.addCommonlyUsed(data.id, teamIndex)
                    // A false result means this team's list is already full, which leads to the
                    // limit toast in the else branch below.
                    if (success) {
                        ivSetToCommonlyUsed.isSelected = true

                        // All three flags start false, so an unsupported team, a full list, an
                        // existing entry or a teamIndex other than 1, 2 or 3 produces no offer.
                        var canSetRed = false   // 能否在红色阵营显示常用色
                        var canSetYellow = false   // 能否在黄色阵营显示常用色
                        var canSetGreen = false   // 能否在绿色阵营显示常用色

                        // 阵营: 2 红色, 3 黄色, 1 绿色
                        teamIndex.let {
                            // Each branch checks only the two other teams, since the current team
                            // was just added. The cap of 3 is written out here and matches the
                            // argument of the limit toast.
                            if (it == 2L) {
                                // 红色阵营只需要判断该皮肤能否支持黄色阵营或者绿色阵营
                                // 判断皮肤是否支持黄阵营, 黄阵营常用色未满三个, 且未设为常用色
                                canSetYellow = data.info.supportTeam(3)
                                        && commonlyUsedSkinRepo.yellowCommonlyUsedList.run { size < 3 }
                                        && !commonlyUsedSkinRepo.isCommonlyUsed(data.id, 3L)
                                // 判断皮肤是否支持绿阵营, 绿阵营常用色未满三个, 且未设为常用色
                                canSetGreen = data.info.supportTeam(1)
                                        && commonlyUsedSkinRepo.greenCommonlyUsedList.run { size < 3 }
                                        && !commonlyUsedSkinRepo.isCommonlyUsed(data.id, 1L)

                            } else if (it == 3L) {
                                // 黄色阵营只需要判断该皮肤能否支持红色阵营或者绿色阵营
                                // 判断皮肤是否支持红阵营, 红阵营常用色未满三个, 且未设为常用色
                                canSetRed = data.info.supportTeam(2)
                                        && commonlyUsedSkinRepo.redCommonlyUsedList.run { size < 3 }
                                        && !commonlyUsedSkinRepo.isCommonlyUsed(data.id, 2L)
                                // 判断皮肤是否支持绿阵营, 绿阵营常用色未满三个, 且未设为常用色
                                canSetGreen = data.info.supportTeam(1)
                                        && commonlyUsedSkinRepo.greenCommonlyUsedList.run { size < 3 }
                                        && !commonlyUsedSkinRepo.isCommonlyUsed(data.id, 1L)
                            } else if (it == 1L) {
                                // 绿色阵营只需要判断该皮肤能否支持红色阵营或者黄色阵营
                                // 判断皮肤是否支持红阵营, 红阵营常用色未满三个, 且未设为常用色
                                canSetRed = data.info.supportTeam(2)
                                        && commonlyUsedSkinRepo.redCommonlyUsedList.run { size < 3 }
                                        && !commonlyUsedSkinRepo.isCommonlyUsed(data.id, 2L)
                                // 判断皮肤是否支持黄阵营, 黄阵营常用色未满三个, 且未设为常用色
                                canSetYellow = data.info.supportTeam(3)
                                        && commonlyUsedSkinRepo.yellowCommonlyUsedList.run { size < 3 }
                                        && !commonlyUsedSkinRepo.isCommonlyUsed(data.id, 3L)
                            }
                        }

                        // 拼接对话框显示内容
                        val contentText = StringBuilder()
                        // Team names are always added in the order red, yellow, green, whatever
                        // the current team is.
                        if (canSetRed) {
                            contentText.append(ResHelper.getString(R.string.sk_ogame_res_skin_red_team) + "、")
                        }

                        if (canSetYellow) {
                            contentText.append(ResHelper.getString(R.string.sk_ogame_res_skin_yellow_team) + "、")
                        }

                        if (canSetGreen) {
                            contentText.append(ResHelper.getString(R.string.sk_ogame_res_skin_green_team) + "、")
                        }

                        // With no flags set, no dialog appears and only the current team's entry
                        // is kept. Each team name is added with a trailing separator, so the text
                        // always ends in one. For example, red and green give "<red>、<green>、",
                        // which is trimmed to "<red>、<green>".
                        if (contentText.isNotEmpty()) {
                            // 去掉最后的顿号
                            if (contentText.getOrNull(contentText.length - 1) == '、') {
                                contentText.deleteCharAt(contentText.length - 1)
                            }
                            DialogSmallChooseFragment.Builder(itemView.context)
                                .setConfirm(ResHelper.getString(R.string.sk_yes))
                                .setCancel(ResHelper.getString(R.string.sk_no))
                                .setTitle(ResHelper.getString(R.string.sk_ogame_use_skin_confirm_title))
                                .setContent(ResHelper.getString(R.string.sk_ogame_use_skin_confirm_content, contentText.toString()))
                                .setOnClickListener(object : DialogSmallChooseFragment.OnClickCallBack {
                                    // Uses the flags worked out when the dialog was built and does
                                    // not check the lists again. The results of these
                                    // addCommonlyUsed calls are not read.
                                    override fun onClickConfirm(dialog: DialogFragmentBase, v: View) {
                                        if (canSetRed) {
                                            commonlyUsedSkinRepo.addCommonlyUsed(data.id, 2L)
                                        }

                                        if (canSetYellow) {
                                            commonlyUsedSkinRepo.addCommonlyUsed(data.id, 3L)
                                        }

                                        if (canSetGreen) {
                                            commonlyUsedSkinRepo.addCommonlyUsed(data.id, 1L)
                                        }
                                        dialog.close()
                                    }

                                    // Cancelling only closes the dialog; the favourite already
                                    // added for the current team stays.
                                    override fun onClickCancel(dialog: DialogFragmentBase, v: View) {
                                        dialog.close()
                                    }
                                }).show()
                        }

                    } else {
                        // The cap 3 is passed as the format argument of the limit message.
                        viewModel.postShowToast(ResHelper.getString(R.string.sk_ogame_res_commonly_used_max, 3))
                    }

                }

            }
        }
    }
}
