/*
 * Full-size dialog that lists the users ranked for one gift, with an empty placeholder, the sent
 * total and an optional send-gift icon. Rank data comes from GiftWallRankVM: the constructor wires
 * up the list and registers an observer before starting the VM, and each posted model switches the
 * view between the list and the placeholder. While the dialog is attached, gift-sent events from
 * EventBus go to the VM so it can refetch. On close, the finish listener may learn whether a gift
 * was sent. Touches on the send icon are redirected to the combo-send view while that view is
 * visible.
 */
package com.talvavia.snake.module.user.gift.wall;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.lib.widget.adapter.recycleview.DividerListItemDecoration;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.module.gift.send.base.dialog.BaseGiftSceneLargeDialog;
import com.talvavia.snake.module.gift.send.data.event.OnGiftContinuousViewHideEvent;
import com.talvavia.snake.module.gift.send.wall.GiftWallFragment;
import com.talvavia.snake.module.user.gift.wall.adapter.GWRankAdapter;
import com.talvavia.snake.profile.R;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description： 展示礼物总榜（礼物墙-中）的用户列表
 */
public class GiftWallRankDialog extends BaseGiftSceneLargeDialog {
    //显示送礼ICON的容器
    private final ImageView ivSendGift = (ImageView) find(R.id.iv_send_gift);
    //显示连送礼物的UI
    private final View continuousView;
    //没有数据的占位UI
    private final ImageView ivEmpty = (ImageView) find(R.id.iv_empty);
    /**
     * Shown together with ivEmpty only when the model is null or has no users.
     */
    private final TextView tvEmpty = (TextView) find(R.id.tv_empty);

    private final RecyclerView rvGiftRank = (RecyclerView) find(R.id.rv_gift_rank);
    private final GWRankAdapter adapter;

    //累计送出信息
    private final TextView tvGiftSent;

    //VM
    private GiftWallRankVM giftWallRankVM;

    @NonNull
    @Override
    public String getTitle() {
        return ResHelper.getString(com.talvavia.snake.cmpgift.R.string.sk_gift_wall_rank_title);
    }

    /**
     * Builds the dialog, attaches the finish listener that callFinishListener reports to, and
     * hands the dialog to FragmentUtil to show.
     */
    public static void show(Context context, String uid, int giftId, long timeStamp, boolean showGiftSend,
                            FragmentLayoutWrapper.OnFinishCallListener onFinishCallListener) {
        FragmentLayoutWrapper popupView = new GiftWallRankDialog(context, uid, giftId, timeStamp, showGiftSend);
        popupView.setOnFinishCallListener(onFinishCallListener);
        FragmentUtil.show(context, popupView);
    }

    public GiftWallRankDialog(@NonNull Context context, String uid, int giftId, long timeStamp, boolean showGiftSend) {
        super(context);

        //recycler view
        rvGiftRank.setLayoutManager(new LinearLayoutManager(getContext()));
        rvGiftRank.addItemDecoration(new DividerListItemDecoration(0, 0, ResHelper.getDimensionPixelSize(R.dimen.qb_px_5), 1));
        adapter = new GWRankAdapter();
        rvGiftRank.setAdapter(adapter);

        //累计礼物信息
        tvGiftSent = (TextView) find(R.id.tv_gift_sent);

        //赠送礼物ICON IF exists
        ivSendGift.setVisibility(showGiftSend ? View.VISIBLE : View.GONE);
        // The click listener reads giftWallRankVM only when tapped; initVM assigns that field
        // later in this constructor, so it is set by then.
        if (showGiftSend) {
            click(R.id.iv_send_gift, new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    giftWallRankVM.sendGift(getContext());
                }
            });
        }

        //连送VIEW
        View continuousGiftLayout = find(R.id.view_continuous_gift);
        // The combo-send view sits inside the continuous-gift layout, so it is looked up there
        // rather than from the dialog root.
        continuousView = continuousGiftLayout.findViewById(R.id.view_gift_continuous);

        //init view model
        initVM(uid, giftId, timeStamp);
    }

    private void initVM(String uid, int giftId, long timeStamp) {
        giftWallRankVM = SKViewModelProvider.of(this).get(GiftWallRankVM.class);
        // The observer is attached before init, so the first posted model reaches it.
        giftWallRankVM.observeRankModel(model -> {
            // A null model, or one without users, hides both the list and the sent total and shows
            // the placeholder.
            if (model == null || !model.hasUsers()) {
                tvEmpty.setVisibility(View.VISIBLE);
                ivEmpty.setVisibility(View.VISIBLE);

                rvGiftRank.setVisibility(View.GONE);
                tvGiftSent.setVisibility(View.GONE);
                return;
            }
            tvEmpty.setVisibility(View.GONE);
            ivEmpty.setVisibility(View.GONE);

            rvGiftRank.setVisibility(View.VISIBLE);
            tvGiftSent.setVisibility(View.VISIBLE);

            adapter.setData(model.userList);
            // Formats sendNum into the tip string.
            tvGiftSent.setText(ResHelper.getString(R.string.sk_gift_detail_list_tips, model.sendNum));
        });
        giftWallRankVM.init(uid, giftId, timeStamp);
    }

    @Override
    protected void callFinishListener() {
        // A GiftWallFragment listener is told whether a gift was sent from this dialog so the
        // caller can refresh; any other listener takes the base path.
        if (onFinishCallListener instanceof GiftWallFragment.OnFinishListener) {
            //透出参数，需要刷新
            ((GiftWallFragment.OnFinishListener) onFinishCallListener).onFinished(giftWallRankVM.hasSendGift());
        } else {
            super.callFinishListener();
        }
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    public int getConstraintContentLayout() {
        return R.layout.dialog_user_gift_wall_rank;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The guard avoids a second EventBus registration, which EventBus rejects, if the dialog
        // is attached again without a detach in between.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ivSendGift != null && continuousView != null) {
            int[] location = new int[2];
            ivSendGift.getLocationOnScreen(location);
            float eventX = event.getRawX();
            float eventY = event.getRawY();
            // Compares raw screen coordinates with the icon's on-screen box using strict bounds;
            // an icon at 100,200 sized 50 by 50 takes a touch at 120,220 but not one at 100,220.
            if (eventX > location[0] && eventX < (location[0] + ivSendGift.getMeasuredWidth()) && (eventY > location[1] && eventY < (location[1] + ivSendGift.getMeasuredHeight()))) {
                int action = event.getAction();
                // Only down and up are redirected; moves and other actions inside the box fall
                // through to the base handling.
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                    // While the combo view is showing, taps on the icon go to it instead of to the
                    // icon.
                    if (continuousView.getVisibility() == View.VISIBLE) {
                        //连送是否显示
                        return continuousView.onTouchEvent(event);
                    } else {
                        return ivSendGift.onTouchEvent(event);
                    }
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSentGift(OnGiftContinuousViewHideEvent event) {
        // Runs on the main thread; the VM ignores events for other gift ids.
        giftWallRankVM.onSentGift(event);
    }
}
