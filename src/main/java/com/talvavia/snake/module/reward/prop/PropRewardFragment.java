/*
 * Shows a reward dialog for one StarryRewardEntity and plays a timed intro before the dialog can
 * be used. The constructor binds the views, fills the list through fillData, and schedules
 * startRewardAnim 50 ms later. The list stays hidden until startRewardAnim fades it in. After
 * that, onAllAnimFinish shows the buttons and makes a tap anywhere close the dialog. The list
 * overload of show chains one dialog per entity. A per-person flag stored under prop_starry_skip,
 * keyed by starryId and toggled by the skip checkbox, makes later show calls for that entity skip
 * the dialog.
 */
package com.talvavia.snake.module.reward.prop;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.helper.other.sound.VoiceUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.entity.article.good.articleModel.GamePropModel;
import com.talvavia.snake.model.entity.reward.StarryRewardEntity;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.activity.PromotionManager;
import com.talvavia.snake.model.repo.GamePropModelRepo;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardRecyclerViewAdapter;
import com.talvavia.snake.module.reward.rewardLottie.GeneralAnimationUtil;
import com.talvavia.snake.module.reward.rewardLottie.RewardLottieConstants;
import com.talvavia.snake.module.reward.rewardLottie.RewardLottieUtil;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.storage.kv.KVStorageUtil;
import com.talvavia.snake.ui.widget.lottie.LottieBaseView;
import com.talvavia.snake.ui.widget.svga.SVGABaseView;
import com.talvavia.snake.uiframework.fragment.DialogFragmentBase;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;
import com.talvavia.snake.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PropRewardFragment extends DialogFragmentBase {

    SVGABaseView svgaPropRewardBg;
    RecyclerView rvPropRewardContent;
    TextView tvPropRewardToast;
    SVGABaseView svgaPropRewardFont;
    LottieBaseView ltPropRewardFontLight;
    TextView tvPropRewardNext;
    Button btPropReward;
    TextView cbPropRewardSkip;
    LottieBaseView svgaPropRewardLightBg;
    LottieBaseView ltPropRewardMask;
    private LinearLayoutManager manager;

    /**
     * When the list has at most this many items, fillAllReward centres it and clears its vertical
     * margins.
     */
    public static final int ColumnSize = 5;
    private GeneralRewardRecyclerViewAdapter adapter;
    /**
     * Built by fillData before fillAllReward and processToast read it, so that order in fillData
     * must hold.
     */
    private List<GeneralRewardRecyclerViewAdapter.DataItem> dataItems;

    public PropRewardFragment(@NonNull Context context, StarryRewardEntity entity) {
        super(context);
        inflate(context, R.layout.dialog_prop_reward, this);
        svgaPropRewardBg = ViewUtils.find(this, R.id.svga_prop_reward_bg);
        rvPropRewardContent = ViewUtils.find(this, R.id.rv_prop_reward_content);
        tvPropRewardToast = ViewUtils.find(this, R.id.tv_prop_reward_toast);
        svgaPropRewardFont = ViewUtils.find(this, R.id.svga_prop_reward_font);
        ltPropRewardFontLight = ViewUtils.find(this, R.id.lt_prop_reward_font_light);
        tvPropRewardNext = ViewUtils.find(this, R.id.tv_prop_reward_next);
        btPropReward = ViewUtils.find(this, R.id.bt_prop_reward);
        cbPropRewardSkip = ViewUtils.find(this, R.id.cb_prop_reward_skip);
        svgaPropRewardLightBg = ViewUtils.find(this, R.id.svga_prop_reward_light_bg);
        ltPropRewardMask = ViewUtils.find(this, R.id.lt_prop_reward_mask);
        int READY_PLAY_DELAY = 50;
        // Runs on the UI thread and is bound to this view; the sequence it starts ends with the
        // dialog becoming closable.
        RxSchedulers.runUI(this, () -> startRewardAnim(), READY_PLAY_DELAY, TimeUnit.MILLISECONDS);
        // Back presses do not dismiss; closing is wired up by the tap listener that
        // onAllAnimFinish sets.
        setBackToDismiss(false);

        // entity.list is read without a null check; the single-entity show returns early on a null
        // or empty list, so it never constructs the dialog in that case.
        fillData(entity.list);

        ViewUtils.click(btPropReward, new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // With no link the button does nothing.
                if (TextUtils.isEmpty(entity.btn_link))
                    return;
                AssemblyServer.get(ICommAssembly.class).doJump(getContext(), entity.btn_link, -1,null);
            }
        });

        ViewUtils.click(cbPropRewardSkip, new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // Reads this entity's flag with a default of false, stores the inverse, and swaps
                // the icon to match. For example, a first tap stores true and shows checked; a
                // second tap stores false again.
                Boolean flag = KVStorageUtil.getPersonKV("prop_starry_skip").get(entity.starryId, false, Boolean.class);
                KVStorageUtil.getPersonKV("prop_starry_skip").put(entity.starryId, !flag, Boolean.class);
                cbPropRewardSkip.setCompoundDrawablesWithIntrinsicBounds(!flag ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked, 0, 0, 0);
            }
        });
    }

    private void fillAllReward() {
        adapter = new GeneralRewardRecyclerViewAdapter(dataItems,false);
        rvPropRewardContent.setAdapter(adapter);
        // 一行最多显示5个
        if (dataItems.size() <= ColumnSize) {
            // The cast assumes the list's parent is a FrameLayout. For example, 3 items are
            // centred, while 7 items keep the layout's margins.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rvPropRewardContent.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.bottomMargin = 0;
            layoutParams.topMargin = 0;
        }

        manager = new LinearLayoutManager(getContext());
        // 设置预加载
        manager.setItemPrefetchEnabled(true);
        // A prefetch count of Integer.MAX_VALUE asks the layout manager to prefetch every item.
        manager.setInitialPrefetchItemCount(Integer.MAX_VALUE);
        rvPropRewardContent.setLayoutManager(manager);

    }



    private void fillData(List<RewardInfo> list) {
        dataItems = new ArrayList<>();
        for (RewardInfo rewardInfo : list) {
            dataItems.add(new GeneralRewardRecyclerViewAdapter.DataItem(rewardInfo));
        }

        fillAllReward();
        // Kept invisible so the list can be revealed by the alpha and scale animation in
        // startRewardAnim.
        rvPropRewardContent.setVisibility(View.INVISIBLE);
        processToast();
    }

    /**
     * 所有动画结束
     */
    private void onAllAnimFinish() {
        adapter.setNoFinish(false);
        tvPropRewardNext.setVisibility(View.VISIBLE);
        btPropReward.setVisibility(View.VISIBLE);
        cbPropRewardSkip.setVisibility(View.VISIBLE);
        // The toast text is set only by processToast; otherwise the toast stays at its layout
        // visibility.
        if (!TextUtils.isEmpty(tvPropRewardToast.getText())) {
            tvPropRewardToast.setVisibility(View.VISIBLE);
        }
        // Set only after the animations end, so taps during the intro reach no listener from this
        // class.
        setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                close();
            }
        });
    }

    private void processToast(){
        // Only a single reward of type 28 gets a toast; its skinId is looked up as a prop, and the
        // prop's description is used when it is not empty.
        if(dataItems.size()==1 && dataItems.get(0).rewardInfo != null && dataItems.get(0).rewardInfo.type == 28) {
            GamePropModel propModel = GamePropModelRepo.getInstance().getDataById(dataItems.get(0).rewardInfo.skinId);
            if(propModel != null && !TextUtils.isEmpty(propModel.getGoodInfoModel().getDesc())){
                tvPropRewardToast.setText(propModel.getGoodInfoModel().getDesc());
            }
        }
    }


    public static void show(Context context, List<StarryRewardEntity> list, Runnable runnable) {
        // A null or empty list runs the final callback at once; this is also how the recursion
        // ends.
        if (list == null || list.size() <= 0) {
            if (runnable != null) {
                runnable.run();
            }
            return;
        }
        // Works on a copy, so the caller's list is left untouched. The head is shown, and its
        // finish listener recurses on the rest. For example, 3 entities give three dialogs in
        // turn, then runnable.
        List<StarryRewardEntity> datLis = new ArrayList<>(list);
        StarryRewardEntity rewardEntity = datLis.remove(0);

        PropRewardFragment.show(context, rewardEntity, () -> PropRewardFragment.show(context, datLis, runnable));
    }

    private void startRewardAnim() {
        VoiceUtil.getConstanceVoice().play(122);
        ltPropRewardMask.setSpeed(0.6f);
        RewardLottieUtil.playDialogBangMask(ltPropRewardMask, svgaPropRewardLightBg);
        RewardLottieUtil.playFontAnimation(svgaPropRewardFont, false);
        RewardLottieUtil.playFontLightAnimation(ltPropRewardFontLight, false);
        RewardLottieUtil.playRewardContentBg(svgaPropRewardBg);

        // Timing from the start of this method: the list appears at 200 ms with a 200 ms fade, and
        // onAllAnimFinish runs 1000 ms later, at 1200 ms.
        RxSchedulers.runUI(this, () -> {
            rvPropRewardContent.setVisibility(View.VISIBLE);
            GeneralAnimationUtil.playAlphaShowAnim(rvPropRewardContent, RewardLottieConstants.BangShowContentComeoutTime);
            int SHOW_VALUABLE_AFTER_Muddy = RewardLottieConstants.ShowValuableAfterBangAnim;
            RxSchedulers.runUI(this, () -> {
                onAllAnimFinish();
            }, SHOW_VALUABLE_AFTER_Muddy, TimeUnit.MILLISECONDS);
        }, RewardLottieConstants.BangShowContentDelay, TimeUnit.MILLISECONDS);
    }

    public static void show(Context context, StarryRewardEntity rewardEntity, OnFinishListener listener) {
        if (rewardEntity == null || rewardEntity.list == null || rewardEntity.list.size() == 0) {
            if (listener != null) {
                listener.onFinish();
            }
            return;
        }
        // Saved before the skip check, so rewards are recorded even when the dialog is skipped.
        PromotionManager.savePromotionReward(rewardEntity.list);
        // A true flag for this starryId skips the dialog but still calls the listener, so a chain
        // of dialogs continues.
        if (KVStorageUtil.getPersonKV("prop_starry_skip").get(rewardEntity.starryId, false, Boolean.class)) {
            if (listener != null) {
                listener.onFinish();
            }
            return;
        }
        DialogFragmentBase fragmentBase = new PropRewardFragment(context, rewardEntity);
        // The listener goes to the dialog base so that the chained show call can continue from it.
        fragmentBase.setOnFinishListener(listener);
        FragmentUtil.show(context, fragmentBase);
    }
}
