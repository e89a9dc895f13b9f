/*
 * Presenter for the prop detail view. use() checks specific prop ids first, then prop types, then
 * whether the prop has a link; the first match decides whether it closes the view, opens another
 * screen or calls an API. Because the order decides the outcome, moving a branch changes which
 * props take it. The presenter also holds the selected card count for type 4, kept between 1 and
 * the owned count; the view reads it for its seek bar and use() spends it. Purchases go through
 * StorePayHelper.
 */
package com.talvavia.snake.module.consume.article.itemdetail.prop;

import android.text.TextUtils;
import android.view.View;

import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;
import com.talvavia.snake.model.entity.social.SelfClanInfo;
import com.talvavia.snake.model.eventbus.RefreshCoinEvent;
import com.talvavia.snake.model.manager.game.GameSettingManager;
import com.talvavia.snake.module.cardbag.CardBagFragment;
import com.talvavia.snake.module.chat.ui.ChatFragment;
import com.talvavia.snake.module.consume.article.base.detail.normal.NormalItemDetailContract;
import com.talvavia.snake.module.consume.article.base.detail.normal.NormalItemDetailPresenter;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.pay.api.PayApi;
import com.talvavia.snake.module.pay.buy.StorePayHelper;
import com.talvavia.snake.module.pay.callback.PayCallback;
import com.talvavia.snake.module.reward.valuableDetail.showIncrease.ShowIncreaseView;
import com.talvavia.snake.module.user.edit.ChangeNickNameView;
import com.talvavia.snake.net.http.api.PropApi;
import com.talvavia.snake.net.http.api.ShowIncreaseApi;
import com.talvavia.snake.net.http.handler.UpdateUserInfoHandler;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.net.http.handler.base.CommonHandler;
import com.talvavia.snake.rxjava.RxLifeDisposeExt;
import com.talvavia.snake.rxjava.SimpleSingleObserver;

import org.greenrobot.eventbus.EventBus;

public class PropDetailViewPresenterNormal extends NormalItemDetailPresenter<PropModel> {

    /**
     * Lowest card count the selection may hold.
     */
    private final int DEFAULT_COUNT = 1;

    /**
     * Each mutator clamps this count. It starts at 1.
     */
    private int currChowCardCount = DEFAULT_COUNT;


    public PropDetailViewPresenterNormal(PropModel model, NormalItemDetailContract.View view, int detailScene) {
        super(model, view, detailScene);
    }

    @Override
    protected void buyFail(String msg) {
        super.buyFail(msg);
    }

    @Override
    public void use() {
        // The id is compared as a string, so ids are matched by their decimal text.
        String id = String.valueOf(model.getId());
        // The id branches come before the type branches, so these ids take these paths whatever
        // their type.
        if (id.equals("20001")) {
            // 更改昵称
            view.close();
            ChangeNickNameView changeNickNameView = new ChangeNickNameView(view.getContext(), ChangeNickNameView.SOURCE_OTHER, true);
            changeNickNameView.setOnNickChangeCallback(new UpdateUserInfoHandler.UpdateUserInfoCallback() {
                @Override
                public void onSuccess() {
                    view.onUseEvent();
                }

                @Override
                public void onFail(String msg) {

                }
            });
            ChangeNickNameView.start(view.getContext(), changeNickNameView);
        } else if (id.equals("20002") || id.equals("20011")) {
            view.close();
            ChatFragment.start(view.getContext(), 0, 5);
        } else if (id.equals("20004")) {
            view.close();
            CardBagFragment.start(view.getContext());
        } else if (id.equals("20003")) {
            // 需要已加入战队
            SelfClanInfo clanInfo = LoginHelper.getSelfClanInfo();
            // Without a team, a toast is shown and use stops. With a team, this branch ends
            // without closing the view or taking any other step.
            if (clanInfo == null || TextUtils.isEmpty(clanInfo.clan_id)) {
                ToastUtil.show("尚未加入战队");
                return;
            }
        } else if (model.getInfo().getPropType() == 2) {
            // 发聊天频道
            view.close();
            int entrance;
            // Scenes 1 and 4 open the chat with entrance 5; every other scene uses 6.
            if (this.scene == 1 || this.scene == 4) {
                entrance = 5;
            } else {
                entrance = 6;
            }
            ChatFragment.start(view.getContext(), 2, entrance);
        } else if (model.getInfo().getPropType() == 4) {
            // show值经验卡
            ShowIncreaseApi.useShowIncreaseCard(model.getId(), currChowCardCount, new BaseHandler.Callback<Integer>() {
                @Override
                public void onSuccess(Integer response, String successMsg) {
                    int currShowCardCountApi = Math.max(DEFAULT_COUNT, currChowCardCount);
                    // 更新经验卡数量
                    LoginHelper.addProp(model.getId(), -currShowCardCountApi);
                    // 通知使用事件
                    view.onUseEvent();
                    // 关闭使用面板
                    view.close();
                    // show 经验
                    String desc = String.format("show值经验卡使用成功，增加%s点经验！", model.getInfo().getEffect() * currShowCardCountApi);
                    ShowIncreaseView.show(view.getContext(), LoginHelper.getShow(), model.getInfo().getEffect() * currShowCardCountApi, null, false, desc);

                    // 更新数值
                    LoginHelper.addShow(model.getInfo().getEffect() * currShowCardCountApi);
                }

                @Override
                public void onFail(String msg) {
                    // On failure only the message is shown; the view stays open and no counts
                    // change.
                    ToastUtil.show(msg);
                }
            });
        } else if (model.getInfo().getPropType() == 5) {
            // The purchase dialog opens and the view closes straight away, without waiting for
            // payment. A successful payment posts a RefreshCoinEvent.
            PayApi.showBuyAppleDialog(view.getContext(), new PayCallback() {
                @Override
                public void onSuccess(AppleInfo response) {
                    // 更新水晶数
                    EventBus.getDefault().post(new RefreshCoinEvent());
                }

                @Override
                public void onFail(String msg) {

                }
            });
            view.close();
        } else if (model.getInfo().getPropType() == 6) {
            view.close();
        } else if (model.getInfo().getPropType() == 9) {
            // useItem gets no callback. The jump, the local update, the use event and the close
            // all happen without waiting for a server result.
            PropApi.useItem(model.getId(), model.getItemType(), 0, 0, null);
            if (!TextUtils.isEmpty(model.getInfo().getLink())) {
                JumpManager.doJumpByUrl(view.getContext(), model.getInfo().getLink(), 16);
            }
            StorePayHelper.usedProp(model);
            view.onUseEvent();
            view.close();
        } else if (!TextUtils.isEmpty(model.getInfo().getLink())) {
            JumpManager.doJumpByUrl(view.getContext(), model.getInfo().getLink(), 16);
            view.close();
        } else if (model.getInfo().getPropType() == 10) {
            // The observer is bound to the view's lifecycle, which requires the view to be an
            // Android View for the cast. On success refreshView rebinds the data, so the button
            // label shows the new setting; the view stays open.
            GameSettingManager
                    .updateGameSetting(GameSettingManager.GameSettingType.SUPER_AD_CARD)
                    .subscribe(new SimpleSingleObserver<Boolean>(RxLifeDisposeExt.bind((View) view)) {

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            ToastUtil.show(e.getMessage());
                        }

                        @Override
                        public void onSuccess(Boolean b) {
                            super.onSuccess(b);
                            if (view != null) {
                                view.refreshView();
                                view.onUseEvent();
                            }
                        }
                    });
        } else {
            // Any prop that matches no branch just closes the view.
            view.close();
        }
    }


    @Override
    protected void doRealBuy(PriceInfoModel priceInfoModel, CommonHandler.CommonCallback callback) {
        // Buys the prop with the type of the chosen price; the result goes to the given callback.
        StorePayHelper.buyProp(model, priceInfoModel.type, callback);
    }

    /**
     * Enforces only the lower bound of 1 here; the upper bound is applied by the mutators.
     */
    public int getCurrShowCardCount() {
        return Math.max(DEFAULT_COUNT, currChowCardCount);
    }

    /**
     * Never below 1, even when the player owns none. This keeps the seek bar's maximum positive.
     */
    public int getMaxCount() {
        return Math.max(DEFAULT_COUNT, LoginHelper.getPropCount(model.getId()));
    }

    public void minusShowCard() {
        currChowCardCount = Math.max(DEFAULT_COUNT, currChowCardCount - 1);
    }

    /**
     * For example, with max 3 and current 3 the count stays at 3.
     */
    public void plusShowCard() {
        currChowCardCount = Math.min(getMaxCount(), currChowCardCount + 1);
    }

    /**
     * For example, count 0 becomes 1, and count 9 with max 3 becomes 3.
     */
    public void updateCurrCount(int count) {
        currChowCardCount = Math.max(DEFAULT_COUNT, Math.min(count, getMaxCount()));
    }


}
