/*
 * Full-screen assembly panel that shows the fragments an item needs, the collection progress, the
 * item image and an assemble or upgrade button, leaving data and the request to an
 * AssemblePresenter. Construction inflates the layout, binds views, loads the Lottie animation and
 * fills data; if the item can already be assembled and is not in use, assembly starts at once in
 * auto mode and the panel closes itself when the result arrives. The presenter answers through
 * buyItemSuccess, which plays the animation and sound, shows the reward dialog and re-enables the
 * button on timers. While attached, the view also listens for RefreshChipEvent to redraw chips,
 * progress and button.
 */
package com.talvavia.snake.module.consume.article.assemble;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.clickaudio.AspectOnClick;
import com.talvavia.snake.helper.other.sound.VoiceUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentLayoutManager;
import com.talvavia.snake.lib.widget.progress.ProgressBarWithTextLayout;
import com.talvavia.snake.model.entity.article.good.articleModel.base.AppearanceArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.CollectProgress;
import com.talvavia.snake.model.entity.article.good.articleModel.base.MaterialBaseModel;
import com.talvavia.snake.model.entity.article.good.server.MaterialComposedModel;
import com.talvavia.snake.model.eventbus.RefreshChipEvent;
import com.talvavia.snake.model.manager.configManager.AppSettingConfig;
import com.talvavia.snake.module.consume.article.base.detail.appearance.BaseAppearancePreviewContract;
import com.talvavia.snake.module.consume.article.itemdetail.SkinStarView;
import com.talvavia.snake.module.consume.chip.ChipItemView;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.dialog.base.impl.CancelListener;
import com.talvavia.snake.ui.widget.lottie.LottieBaseView;
import com.talvavia.snake.ui.widget.progressdialog.ProgressDialogUtil;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 合成界面
 */

public class AssembleView extends FragmentLayoutWrapper implements BaseAppearancePreviewContract.View {
    private static final String LOTTIE_PATH_1 = "lottie/assemble/images";
    private static final String LOTTIE_ANIM_1 = "lottie/assemble/data.json";

    // dealWithButtonClick 的切面连接点
    private static JoinPoint.StaticPart dealWithButtonClickJoinPoint;

    static {
        Factory factory = new Factory("AssembleView.java", AssembleView.class);
        // Describes dealWithButtonClick, its name, owner type, one int parameter named tag and
        // void return, as a static join point that the click aspect receives on every button
        // press.
        dealWithButtonClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "dealWithButtonClick", "com.talvavia.snake.module.consume.article.assemble.AssembleView", "int",
                        "tag", "", "void"), 384);
    }

    private AssemblePresenter presenter;
    private CancelListener cancelListener;

    private Button assembleBtn;
    private Button inUseButton;

    private LottieBaseView lottieAssemble;

    private ChipItemView chip1, chip2, chip3, chip4;

    private ProgressBarWithTextLayout progressBarWithTextLayout;

    private TextView title;
    private SkinStarView starView;
    private ImageView centerImageKs;
    private ImageView centerImageSkin;

    /**
     * Set only when bindData starts assembly by itself; buyItemSuccess then closes the panel after
     * either result, and a manual click resets it to false.
     */
    private boolean isAutoAssemble = false;

    public static void show(Context context, AppearanceArticleBaseModel model) {
        show(context, model, null);
    }

    public static void show(Context context, AppearanceArticleBaseModel model,CancelListener cancelListener) {
        FragmentUtil.show(context, new AssembleView(context, model,cancelListener));
    }

    public AssembleView(Context context) {
        super(context);
    }

    public AssembleView(Context context, AppearanceArticleBaseModel model,CancelListener cancelListener) {
        super(context);
        // The presenter must exist before initView, because every bind and refresh step reads from
        // it.
        presenter = new AssemblePresenter(model, this, 1);
        this.cancelListener = cancelListener;
        // Order matters: views are bound before the Lottie setup and data fill use them, and
        // bindData may start assembling, so it comes last.
        initView();
    }

    public void initView() {
        FrameLayout.inflate(getContext(), R.layout.chip_assemble, this);
        bindView();
        initLottieData();
        bindData();
    }

    private void initLottieData() {
        lottieAssemble.setAnimation(LOTTIE_ANIM_1);
        lottieAssemble.setImageAssetsFolder(LOTTIE_PATH_1);
        lottieAssemble.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Once the animation finishes the assemble button stays hidden, even though the
                // delayed task in buyItemSuccess re-enables it.
                lottieAssemble.setVisibility(GONE);
                lottieAssemble.pauseAnimation();
                assembleBtn.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

    }

    private void bindView() {
        assembleBtn = (Button) findViewById(R.id.chip_assemble_btn);
        lottieAssemble = (LottieBaseView) findViewById(R.id.chip_assemble_lottie_assemble);
        progressBarWithTextLayout = (ProgressBarWithTextLayout) findViewById(R.id.chip_assemble_progress);
        inUseButton = (Button) findViewById(R.id.item_in_use);
        centerImageSkin = (ImageView) findViewById(R.id.chip_assemble_item_img);
        centerImageKs = (ImageView) findViewById(R.id.chip_assemble_item_img_ks);
        title = (TextView) findViewById(R.id.chip_assemble_title);
        starView = (SkinStarView) findViewById(R.id.chip_assemble_star);
        findViewById(R.id.chip_assemble_back_button).setOnClickListener(clickListener);
        assembleBtn.setOnClickListener(clickListener);
        // Tag 2 is the only value dealWithButtonClick acts on, so this tag is what turns a click
        // into an assembly.
        assembleBtn.setTag(Integer.valueOf(2));
    }

    private SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View view) {
            switch (view.getId()) {
                case R.id.chip_assemble_back_button:
                    close();
                    break;
                case R.id.chip_assemble_btn:
                    Object tag = view.getTag();
                    if (tag instanceof Integer) {
                        // Any button without an Integer tag is ignored.
                        dealWithButtonClick((Integer)tag);
                    }
                    break;
            }
        }
    };

    private void dealWithButtonClick(int tag) {
        try {
            // 先交给点击切面处理
            JoinPoint joinPoint = Factory.makeJP(dealWithButtonClickJoinPoint, this, this, Conversions.intObject(tag));
            // The click aspect runs before the assembly starts.
            AspectOnClick.aspectOf().onClick(joinPoint);
            if (tag == 2) {
                // A manual assembly must not close the panel when its result arrives.
                isAutoAssemble = false;
                presenter.assemble();
            }
        } catch (Throwable throwable) {
            // Rethrows whatever the aspect throws, checked exceptions included, without wrapping
            // it.
            throw sneakyThrow(throwable);
        }
    }

    private void bindData() {
        refreshTitle();
        refreshChipsInfo();
        refreshStar();
        refreshCollectProgress();
        refreshImg();
        refreshButton();

        // Runs after every refresh so the view is fully drawn even when assembly starts
        // immediately.
        autoAssemble();
    }

    /**
     * 是否要开始自动合成
     */
    private void autoAssemble() {
        //满足合成条件&&不是使用中
        if (presenter.canAssemble() && !presenter.isCurrentItemUsing()) {
            // In auto mode the buttons and progress bar are hidden, and the back button and title
            // container keep their layout visibility; the else branch makes them visible for
            // manual use.
            assembleBtn.setVisibility(GONE);
            inUseButton.setVisibility(GONE);
            progressBarWithTextLayout.setVisibility(GONE);

            isAutoAssemble = true;
            presenter.assemble();
        } else {
            findViewById(R.id.chip_assemble_back_button).setVisibility(VISIBLE);
            findViewById(R.id.chip_assemble_title_container).setVisibility(VISIBLE);
            progressBarWithTextLayout.setVisibility(VISIBLE);
        }
    }

    private void refreshStar() {
        // Stars are shown only for items with more than one level.
        if (presenter.getMaxLevel() > 1 ) {
            starView.setVisibility(VISIBLE);
            starView.setStarCount(presenter.getCurrentLevel(),presenter.getMaxLevel());
        } else {
            starView.setVisibility(GONE);
        }
    }

    private void refreshImg() {
        // Kill styles (type 5) use a plain image, and everything else uses a circular image in a
        // separate view.
        if (presenter.getType() == 5) {
            centerImageKs.setVisibility(VISIBLE);
            ImageLoaderUtil.loadNormalImage(presenter.getImgUrl(),centerImageKs);
        } else {
            centerImageSkin.setVisibility(VISIBLE);
            ImageLoaderUtil.loadCircleImage(presenter.getImgUrl(),centerImageSkin);
        }
    }

    private void refreshTitle() {
        title.setText(presenter.getTitleText());
    }

    @Override
    public void refreshView() {

    }

    /**
     * 刷新合成的卡片信息
     */
    private void refreshChipsInfo() {
        List<MaterialBaseModel> materialBaseModels = presenter.getMyMaterialList();
        //碎片的数量
        int count = materialBaseModels.size();
        ViewGroup leftGroup = (ViewGroup) findViewById(R.id.chip_assemble_left_container);
        ViewGroup rightGroup = (ViewGroup) findViewById(R.id.chip_assemble_right_container);
        // Old chip layouts are removed first, so repeated refreshes after an assembly or a
        // RefreshChipEvent don't stack chips.
        leftGroup.removeAllViews();
        rightGroup.removeAllViews();
        // Picks layouts by fragment count: 1 fills only the left side, 2 puts one on each side, 3
        // uses the two-slot left and one-slot right, and 4 uses two slots on each side. Any other
        // count inflates nothing, and the next switch fills nothing.
        switch (count) {
            case 1:
                View.inflate(getContext(), R.layout.chip_assemble_left1, leftGroup);
                break;
            case 2:
                View.inflate(getContext(), R.layout.chip_assemble_left1, leftGroup);
                View.inflate(getContext(), R.layout.chip_assemble_right1, rightGroup);
                break;
            case 3:
                View.inflate(getContext(), R.layout.chip_assemble_left2, leftGroup);
                View.inflate(getContext(), R.layout.chip_assemble_right1, rightGroup);
                break;
            case 4:
                View.inflate(getContext(), R.layout.chip_assemble_left2, leftGroup);
                View.inflate(getContext(), R.layout.chip_assemble_right2, rightGroup);
                break;
        }

        // Chip views are looked up again after each inflate because the previous ones were
        // removed; chips that the chosen layout lacks are not found and are left unused.
        chip1 = (ChipItemView) findViewById(R.id.chip_assemble_chip1);
        chip2 = (ChipItemView) findViewById(R.id.chip_assemble_chip2);
        chip3 = (ChipItemView) findViewById(R.id.chip_assemble_chip3);
        chip4 = (ChipItemView) findViewById(R.id.chip_assemble_chip4);
        // Deliberate fall-through: the highest case fills its chip and every lower one. For
        // example, count 3 fills chip3 from index 2, then chip2 from index 1, then chip1 from
        // index 0.
        switch (count) {
            case 4:
                MaterialBaseModel model4 = materialBaseModels.get(3);
                MaterialComposedModel composed4 = presenter.getCostMaterial(model4);
                chip4.setData(model4,composed4);
            case 3:
                MaterialBaseModel model3 = materialBaseModels.get(2);
                MaterialComposedModel composed3 = presenter.getCostMaterial(model3);
                chip3.setData(model3,composed3);
            case 2:
                MaterialBaseModel model2 = materialBaseModels.get(1);
                MaterialComposedModel composed2 = presenter.getCostMaterial(model2);
                chip2.setData(model2,composed2);
            case 1:
                MaterialBaseModel model1 = materialBaseModels.get(0);
                MaterialComposedModel composed1 = presenter.getCostMaterial(model1);
                chip1.setData(model1,composed1);
                break;
        }
    }

    /**
     * 刷新合成进度条
     */
    private void refreshCollectProgress() {
        progressBarWithTextLayout.setVisibility(VISIBLE);
        progressBarWithTextLayout.setProgressBackgroundWithType(1);
        CollectProgress collectProgress =presenter.getCollectProgress();
        // The progress text and the first two entries of the progress number array go to the bar.
        progressBarWithTextLayout.setProgress(collectProgress.getProgressText(),collectProgress.getProgressNumber()[0], collectProgress.getProgressNumber()[1]);
        progressBarWithTextLayout.setTextSize(12);
    }

    /**
     * 刷新按钮
     */
    @Override
    public void refreshButton() {
        if (presenter.isCurrentItemUsing()) {
            assembleBtn.setVisibility(GONE);
            inUseButton.setVisibility(VISIBLE);
        } else {
            inUseButton.setVisibility(GONE);
            assembleBtn.setVisibility(VISIBLE);
            // Level 1 shows "合成" (assemble); any higher level shows "升级" (upgrade).
            assembleBtn.setText(presenter.getCurrentLevel() == 1 ? "合成" : "升级");
        }

    }

    @Override
    public void buyItemSuccess(boolean isSuccess) {
        //合成成功
        if (isSuccess) {
            // The presenter has already deducted the spent fragments, so these refreshes show the
            // new counts.
            refreshCollectProgress();
            refreshChipsInfo();
            // Disabled so the button can't start a second assembly while the result is playing
            // out.
            assembleBtn.setEnabled(false);
            //不是低端机才播放动画
            if (!AppSettingConfig.isLowPerformance()) {
                lottieAssemble.playAnimation();
                lottieAssemble.setVisibility(VISIBLE);
                VoiceUtil.getConstanceVoice().play(121);
                // For example, with a 2000 ms animation the reward dialog opens at 1800 ms, just
                // before the animation ends, and the button is re-enabled and an auto-mode panel
                // closed at 2500 ms.
                postDelayed(() -> presenter.showGetWholeValueDialog(),lottieAssemble.getDuration() - 200L);

                postDelayed(() -> {
                    assembleBtn.setEnabled(true);
                    if (isAutoAssemble) {
                        close();
                    }
                },lottieAssemble.getDuration() + 500L);
            } else {
                // On low-performance devices there is no animation, so the button is re-enabled
                // and the dialog and the auto-mode close happen at once.
                assembleBtn.setEnabled(true);
                presenter.showGetWholeValueDialog();
                if (isAutoAssemble) {
                    close();
                }
            }
            //合成失败
        } else {
            // A failure during manual assembly leaves the panel open; the presenter has already
            // shown the toast.
            if (isAutoAssemble) {
                close();
            }
        }
    }

    @Override
    public void close() {
        finish();
    }


    private ProgressDialogUtil progressDialogUtil;

    @Override
    public void showProgressDialog() {
        // 初始化
        if (progressDialogUtil == null) {
            // Created on first use and reused for later calls.
            progressDialogUtil = new ProgressDialogUtil();
        }
        progressDialogUtil.showLoading(getContext(), null, true);
    }

    @Override
    public void hiddenProgressDialog() {
        // Does nothing if no loading dialog was ever shown.
        if (progressDialogUtil != null) {
            progressDialogUtil.hideLoading();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshChipProgress(RefreshChipEvent event) {
        // Runs on the main thread because it touches views; the presenter posts this event after
        // each successful assembly.
        refreshButton();
        refreshChipsInfo();
        refreshCollectProgress();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check keeps a repeated attach from registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops sound 121 from buyItemSuccess if the panel is closed while it is still playing.
        VoiceUtil.getConstanceVoice().pause(121);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onRemoved(IFragmentLayoutManager mng) {
        super.onRemoved(mng);
        // The listener from show is told once when the panel is removed, then dropped so it isn't
        // called again.
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
        cancelListener = null;
    }

    @Override
    public void startRender() {

    }

    @Override
    public void stopRender() {

    }

    // 不包装地重新抛出任意异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
