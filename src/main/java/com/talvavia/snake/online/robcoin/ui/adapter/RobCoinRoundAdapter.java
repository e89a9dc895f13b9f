/*
 * Binds the end-of-round ranking. Each row gets a rank label, coins won, kills and lives, the
 * player profile, and two buttons: one to follow the player and one to send a free like gift.
 * Simulated entries (isFake) are filled from local data, and real ones through an asynchronous
 * user lookup guarded by a view tag. addFriendSet and goodClickSet remember, for the adapter's
 * lifetime, which uids were followed or liked, so rebinding keeps those buttons in their done
 * state. A like goes from ClickGoodListener to a user lookup and then a gift send; on success it
 * may chain into doFollow, which the follow button also calls directly.
 */
package com.talvavia.snake.online.robcoin.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.gift.GiftLikeTextConfig;
import com.talvavia.snake.lib.util.framework.NetWorkUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.widget.adapter.recycleview.CommonAdapter;
import com.talvavia.snake.lib.widget.adapter.recycleview.ViewHolder;
import com.talvavia.snake.model.entity.article.good.articleModel.base.GiftCountableBaseModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.LimitItem;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.entity.game.robcoin.RobCoinRoundDetails;
import com.talvavia.snake.model.eventbus.UserDianzanEvent;
import com.talvavia.snake.model.eventbus.home.giftPlay.StopAllGiftEvent;
import com.talvavia.snake.model.manager.article.giftManager.GiftConfigManager;
import com.talvavia.snake.model.manager.game.GameSettingManager;
import com.talvavia.snake.model.manager.social.friend.FriendManager;
import com.talvavia.snake.model.manager.user.UserManager;
import com.talvavia.snake.module.gift.sendGift.SendGiftBuilder;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.user.UserInfoView;
import com.talvavia.snake.net.http.handler.friend.AddFocusHandler;
import com.talvavia.snake.net.http.handler.user.UserInfoCallback;
import com.talvavia.snake.net.tcp.api.gift.GiftApi;
import com.talvavia.snake.net.tcp.api.gift.GiftSendApi;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.robcoin.ORobcoinRender;
import com.talvavia.snake.online.robcoin.ui.RobCoinTool;
import com.talvavia.snake.ui.widget.HeadIconView;
import com.talvavia.snake.ui.widget.progressdialog.ProgressDialogUtil;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class RobCoinRoundAdapter extends CommonAdapter<RobCoinRoundDetails> {

    public RobCoinRoundAdapter(Context context, List<RobCoinRoundDetails> datas) {
        super(context, R.layout.robcoin_round_rank_item, datas);
    }

    /**
     * Uids followed through doFollow; convert uses it to show the disabled followed icon.
     */
    private Set<String> addFriendSet = new HashSet<>();

    /**
     * Uids liked successfully; convert hides the like button for them.
     */
    private Set<String> goodClickSet = new HashSet<>();

    @Override
    protected void convert(ViewHolder holder, final RobCoinRoundDetails item, int position) {
        final TextView tvIndex = holder.getView(R.id.tv_rank_index);
        ImageView ivRankIndex = holder.getView(R.id.iv_rank_index);
        RobCoinTool.displayRankIndexLabel(position, tvIndex, ivRankIndex);

        TextView tvIncome = holder.getView(R.id.tv_final_income);
        // Coins won are always shown with score type 1.
        RobCoinTool.displayCurrentTypeScore(1, item.winCoin, tvIncome);

        holder.setText(R.id.tv_kill_num, String.valueOf(item.killNum));
        holder.setText(R.id.tv_life_num, String.valueOf(item.lifeNum));

        final HeadIconView headIconView = holder.getView(R.id.header_icon);
        // The tag lets the asynchronous callback below skip views recycled to another uid.
        headIconView.setTag(R.id.header_icon, item.uid);
        if (item.isFake) {
            headIconView.reset();
            headIconView.updateOnlyAvatar(item.avatarResId);
            holder.setText(R.id.tv_user_name, item.name);
            // A gender of 1 selects the boy icon; any other value selects the girl icon.
            holder.setImageResource(R.id.iv_gender, item.gender == 1 ? R.drawable.gender_boy_with_background : R.drawable.gender_girl_with_background);
        } else {
            UserManager.getInstance().getUserInfo(item.uid, new UserInfoCallback() {
                @Override
                public void onSuccess(Person person) {
                    if (!item.uid.equals(headIconView.getTag(R.id.header_icon))) {
                        return;
                    }
                    headIconView.update(person);
                    holder.setImageResource(R.id.iv_gender, person.gender == 1 ? R.drawable.gender_boy_with_background : R.drawable.gender_girl_with_background);
                    holder.setText(R.id.tv_user_name, person.nickname);
                }

                @Override
                public void onFail(String error) {

                }
            });
        }
        // During the guidance game no profile click handler is installed; otherwise tapping opens
        // the profile page and posts StopAllGiftEvent(0).
        if (!ORobcoinRender.isGuidanceGame) {
            holder.setOnClickListener(R.id.linlay_profile, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfoView.start(v.getContext(), 12, item.uid, "6");
                    EventBus.getDefault().post(new StopAllGiftEvent(0));
                }
            });
        }

        boolean isFocus = FriendManager.getInstance().isFocus(item.uid);
        boolean isMySelf = item.uid.equals(LoginHelper.getUid());
        // The follow button is hidden for the local player, for an already followed uid, or during
        // the guidance game; INVISIBLE keeps its space in the row.
        boolean isAddAttentionHide = isMySelf || isFocus || ORobcoinRender.isGuidanceGame;
        ImageView ivAddFriend = holder.getView(R.id.iv_add_friend);
        if (isAddAttentionHide) {
            ivAddFriend.setVisibility(View.INVISIBLE);
        } else {
            ivAddFriend.setVisibility(View.VISIBLE);
            // Followed from this screen earlier: show the done icon and disable the button, with
            // no click listener set in this branch.
            if (addFriendSet.contains(item.uid)) {
                ivAddFriend.setImageResource(R.drawable.icon_game_over_friend_added);
                ivAddFriend.setEnabled(false);
            } else {
                ivAddFriend.setImageResource(R.drawable.l2_btn_add_friend);
                ivAddFriend.setEnabled(true);
                ivAddFriend.setOnClickListener(new AddAttentionListener(item.uid));
            }
        }

        ImageView ivClickGood = holder.getView(R.id.iv_click_good);
        // The like button is hidden and disabled for the local player, the guidance game, or a uid
        // already liked; the listener is attached anyway, but a disabled view does not deliver
        // clicks.
        boolean isClickGoodHide = isMySelf || ORobcoinRender.isGuidanceGame || goodClickSet.contains(item.uid);
        ivClickGood.setVisibility(isClickGoodHide ? View.INVISIBLE : View.VISIBLE);
        ivClickGood.setEnabled(!isClickGoodHide);
        // The follow button is handed over so a successful like can switch it to the followed
        // state.
        ivClickGood.setOnClickListener(new ClickGoodListener(ivAddFriend, item.uid));
    }


    private class ClickGoodListener extends SingleClickListener {

        /**
         * Id of the gift sent by a like; it is also used to read and update that gift's pack data.
         */
        public static final int giftId = 30002;
        private String targetUid;
        private ImageView ivAddFriend;
        private int price;

        public ClickGoodListener(ImageView ivAddFriend, String uid) {
            targetUid = uid;
            this.ivAddFriend = ivAddFriend;
        }

        /**
         * The like button stays disabled for the whole request and is re-enabled on any failure,
         * so the user can retry.
         */
        private void sendFreeGoodGift() {
            clickView.setEnabled(false);
            GiftCountableBaseModel countableBaseModel = GiftConfigManager.getInstance().getPackDataById(giftId);
            // The pack count for this gift is sent as the bag count, or 0 when there is no pack
            // entry.
            int bagId = countableBaseModel != null ? countableBaseModel.getBelongInfo().getCount() : 0;
            UserManager.getInstance().getUserInfo(targetUid, new UserInfoCallback() {
                @Override
                public void onFail(String error) {
                    clickView.setEnabled(true);
                    ToastUtil.show(error);
                }

                @Override
                public void onSuccess(final Person userInfo) {
                    final String message = GiftLikeTextConfig.randomMsg(false);
                    // Builds one free gift carrying the random like message, sent into the current
                    // room taken from GameStatus.gameInfo.rid.
                    SendGiftBuilder builder = new SendGiftBuilder().setReceiverUid(userInfo.uid).setReceiverNickname(userInfo.nickname)
                            .setSource(13)
                            .setMessage(message).setGift_id(giftId).setCount(1).setBag_count(bagId)
                            .setContinuousGiftCount(0).setFree(true).setMode(7)
                            .setRid(GameStatus.gameInfo.rid).setIndex(0)
                            .setPidCallback(new GiftApi.GiftCallback() {
                                @Override
                                public void onFail(String error, int errCode) {
                                    ToastUtil.show(error);
                                    clickView.setEnabled(true);
                                }

                                @Override
                                public void onBagCountError(String error, int bagCount, List<LimitItem> limitList) {
                                    ToastUtil.show(error);
                                    // The bag count and limits from the error are stored through
                                    // setPackData before the button is re-enabled.
                                    GiftConfigManager.getInstance().setPackData(giftId, bagCount, limitList);
                                    clickView.setEnabled(true);
                                }

                                @Override
                                public void onSuccess(GiftApi.ResultData encodeData) {
                                    // On success the like button disappears and the uid is
                                    // recorded, so rebinding keeps it hidden; doFollow then
                                    // follows the receiver only if the auto-follow setting allows
                                    // it.
                                    clickView.setVisibility(View.INVISIBLE);
                                    goodClickSet.add(userInfo.uid);
                                    RobCoinRoundAdapter.this.doFollow(ivAddFriend, targetUid, true);
                                    EventBus.getDefault().post(new UserDianzanEvent(LoginHelper.getNickname(), userInfo.nickname, userInfo.uid, message));
                                }
                            });
                    GiftSendApi.sendGift(builder);
                }
            });
        }

        /**
         * Set in onClicked before the request starts; every callback reads it, so it must be
         * assigned before processClickGood runs.
         */
        private View clickView;

        @Override
        public void onClicked(View view) {
            // Without a connection nothing is sent and clickView is left unchanged.
            if (!NetWorkUtil.isNetworkConnected()) {
                ToastUtil.show("网络未连接");
                return;
            }
            clickView = view;
            processClickGood();
        }

        private void processClickGood() {
            sendFreeGoodGift();
        }
    }


    private class AddAttentionListener extends SingleClickListener {

        private String targetUid;

        public AddAttentionListener(String uid) {
            targetUid = uid;
        }

        @Override
        public void onClicked(View v) {
            // This listener is attached only to the follow ImageView, so the cast holds.
            ImageView ivAttentionIcon = (ImageView) v;
            doFollow(ivAttentionIcon, targetUid, false);
        }
    }

    /**
     * isFromGood marks a call coming from a successful like: such calls require the
     * LIKE_AUTO_FOLLOW setting and show no loading dialog or toasts.
     */
    private void doFollow(final ImageView ivAddFriend, final String uid, final boolean isFromGood) {
        if (!GameSettingManager.isGameSettingOpen(GameSettingManager.GameSettingType.LIKE_AUTO_FOLLOW) && isFromGood) {
            return;
        }
        // Already followed uids are skipped on both paths.
        if (FriendManager.getInstance().isFocus(uid)) {
            return;
        }
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil();
        if (!isFromGood) {
            progressDialogUtil.showLoading(mContext, null, true);
        }
        // Source code sent with the follow request: "6" when it comes from a like, "35" when it
        // comes from the button.
        String source = isFromGood ? "6" : "35";

        FriendManager.getInstance().focus(uid, 2, source, new AddFocusHandler.AddFocusCallback() {
            @Override
            public void onSucess(Person person) {
                // The button ends disabled with the followed icon, and the uid is stored so
                // convert restores that state on rebind; hideLoading runs even when no dialog was
                // shown.
                ivAddFriend.setImageResource(R.drawable.icon_game_over_friend_added);
                ivAddFriend.setEnabled(false);
                progressDialogUtil.hideLoading();
                addFriendSet.add(person.uid);
                if (!isFromGood) {
                    ToastUtil.show("关注成功");
                }
            }

            @Override
            public void onFailure(String error) {
                // On failure the button is left as it was; only the manual path reports the error.
                progressDialogUtil.hideLoading();
                if (!isFromGood) {
                    ToastUtil.show(error);
                }
            }
        });
    }
}
