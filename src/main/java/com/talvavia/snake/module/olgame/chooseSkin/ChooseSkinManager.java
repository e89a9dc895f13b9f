/*
 * Singleton that applies article choices. doRealUse stores a kill style or a skin-per-team
 * selection in the backpack managers and posts a RefreshArticleStatusEvent carrying the item type.
 * startUseLimitArticle first asks StorePayHelper to activate a limited article, then notifies the
 * caller's callback and calls doRealUse. getLimitUseDesc supplies the confirmation text used
 * before that activation.
 */
package com.talvavia.snake.module.olgame.chooseSkin;

import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.eventbus.RefreshArticleStatusEvent;
import com.talvavia.snake.model.manager.article.backpack.MyKillStyleManager;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.module.pay.buy.StorePayHelper;
import com.talvavia.snake.net.http.handler.base.CommonHandler;

import org.greenrobot.eventbus.EventBus;

public class ChooseSkinManager {
    /**
     * Sentinel team index meaning every team listed in the skin's getUseTeam.
     */
    public static final int ChooseAll = -1;
    /**
     * Type 5 marks a kill style used and type 3 sets the skin for one team or, with ChooseAll, for
     * each listed team. Any other type changes nothing and posts no event.
     */
    public void doRealUse(ArticleBaseModel model, int teamIndex) {
        int type = model.getItemType();
        switch (type) {
            case 5:
                MyKillStyleManager.setKillStyleUsed(true, model.getId());
                EventBus.getDefault().post(new RefreshArticleStatusEvent(model.getItemType()));
                break;
            case 3:
                SkinModel skinModel = (SkinModel) model;
                // With ChooseAll and an empty team list, the else branch runs with teamIndex -1.
                if (teamIndex == ChooseAll && skinModel.getInfo().getUseTeam().size() > 0) {
                    for (Integer team : skinModel.getInfo().getUseTeam()) {
                        MySkinManager.setUserSkinIdForTeam(team, model.getId());
                    }
                } else {
                    MySkinManager.setUserSkinIdForTeam(teamIndex, model.getId());
                }
                // The event type equals the item type, which is what
                // ChooseSkinDialog.notifySkinEvent checks.
                EventBus.getDefault().post(new RefreshArticleStatusEvent(model.getItemType()));
                break;
        }
    }

    /**
     * On success the caller's callback runs before doRealUse. On failure the callback runs and the
     * server message is shown as a toast. Types other than 5 and 3 start nothing and never call
     * back.
     */
    public void startUseLimitArticle(ArticleBaseModel model, int teamIndex, final UseCallBack callBack) {
        int type = model.getItemType();
        switch (type) {
            case 5:
                StorePayHelper.useLimitKillStyle((KillStyleModel) model, new CommonHandler.CommonCallback() {

                    @Override
                    public void onSuccess() {
                        if (callBack != null) {
                            callBack.onSuccess();
                        }
                        doRealUse(model, teamIndex);
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        if (callBack != null) {
                            callBack.onFail();
                        }
                        ToastUtil.show(errorMsg);
                    }
                });
                break;
            case 3:
                StorePayHelper.useLimitSkin((SkinModel) model, teamIndex, new CommonHandler.CommonCallback() {
                    @Override
                    public void onSuccess() {
                        if (callBack != null) {
                            callBack.onSuccess();
                        }
                        doRealUse(model, teamIndex);
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        if (callBack != null) {
                            callBack.onFail();
                        }
                        ToastUtil.show(errorMsg);
                    }

                });
                break;
        }
    }


    /**
     * Result of a limited-article activation, without the error message, which is already shown as
     * a toast.
     */
    public interface UseCallBack {
        void onSuccess();
        void onFail();
    }

    /**
     * Returns kill-style text for type 5 and skin text for type 3; any other type gives an empty
     * string.
     */
    public String getLimitUseDesc(ArticleBaseModel model) {
        String content = "";
        switch (model.getItemType()) {
            case 5:
                content = "是否使用此击杀效果？使用后将开始倒计时。";
                break;
            case 3:
                content = "是否使用此皮肤？使用后将开始倒计时。";
                break;
        }
        return content;
    }


    /**
     * The holder class creates the instance on the first getInstance call, and the JVM's class
     * initialisation makes that creation happen once.
     */
    private static class SingletonHolder {
        static final ChooseSkinManager instance = new ChooseSkinManager();
    }

    public static ChooseSkinManager getInstance() {
        return ChooseSkinManager.SingletonHolder.instance;
    }
}
