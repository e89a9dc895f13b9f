/*
 * Shows a chest's description and possible rewards with a picker for how many to open, or a
 * slimmer read-only layout in preview mode. The static show checks ownership and expiry first. The
 * constructor wires the ChestViewModel and builds the views. onShowed hides the dialog until the
 * chest-info request answers. Observers fill the reward grid, show the opened count and a loading
 * spinner, and after an open show the reward screen and close. Receive sends mCurrNum to
 * reqUseChest; minus, plus and the seek bar all go through updateNum, which keeps that count in
 * range.
 */
package com.talvavia.snake.module.consume.article.itemdetail.chest;

import android.content.Context;
import android.graphics.Rect;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentLayoutManager;
import com.talvavia.snake.model.entity.article.good.articleModel.ChestModel;
import com.talvavia.snake.model.eventbus.ChestUseEvent;
import com.talvavia.snake.model.manager.article.backpack.MyChestManager;
import com.talvavia.snake.module.reward.base.RewardWithNumView;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.ui.dialog.base.impl.CancelListener;
import com.talvavia.snake.ui.dialog.v1.DialogCustomSizeFragment;
import com.talvavia.snake.ui.widget.progressdialog.ProgressDialogUtil;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider;
import com.talvavia.snake.utils.ViewUtils;

import java.util.Queue;

import org.greenrobot.eventbus.EventBus;

public class ChestDetailDialog extends DialogCustomSizeFragment {

    /**
     * Value the picker starts at; updateNum also clamps to 1 directly.
     */
    private static final int DEFAULT_MIN_NUM = 1;
    /**
     * Cap on chests opened per request, whatever the owned count.
     */
    private static final int DEFAULT_MAX_NUM = 99;
    private static final int SPAN_COUNT = 3;
    private final ChestModel mChestModel;
    private final int mChestType;
    private final boolean mIsPreview;
    private final boolean mNeedRefreshBackpack;
    /**
     * Owned count read once at construction; it sets the seek bar maximum and appears in the count
     * label.
     */
    private final int mChestNum;
    /**
     * Upper bound for mCurrNum: the owned count capped at 99, e.g. 150 owned gives 99 and 12 owned
     * gives 12.
     */
    private final int mMaxNum;
    private final ChestViewModel mViewModel;
    /**
     * Quantity sent to reqUseChest; written only by updateNum, so it stays 0 in preview mode and
     * otherwise starts at 1.
     */
    private int mCurrNum;
    private final ChestRewardAdapter mAdapter;
    private final ProgressDialogUtil mProgressDialogUtil;

    //view
    private TextView tvChestDesc;
    private RewardWithNumView viewChestImg;
    private RecyclerView rvChestRewards;
    private TextView tvChestNum;
    private TextView tvChestReceive;
    private ImageView ivNumSetMinus;
    private ImageView ivNumSetPlus;
    private SeekBar sbNumSet;
    private LinearLayout layNumSet;
    private TextView tvOpenedCount;
    private ConstraintLayout layRoot;
    private FrameLayout layChestDesc;
    private TextView tvProbabilityBtn;
    private ImageView ivProbabilityLine;

    public ChestDetailDialog(@NonNull Context context, ChestModel chestModel, long expireTime, boolean isPreview, boolean needRefreshBackpack) {
        super(context);
        mChestModel = chestModel;
        mIsPreview = isPreview;
        mNeedRefreshBackpack = needRefreshBackpack;
        // The view model gets the chest model and expiry before the adapter and the owned count
        // are taken from it.
        mViewModel = SKViewModelProvider.of(this).get(ChestViewModel.class);
        mViewModel.setChestModel(mChestModel);
        mViewModel.setChestExpireTime(expireTime);
        mChestType = mChestModel.getInfo().chest_type;
        mAdapter = new ChestRewardAdapter(mViewModel, isPreview, mChestType);
        mChestNum = mViewModel.getMineChestNum();
        mMaxNum = Math.min(mChestNum, DEFAULT_MAX_NUM);
        mProgressDialogUtil = new ProgressDialogUtil();
        // initView runs inside the constructor, so every view field is bound before onShowed and
        // before any observer fires.
        initView();
    }

    /**
     * Clicks never set the count directly: minus and plus pass mCurrNum minus or plus 1 to
     * updateNum, which clamps it, and receive sends the current clamped count.
     */
    private void initClickListener() {
        //点击领取按钮
        ViewUtils.click(tvChestReceive, view -> mViewModel.reqUseChest(mCurrNum));
        //点击数量减少按钮
        ViewUtils.click(ivNumSetMinus, view -> updateNum(mCurrNum - 1));
        //点击数量添加按钮
        ViewUtils.click(ivNumSetPlus, view -> updateNum(mCurrNum + 1));
        //点击概率按钮
        ViewUtils.click(tvProbabilityBtn, view -> {
            // The button is only visible when probability_text is non-empty, as refreshUI decides.
            ChestProbabilityDialog.show(getContext(), mChestModel.getInfo().probability_text);
        });
    }

    /**
     * Lays the rewards out in a three-column vertical grid.
     */
    private void initRewardView() {
        rvChestRewards.setAdapter(mAdapter);
        rvChestRewards.setLayoutManager(new GridLayoutManager(getContext(), SPAN_COUNT, RecyclerView.VERTICAL, false));
        rvChestRewards.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent) {
                super.getItemOffsets(outRect, itemPosition, parent);
                // Spacing is computed from the adapter's data size at layout time, so it follows
                // setData without re-adding the decoration.
                int itemCount = mAdapter.getData().size();
                // Every cell gets a right gap except the last in its row and the very last item;
                // with 7 items, positions 2, 5 and 6 get 0.
                if ((itemPosition + 1) % SPAN_COUNT != 0 && itemPosition != itemCount - 1) {
                    outRect.right = ResHelper.getDimensionPixelSize(R.dimen.qb_px_10);
                } else {
                    outRect.right = 0;
                }
                // Ceiling division: 7 items give 2 + 1 = 3 rows, so positions from (3 - 1) * 3 = 6
                // onward form the last row and get no bottom gap; 6 items give 2 rows, and
                // positions 3 to 5 are the last row.
                int rowCount = itemCount / SPAN_COUNT + (itemCount % SPAN_COUNT == 0 ? 0 : 1);
                if (itemPosition >= (rowCount - 1) * SPAN_COUNT) {
                    outRect.bottom = 0;
                } else {
                    outRect.bottom = ResHelper.getDimensionPixelSize(R.dimen.qb_px_8);
                }

            }
        });
        // Turning off change animations stops cells from cross-fading when the adapter reports
        // item changes.
        if (rvChestRewards.getItemAnimator() != null && rvChestRewards.getItemAnimator() instanceof DefaultItemAnimator) {
            ((DefaultItemAnimator) rvChestRewards.getItemAnimator()).setSupportsChangeAnimations(false);
        }
    }

    /**
     * Preview mode sets no listener and no count, leaving mCurrNum at 0.
     */
    private void initSeekBar() {
        if (mIsPreview) {
            return;
        }
        // The bar spans the full owned count while updateNum caps at mMaxNum, so dragging past 99
        // snaps back to 99.
        sbNumSet.setMax(mChestNum);
        sbNumSet.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are forwarded; the setProgress call inside updateNum reports
                // fromUser as false, so it does not re-enter updateNum.
                if (fromUser) {
                    updateNum(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Starts at 1 and paints the label and button states.
        updateNum(DEFAULT_MIN_NUM);
    }

    /**
     * The content height depends on the mode, and preview uses the shorter dimension.
     */
    private void initView() {
        setContentSize(ResHelper.getDimensionPixelSize(R.dimen.qb_px_503),
                mIsPreview ? ResHelper.getDimensionPixelSize(R.dimen.qb_px_271) : ResHelper.getDimensionPixelSize(R.dimen.qb_px_306));
        setOnClickCloseCallBack(view -> close());
        getTitle().setText(mChestModel.getDisplayName());
        tvChestDesc = (TextView) ViewUtils.find(this, R.id.tv_chest_desc);
        viewChestImg = (RewardWithNumView) ViewUtils.find(this, R.id.view_chest_img);
        rvChestRewards = (RecyclerView) ViewUtils.find(this, R.id.rv_chest_rewards);
        tvChestNum = (TextView) ViewUtils.find(this, R.id.tv_chest_num);
        tvChestReceive = (TextView) ViewUtils.find(this, R.id.tv_chest_receive);
        tvOpenedCount = (TextView) ViewUtils.find(this, R.id.tv_chest_opened_count);
        ivNumSetMinus = (ImageView) ViewUtils.find(this, R.id.iv_num_set_minus);
        ivNumSetPlus = (ImageView) ViewUtils.find(this, R.id.iv_num_set_plus);
        sbNumSet = (SeekBar) ViewUtils.find(this, R.id.sb_num_set);
        layNumSet = (LinearLayout) ViewUtils.find(this, R.id.lay_num_set);
        layRoot = (ConstraintLayout) ViewUtils.find(this, R.id.lay_chest_root);
        layChestDesc = (FrameLayout) ViewUtils.find(this, R.id.lay_chest_desc);
        tvProbabilityBtn = (TextView) ViewUtils.find(this, R.id.tv_chest_probability);
        ivProbabilityLine = (ImageView) ViewUtils.find(this, R.id.iv_chest_probability_line);
        // The lookups must finish before these calls, because updateNum inside initSeekBar and
        // refreshUI both write to the found views.
        initClickListener();
        initRewardView();
        initSeekBar();
        refreshUI();
    }

    private void initViewModel() {
        mViewModel.observerShowToast(ToastUtil::show);
        mViewModel.observerShowLoading(this::showLoading);
        mViewModel.observerShowGeneralReward(this::showGeneralReward);
        // On failure the dialog closes while still hidden by onShowed; on success the grid is
        // filled and only then made visible.
        mViewModel.observerGetChestInfoResult(isSuccess -> {
            if (isSuccess) {
                mAdapter.setData(mViewModel.getChestRewardList());
                setVisibility(View.VISIBLE);
            } else {
                close();
            }
        });
        // Preview hides the count even when one arrives.
        mViewModel.observerOpenCount(count -> {
            if (mIsPreview) {
                tvOpenedCount.setVisibility(View.GONE);
            } else {
                tvOpenedCount.setVisibility(View.VISIBLE);
                tvOpenedCount.setText(Html.fromHtml(ResHelper.getString(R.string.sk_chest_opened_count, count)));
            }
        });
        // Issued last, once every observer above is in place.
        mViewModel.reqGetChestInfo();
    }

    /**
     * Sets the static content and the per-mode layout: preview hides the quantity and receive
     * controls and uses tighter margins, and otherwise chest type 3 hides the quantity row and
     * moves the image lower.
     */
    private void refreshUI() {
        tvChestDesc.setText(Html.fromHtml(mChestModel.getGoodInfoModel().getDesc()));
        viewChestImg.show(41, mChestModel.getId(), mChestModel.getGoodInfoModel().getThumnailOrImgUrl());
        ViewGroup.LayoutParams layRootLp = layRoot.getLayoutParams();
        ViewGroup.MarginLayoutParams chestDescLp = (ViewGroup.MarginLayoutParams) layChestDesc.getLayoutParams();
        ViewGroup.MarginLayoutParams viewChestImgLp = (ViewGroup.MarginLayoutParams) viewChestImg.getLayoutParams();
        ViewGroup.MarginLayoutParams rvChestRewardsLp = (ViewGroup.MarginLayoutParams) rvChestRewards.getLayoutParams();
        if (mIsPreview) {
            tvChestNum.setVisibility(View.GONE);
            tvChestReceive.setVisibility(View.GONE);
            layNumSet.setVisibility(View.GONE);
            layRootLp.height = ResHelper.getDimensionPixelSize(R.dimen.qb_px_245);
            chestDescLp.topMargin = ResHelper.getDimensionPixelSize(R.dimen.qb_px_5);
            rvChestRewardsLp.topMargin = ResHelper.getDimensionPixelSize(R.dimen.qb_px_9);
            viewChestImgLp.topMargin = ResHelper.getDimensionPixelSize(R.dimen.qb_px_37);
        } else {
            tvChestNum.setVisibility(View.VISIBLE);
            tvChestReceive.setVisibility(View.VISIBLE);
            layNumSet.setVisibility(mChestType == 3 ? View.GONE : View.VISIBLE);
            layRootLp.height = ResHelper.getDimensionPixelSize(R.dimen.qb_px_280);
            chestDescLp.topMargin = ResHelper.getDimensionPixelSize(R.dimen.qb_px_6);
            rvChestRewardsLp.topMargin = ResHelper.getDimensionPixelSize(R.dimen.qb_px_10);
            viewChestImgLp.topMargin = mChestType == 3 ? ResHelper.getDimensionPixelSize(R.dimen.qb_px_28) : ResHelper.getDimensionPixelSize(R.dimen.qb_px_17);
        }
        // Null or empty probability text hides both the button and its divider line.
        boolean hasProbability = !TextUtils.isEmpty(mChestModel.getInfo().probability_text);
        tvProbabilityBtn.setVisibility(hasProbability ? View.VISIBLE : View.GONE);
        ivProbabilityLine.setVisibility(hasProbability ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onShowed(IFragmentLayoutManager fragmentLayoutManager) {
        super.onShowed(fragmentLayoutManager);
        // Stays hidden until the chest-info result arrives; see the observer in initViewModel.
        setVisibility(View.GONE);
        initViewModel();
    }

    @Override
    protected int onCreateLayoutId() {
        return R.layout.dialog_chest_detail;
    }

    public static void show(Context context, ChestModel chestModel, boolean isPreview) {
        // -1 makes the full show look up the first expire time when not in preview.
        show(context, chestModel, -1L, isPreview, false);
    }

    /**
     * A null model, an unknown chest type, or outside preview no owned or only expired chests each
     * give a toast and no dialog.
     */
    public static void show(Context context, ChestModel chestModel, long expireTime, boolean isPreview, boolean needRefreshBackpack) {
        if (chestModel == null) {
            ToastUtil.show(ResHelper.getString(R.string.sk_chest_data_error));
            return;
        }
        if (chestModel.getInfo().isUnknownChestType()) {
            ToastUtil.show(ResHelper.getString(R.string.sk_chest_unknown_type));
            return;
        }
        if (!isPreview) {
            // A negative argument triggers the manager lookup, and a result that is still negative
            // is treated as none owned.
            if (expireTime < 0) {
                expireTime = MyChestManager.getInstance().getFirstExpireTime(chestModel.getId());
            }
            if (expireTime < 0) {
                ToastUtil.show(ResHelper.getString(R.string.sk_chest_not_owned));
                return;
            }
            // An expire time of 0 is checked with getForeverChestCount, and any positive one with
            // getLimitChestCount for that exact time; a zero count gives the not-owned or the
            // expired toast.
            if (expireTime == 0) {
                if (MyChestManager.getInstance().getForeverChestCount(chestModel.getId()) == 0) {
                    ToastUtil.show(ResHelper.getString(R.string.sk_chest_not_owned));
                    return;
                }
            } else {
                if (MyChestManager.getInstance().getLimitChestCount(chestModel.getId(), expireTime) == 0) {
                    ToastUtil.show(ResHelper.getString(R.string.sk_chest_is_expired));
                    return;
                }
            }
        }

        FragmentUtil.show(context, new ChestDetailDialog(context, chestModel, expireTime, isPreview, needRefreshBackpack));
    }

    /**
     * Clamps to the range 1 to mMaxNum and refreshes the seek bar, the label and the button icons;
     * does nothing in preview.
     */
    private void updateNum(int newNum) {
        if (mIsPreview) {
            return;
        }
        // Warns only when crossing from under the cap to over it: at 50 with a cap of 99, dragging
        // to 120 shows the toast and clamps to 99, while pressing plus at 99 (newNum 100) stays
        // silent.
        if (mCurrNum < mMaxNum && newNum > mMaxNum) {
            ToastUtil.show(ResHelper.getString(R.string.sk_chest_max_use_num_tips, mMaxNum));
        }
        // mMaxNum wins over the lower bound of 1, so an owned count of 0 yields 0.
        mCurrNum = Math.min(Math.max(newNum, 1), mMaxNum);
        sbNumSet.setProgress(mCurrNum);
        // Type 3 shows only the owned total; other types show the current and owned counts, e.g. 5
        // of 12.
        tvChestNum.setText(mChestType == 3 ?
                ResHelper.getString(R.string.sk_chest_total_num, mChestNum) :
                ResHelper.getString(R.string.sk_chest_num, mCurrNum, mChestNum));
        // Minus greys out at 1 and plus at the cap, but both still take clicks, which updateNum
        // clamps.
        ivNumSetMinus.setImageResource(mCurrNum == 1 ? R.drawable.ic_chest_num_set_minus_disable : R.drawable.ic_chest_num_set_minus_enable);
        ivNumSetPlus.setImageResource(mCurrNum == mMaxNum ? R.drawable.ic_chest_num_set_plus_disable : R.drawable.ic_chest_num_set_plus_enable);
    }

    private void showLoading(boolean isShow) {
        if (isShow) {
            mProgressDialogUtil.showLoading(getContext(), null, false);
        } else {
            mProgressDialogUtil.hideLoading();
        }
    }

    private void showGeneralReward(Pair<Boolean, Queue<String>> pair) {
        // Only a non-null pair whose first is true opens the reward screen; anything else leaves
        // this dialog open.
        if (pair == null || !pair.first) {
            return;
        }
        // Read before the reward screen appears, so the cancel listener uses this value even after
        // the dialog has closed.
        String realRewardName = mViewModel.getRealRewardName();
        //显示通用奖励界面
        ViewGroup rewardLayout = AssemblyServer.get(ICommAssembly.class).showGeneralReward(getContext(), mViewModel.getShowGeneralRewardData(), true, new CancelListener() {
            @Override
            public void onCancel() {
                //处理真实奖励提示
                if (!TextUtils.isEmpty(realRewardName)) {
                    ChestRealRewardTipsDialog.show(getContext(), realRewardName);
                }
            }
        });
        //显示奖励转换提示
        ChestRewardConvertToastView.show(getContext(), rewardLayout, pair.second);
        // The backpack refresh event is posted only when the caller asked for it at show time.
        if (mNeedRefreshBackpack) {
            EventBus.getDefault().post(new ChestUseEvent());
        }
        // The dialog closes right away while the reward layout stays on screen.
        close();
    }

}
