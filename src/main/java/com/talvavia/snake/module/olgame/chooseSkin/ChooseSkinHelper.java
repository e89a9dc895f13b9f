/*
 * Static steps behind a skin or kill-style click, plus list preparation for the skin tab.
 * checkLimitUse decides between immediate use and a confirmed, server-side activation of a limited
 * article, and on success continues with the caller's next task. checkMulSkinTask then offers to
 * apply a multi-team skin to all of its teams. fillDefaultSkin and moveSelectToFirst run in that
 * order from ChooseSkinDisplayView.fillDataToUI to shape the list before display.
 */
package com.talvavia.snake.module.olgame.chooseSkin;

import android.content.Context;
import android.view.View;

import com.talvavia.snake.model.entity.article.good.articleInfo.LookBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.AppearanceArticleBaseModel;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.ui.dialog.v1.DialogSmallChooseFragment;
import com.talvavia.snake.uiframework.fragment.DialogFragmentBase;

import java.util.ArrayList;
import java.util.List;

public class ChooseSkinHelper {
    /**
     * Either progress runnable may be null. For a limited article, the loading dialog stays up
     * until ChooseSkinManager reports back, and the confirm dialog closes on both success and
     * failure.
     */
    public static void checkLimitUse(Context context, AppearanceArticleBaseModel model, int teamIndex,
                                     Runnable showProgressTask, Runnable hideProgressTask, Runnable nextTask) {
        // A confirmation is needed only when the look info, the ownership info and the
        // not-coming-out flag all hold; otherwise use is immediate.
        if (((LookBaseModel) model.getInfo()).isLimit() && model.getBelongInfo().isLimit() && model.getBelongInfo().isNotComingOut()) {
            String content = ChooseSkinManager.getInstance().getLimitUseDesc(model);
            new DialogSmallChooseFragment.Builder(context)
                    .setConfirm("确定")
                    .setCancel("取消")
                    .setContent(content)
                    .setOnClickListener(new DialogSmallChooseFragment.OnClickCallBack() {
                        @Override
                        public void onClickConfirm(DialogFragmentBase dialogFragmentBase, View view) {
                            if (showProgressTask != null) {
                                showProgressTask.run();
                            }
                            ChooseSkinManager.getInstance().startUseLimitArticle(model,
                                    teamIndex,
                                    new ChooseSkinManager.UseCallBack() {
                                        @Override
                                        public void onFail() {
                                            if (hideProgressTask != null) {
                                                // Loading is hidden before the dialog closes;
                                                // ChooseSkinManager shows the error toast.
                                                hideProgressTask.run();
                                            }
                                            dialogFragmentBase.close();
                                        }

                                        @Override
                                        public void onSuccess() {
                                            if (hideProgressTask != null) {
                                                hideProgressTask.run();
                                            }
                                            if (nextTask != null) {
                                                // ChooseSkinManager calls onSuccess before its own
                                                // doRealUse, so this next task runs before the
                                                // article is recorded as in use locally.
                                                nextTask.run();
                                            }
                                            dialogFragmentBase.close();
                                        }
                                    });
                        }

                        @Override
                        public void onClickCancel(DialogFragmentBase dialogFragmentBase, View view) {
                            dialogFragmentBase.close();
                        }
                    }).show();
        } else {
            // Non-limited path: records use at once and continues without any dialog or loading.
            ChooseSkinManager.getInstance().doRealUse(model, teamIndex);
            nextTask.run();
        }
    }

    /**
     * Acts only on skins (item type 3) that support several teams. The text lists every other team
     * in getUseTeam, joined with "、". For example, teams [1,2,3] with teamIndex 2 list the names
     * of teams 1 and 3.
     */
    public static void checkMulSkinTask(Context context, AppearanceArticleBaseModel item, int teamIndex) {
        if (item.getItemType() == 3) {
            SkinModel model = (SkinModel) item;
            if (model.getInfo().supportMulTeams()) {
                StringBuilder contentSb = new StringBuilder();
                contentSb.append("您刚才出场的皮肤还可用于");
                StringBuilder appendStr = new StringBuilder();
                for (Integer index : model.getInfo().getUseTeam()) {
                    // Integer is unboxed for the comparison; the entry for the current team is
                    // skipped.
                    if (index != teamIndex) {
                        // A separator is added only after the first name, so the list has no
                        // leading separator.
                        if (appendStr.length() > 0) {
                            appendStr.append("、");
                        }
                        appendStr.append(LookBaseModel.getTeamName(index));
                    }
                }
                contentSb.append(appendStr).append("，是否一起出场？");
                new DialogSmallChooseFragment.Builder(context)
                        .setConfirm("是")
                        .setCancel("否")
                        .setTitle("应用于其他队伍")
                        .setContent(contentSb.toString())
                        .setOnClickListener(new DialogSmallChooseFragment.OnClickCallBack() {
                            @Override
                            public void onClickConfirm(DialogFragmentBase dialogFragmentBase, View view) {
                                // ChooseAll makes doRealUse write this skin for every team in its
                                // getUseTeam list.
                                ChooseSkinManager.getInstance().doRealUse(item, ChooseSkinManager.ChooseAll);
                                dialogFragmentBase.close();
                            }

                            @Override
                            public void onClickCancel(DialogFragmentBase dialogFragmentBase, View view) {
                                dialogFragmentBase.close();
                            }
                        }).show();
            }
        }
    }

    /**
     * Appends the manager's model for appearanceArticleId when no SkinModel in the list has that
     * id. The caller's list is changed in place, and entries that are not skins are ignored while
     * scanning.
     */
    public static void fillDefaultSkin(List list, int appearanceArticleId) {
        boolean hasInUseSkin = false;
        for (int i = 0; i< list.size(); ++i) {
            Object obj =  list.get(i);
            if (obj instanceof SkinModel) {
                if (((SkinModel)obj).getId() == appearanceArticleId) {
                    hasInUseSkin = true;
                }
            }
        }
        if (!hasInUseSkin) {
            // The model is added at the end; moveSelectToFirst later decides its position.
            list.add(MySkinManager.getInstance().getDataById(appearanceArticleId));
        }
    }

    /**
     * Returns a new list with only the SkinModels that support teamIndex, in their original order,
     * except that the skin in use for that team is moved to index 0. Entries that are not skins
     * are dropped.
     */
    public static List<SkinModel> moveSelectToFirst(List list, int teamIndex) {
        List<SkinModel> info = new ArrayList<>();
        int selectId = MySkinManager.getInstance().getInUseAppearanceArticleId(teamIndex);
        for (int j = 0; j < list.size(); j++) {
            Object obj = list.get(j);
            if (obj instanceof SkinModel) {
                SkinModel skinModel = (SkinModel) obj;
                if (skinModel.getInfo().supportTeam(teamIndex)) {
                    if (skinModel.getId() != selectId) {
                        info.add(skinModel);
                    } else {
                        // Inserting at 0 shifts earlier matches right, so the in-use skin ends
                        // first whatever its original position.
                        info.add(0, skinModel);
                    }
                }
            }
        }
        return info;
    }
}
