/*
 * Applies a head frame by sending its id to UserApi.updateHeadFrameInUse and, on success, running
 * the optional callback, updating AvatarManager, posting user and article refresh events and
 * calling view.onUseEvent. The HeadFrameItem set through setUseCallback takes precedence over the
 * model: its id is the one sent, and its achieve way and service life fill the subtitle and
 * description. Scene 6 adds a loading dialog during the request and closes the view after success,
 * enables multiple descriptions and takes the title from the model's good info.
 */
package com.talvavia.snake.module.consume.article.itemdetail.headframe;

import android.text.TextUtils;

import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.entity.article.avatar.HeadFrameItem;
import com.talvavia.snake.model.entity.article.good.articleModel.HeadFrameModel;
import com.talvavia.snake.model.eventbus.RefreshArticleStatusEvent;
import com.talvavia.snake.model.eventbus.UserRefreshEvent;
import com.talvavia.snake.model.manager.article.AvatarManager;
import com.talvavia.snake.module.consume.article.base.detail.normal.NormalItemDetailContract;
import com.talvavia.snake.module.consume.article.base.detail.normal.NormalItemDetailPresenter;
import com.talvavia.snake.net.http.api.UserApi;
import com.talvavia.snake.net.http.handler.UpdateUserInfoHandler;
import com.talvavia.snake.ui.widget.progressdialog.ProgressDialogUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述: 头像框
 */
public class HeadFramePresenter extends NormalItemDetailPresenter<HeadFrameModel> {

    /**
     * 设置头像框回调接口
     */
    private HeadFrameDetailView.IChangeHeadFrame callback;

    /**
     * Optional; while null, use sends the model id and the texts come from the base presenter.
     */
    private HeadFrameItem headFrameItem;

    /**
     * Created only in scene 6; the null checks in both callbacks skip hiding in other scenes.
     */
    private ProgressDialogUtil progressDialogUtil;

    public HeadFramePresenter(HeadFrameModel model, NormalItemDetailContract.View view, int scene) {
        super(model, view, scene);
    }

    @Override
    public void use() {
        // For example, with an item id of 12 and a model id of 5, 12 is sent.
        updateHeadFrame(headFrameItem != null ? headFrameItem.getId() : model.getId());
    }

    /**
     * 使用头像框
     */
    private void updateHeadFrame(int headFrameId) {
        if (scene == 6) {
            progressDialogUtil = new ProgressDialogUtil();
            progressDialogUtil.showLoading(view.getContext(), "", false);
        }

        // The server expects the id as a string.
        UserApi.updateHeadFrameInUse(String.valueOf(headFrameId), new UpdateUserInfoHandler.UpdateUserInfoCallback() {
            @Override
            public void onFail(String msg) {
                // On failure, only the server message is shown and the dialog hidden; local state
                // and the view stay unchanged.
                ToastUtil.show(msg);
                if (progressDialogUtil != null) {
                    progressDialogUtil.hideLoading();
                }
            }

            @Override
            public void onSuccess() {
                // The callback runs before the local cache and events are updated; view.onUseEvent
                // then switches the popup to "使用中".
                if (callback != null) {
                    callback.changeHeadFrame(headFrameId);
                }
                if (progressDialogUtil != null) {
                    progressDialogUtil.hideLoading();
                }
                // Updates the cached frame id so that a detail opened later shows this frame as in
                // use in bindView.
                AvatarManager.getInstance().updateUserFrameId(headFrameId);
                EventBus.getDefault().post(new UserRefreshEvent());
                EventBus.getDefault().post(new RefreshArticleStatusEvent(model.getItemType()));

                ToastUtil.show("使用成功");
                view.onUseEvent();
                new AppStaticsUtil.EventBuilder(view.getContext())
                        .eventId("UseAvatarStyle")
                        .addParam("avatar_style_id", headFrameId)
                        .sendToSensor();
                // In scene 6 the popup closes after the success toast and statistics event.
                if (scene == 6){
                    view.close();
                }
            }
        });
    }

    public void setUseCallback(HeadFrameDetailView.IChangeHeadFrame callback, HeadFrameItem headFrameItem){
        // Either argument may be null; a null callback is skipped in onSuccess.
        this.callback = callback;
        this.headFrameItem = headFrameItem;
    }

    @Override
    public boolean hasMultiDesc() {
        if (scene == 6) {
            return true;
        }
        return super.hasMultiDesc();
    }

    @Override
    public String getTitle() {
        if (scene == 6){
            // Scene 6 assumes the model carries a good info model.
            return model.getGoodInfoModel().getName();
        }
        return super.getTitle();
    }

    @Override
    public String getSubtitle() {
        // An empty achieve way falls back to the base subtitle rather than showing an empty label.
        if (headFrameItem != null) {
            String achieveWay =  headFrameItem.getAchieveWay();
            if (TextUtils.isEmpty(achieveWay)) {
                return super.getSubtitle();
            }
            return "获取方式: \r\n" + achieveWay;
        }

        return super.getSubtitle();
    }

    @Override
    public String getDesc() {
        if (headFrameItem != null) {
            String serviceLife = headFrameItem.getServiceLife();
            if (TextUtils.isEmpty(serviceLife)) {
                return super.getDesc();
            }
            // Prefixes the service life; an empty value falls back to the base description.
            return "使用期限: " + serviceLife;
        }
        return super.getDesc();
    }
}
