/*
 * Presenter for an endless-mode background's detail page. Its use action marks the background as
 * in use, broadcasts a refresh for its item type, shows a success toast, tells the view, and then
 * logs a usage event with the background id.
 */
package com.talvavia.snake.module.consume.article.itemdetail.endlessbg;

import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.entity.article.good.articleModel.EndlessBgModel;
import com.talvavia.snake.model.eventbus.RefreshArticleStatusEvent;
import com.talvavia.snake.model.manager.article.backpack.MyEndlessBgManager;
import com.talvavia.snake.module.consume.article.base.detail.normal.NormalItemDetailContract;
import com.talvavia.snake.module.consume.article.base.detail.normal.NormalItemDetailPresenter;

import org.greenrobot.eventbus.EventBus;

public class EndlessBgDetailPresenter extends NormalItemDetailPresenter<EndlessBgModel> {

    public EndlessBgDetailPresenter(EndlessBgModel model, NormalItemDetailContract.View view, int viewType) {
        super(model, view, viewType);
    }

    /**
     * The manager is updated first, and then the refresh event, the toast and the view callback
     * follow. The view callback is what switches the page's bottom area to the in-use label.
     */
    private void update(int newInUseId) {
        MyEndlessBgManager.getInstance().setInUseEndlessBgId(newInUseId);
        // 使用某样物品
        EventBus.getDefault().post(new RefreshArticleStatusEvent(model.getItemType()));
        ToastUtil.show("使用成功");
        view.onUseEvent();
    }

    @Override
    public void use() {
        update(model.getId());

        new AppStaticsUtil.EventBuilder(view.getContext())
                .eventId("UseEndlessBg")
                .addParam("endless_bg_id", model.getId())
                .sendToSensor();
    }
}
