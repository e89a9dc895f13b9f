/*
 * Carries out the follow and like actions from the game-over rank view and reports each outcome to
 * the view as a boolean. Following goes through the friend manager. Liking first loads the
 * target's profile, then sends gift 30002 as a free, single-count gift. On success each action
 * writes its progress into the caller's GameOverGoodState, so the view can read the updated state
 * alongside the result.
 */
package com.talvavia.snake.module.olgame.over.rankview.goodfollow;

import android.content.Context;
import android.text.TextUtils;

import com.talvavia.snake.app.config.gift.GiftLikeTextConfig;
import com.talvavia.snake.lib.util.framework.NetWorkUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.entity.article.good.articleModel.base.GiftCountableBaseModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.LimitItem;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.entity.game.gameover.GameOverGoodState;
import com.talvavia.snake.model.eventbus.UserDianzanEvent;
import com.talvavia.snake.model.manager.article.giftManager.GiftConfigManager;
import com.talvavia.snake.model.manager.social.friend.FriendManager;
import com.talvavia.snake.model.manager.user.UserManager;
import com.talvavia.snake.module.gift.sendGift.SendGiftBuilder;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.handler.friend.AddFocusHandler;
import com.talvavia.snake.net.http.handler.user.UserInfoCallback;
import com.talvavia.snake.net.tcp.api.gift.GiftApi;
import com.talvavia.snake.net.tcp.api.gift.GiftSendApi;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.ui.widget.progressdialog.ProgressDialogUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GoodFollowPresenter implements GoodFollowContract.Presenter {

    private GoodFollowContract.View mView;

    public GoodFollowPresenter(GoodFollowContract.View view) {
        this.mView = view;
    }

    @Override
    public void onDoFollow(Context context, String tuid, final GameOverGoodState state, final boolean hideToast, String scene) {
        // An empty target id fails at once, with no request and no loading dialog.
        if (TextUtils.isEmpty(tuid)){
            mView.onFollowResult(false);
            return;
        }
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil();
        // hideToast hides the loading dialog and the toasts as well, making the follow silent.
        if (!hideToast){
            progressDialogUtil.showLoading(context, null, true);
        }
        FriendManager.getInstance().focus(tuid, 2, scene, new AddFocusHandler.AddFocusCallback() {
            @Override
            public void onSucess(Person person) {
                // hideLoading is called even when no dialog was shown in silent mode.
                progressDialogUtil.hideLoading();
                // A silent follow records state 1 and a visible one records 2, so callers can tell
                // the two kinds of success apart.
                if (hideToast) {
                    state.stateFollow = 1;
                } else {
                    state.stateFollow = 2;
                }
                mView.onFollowResult(true);
                if (!hideToast){
                    ToastUtil.show("关注成功");
                }
            }

            @Override
            public void onFailure(String msg) {
                progressDialogUtil.hideLoading();
                mView.onFollowResult(false);
                if (!hideToast){
                    ToastUtil.show(msg);
                }
            }
        });
    }

    @Override
    public void onDoGood(Context context, String tuid, final GameOverGoodState state, final boolean isTeamMate, final int source) {
        // The network check comes first; when offline, no user lookup or gift request is made.
        if (!NetWorkUtil.isNetworkConnected()) {
            ToastUtil.show("网络未连接");
            mView.onGoodResult(false);
            return;
        }
        GiftCountableBaseModel model = GiftConfigManager.getInstance().getPackDataById(30002);
        // Current backpack count for the like gift, or 0 when no pack data exists for it; this is
        // sent as the bag count with the gift.
        final int bag_count = model != null ? model.getBelongInfo().getCount() : 0;
        // The receiver's nickname is needed both for the gift and for the event, so the gift is
        // sent only after this lookup succeeds.
        UserManager.getInstance().getUserInfo(tuid, new UserInfoCallback() {
            @Override
            public void onSuccess(final Person userInfo) {
                // The message is picked once and reused for the gift and the event, so both carry
                // the same text.
                final String msg = GiftLikeTextConfig.randomMsg(isTeamMate);
                GiftSendApi.sendGift(new SendGiftBuilder()
                        .setReceiverUid(userInfo.uid)
                        .setReceiverNickname(userInfo.nickname)
                        .setSource(source)
                        .setMessage(msg)
                        .setGift_id(30002)
                        .setCount(1)
                        .setBag_count(bag_count)
                        .setContinuousGiftCount(0)
                        .setFree(true)
                        .setMode(GameStatus.gameInfo.game_mode)
                        .setRid(GameStatus.gameInfo.rid)
                        .setIndex(0)
                        .setPidCallback(new GiftApi.GiftCallback() {

                            @Override
                            public void onBagCountError(String msg, int count, List<LimitItem> list) {
                                mView.onGoodResult(false);
                                ToastUtil.show(msg);
                                // The server's count and limit list replace the local pack data
                                // for this gift, so the next attempt sends the corrected bag
                                // count.
                                GiftConfigManager.getInstance().setPackData(30002, count, list);
                            }

                            @Override
                            public void onFail(String msg, int code) {
                                mView.onGoodResult(false);
                                ToastUtil.show(msg);
                            }

                            @Override
                            public void onSuccess(GiftApi.ResultData data) {
                                //点赞状态修改
                                state.stateGood = 2;
                                mView.onGoodResult(true);
                                // Notifies other subscribers of the like with the sender's
                                // nickname, the receiver's nickname and uid, and the message that
                                // was sent.
                                EventBus.getDefault().post(new UserDianzanEvent(LoginHelper.getNickname(), userInfo.nickname, userInfo.uid, msg));
                            }
                        }));
            }

            @Override
            public void onFail(String msg) {
                mView.onGoodResult(false);
                ToastUtil.show(msg);
            }
        });
    }
}
