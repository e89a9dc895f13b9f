/*
 * Full-screen dialog content that reveals a random payment multiplier and then rolls the
 * multiplied amount up digit by digit. check2Show either runs the caller's task at once or builds
 * the view and shows it in a dialog. Tapping the open button calls loadPayRate, which loads the
 * rate SVGA with a RewardRateCallback; that callback calls playRateAnim to fill in the multiplier
 * digits and start playback. When the rate SVGA ends, setResultCount rolls five digit columns and,
 * 1300 ms later, plays the reward-down SVGA, then GeneralRewardView and finally arms close(),
 * which runs finishTask. The sound player is created lazily and released on detach.
 */
package com.talvavia.snake.module.pay.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.talvavia.snake.R;
import com.talvavia.snake.lib.animator.AnimatoCompleteCallback;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.lib.widget.numberfont.NumberFontRes;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.activity.PromotionManager;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.media.SoundPlayer;
import com.talvavia.snake.module.pay.order.ORandomRewardInfo;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.dialog.base.DialogBuilder;
import com.talvavia.snake.ui.dialog.base.DialogContainerView;
import com.talvavia.snake.ui.widget.svga.SVGABaseView;
import com.talvavia.snake.uiframework.widget.TextScrollView;

import java.util.ArrayList;

public class ORandomRewardView extends DialogContainerView {

    private ImageView payRewardTitleIv, payRate2iv, payRate1iv;
    private TextView payRewardOpenBt, closeBt, payOriginalTv;
    /**
     * Five digit columns: payResult1iv holds the highest place and payResult5iv the units, as
     * filled by setResultCount.
     */
    private TextScrollView payResult1iv, payResult2iv, payResult3iv, payResult4iv, payResult5iv;
    /**
     * Bounce height used by startTextAnim, set in initViewContent as qb_px_40 × 0.35 × 0.5; for
     * example 40 px gives 7 px.
     */
    private float offsetPx;
    private ORandomRewardInfo randomRewardInfo;
    /**
     * Caller's completion hook, run from close(); it is separate from the loadPayRate parameter of
     * the same name, which chains into setResultCount.
     */
    private Runnable finishTask;
    private SVGABaseView payRewardSvga, payRateSvga;
    private TextScrollView.TextAttr textAttr;
    private static final String PayRatePath = "svga/pay_random/pay_rate.svga";
    private static final String PayRewardDownPath = "svga/pay_random/pay_reward_down.svga";
    private SoundPlayer soundPlayer;
    private static final int PayRateSound = 1;   // 获得倍数音效
    private static final int PayScrollSound = 2;  // 游戏币滚动音效
    private static final int PayRewardSound = 3; // 奖励获得音效

    /**
     * Bitmaps for the multiplier digits, picked by index in getRateBmp, which clamps the index to
     * this array's bounds.
     */
    private int[] rateRes = NumberFontRes.DigitalNumRes;

    public ORandomRewardView(@NonNull Context context) {
        super(context);
        initView();
    }

    /**
     * 倍数大于0时将奖励保存到本地
     */
    public static void check2SaveReward(ORandomRewardInfo rewardInfo) {
        // A null info or a non-positive rate saves nothing.
        if (rewardInfo == null || rewardInfo.rate <= 0) {
            return;
        }
        PromotionManager.savePromotionReward(rewardInfo.rewardInfos);
    }

    public static void check2Show(Context context, ORandomRewardInfo info, Runnable finishTask) {
        // With no info or a non-positive rate no dialog is shown, but the caller's task still runs
        // at once so its flow continues.
        if (info == null || info.rate <= 0){
            if ( finishTask != null ){
                finishTask.run();
            }
        } else {
            ORandomRewardView oRandomRewardView = new ORandomRewardView(context);
            oRandomRewardView.setContent(info, finishTask);
            // The dialog is full screen, and neither the back key nor a touch outside dismisses
            // it.
            DialogBuilder.newBuilder()
                    .setContentView(oRandomRewardView, true)
                    .setAnimType(0)
                    .setFullScreen(true)
                    .setCanBackClose(false)
                    .setCanceledOnTouchOutside(false)
                    .setStyle(R.style.dialog_full_0_trans)
                    .show();
        }
    }

    /**
     * 适配位数
     */
    private Bitmap getRateBmp(int drawable) {
        // Clamps out-of-range indexes: a negative index uses entry 0, and an index at or past the
        // end uses the last entry.
        if (drawable < 0) {
            drawable = 0;
        } else if (drawable >= rateRes.length) {
            drawable = rateRes.length - 1;
        }
        return BitmapFactory.decodeResource(getResources(), rateRes[drawable]);
    }

    private SoundPlayer getSoundPlayer() {
        // Built on first use and loaded with all three sound ids; onAttachedToWindow calls this
        // early so the sounds are loaded before the first play.
        if (soundPlayer == null) {
            soundPlayer = new SoundPlayer()
                    .load(PayRateSound, R.raw.random_rate_sound)
                    .load(PayScrollSound, R.raw.random_scroll_sound)
                    .load(PayRewardSound, R.raw.random_reward_sound);
        }
        return soundPlayer;
    }

    private void initView() {
        inflate(getContext(), R.layout.pay_random_reward_view, this);
        payRewardTitleIv = findViewById(R.id.pay_reward_title_iv);
        payRewardOpenBt = findViewById(R.id.pay_reward_open_bt);
        closeBt = findViewById(R.id.pay_next_tv);
        payOriginalTv = findViewById(R.id.pay_original_tv);
        payRate1iv = findViewById(R.id.pay_rate_1iv);
        payRate2iv = findViewById(R.id.pay_rate_2iv);
        payResult1iv = findViewById(R.id.pay_result_1iv);
        payResult2iv = findViewById(R.id.pay_result_2iv);
        payResult3iv = findViewById(R.id.pay_result_3iv);
        payResult4iv = findViewById(R.id.pay_result_4iv);
        payResult5iv = findViewById(R.id.pay_result_5iv);
        payRateSvga = findViewById(R.id.pay_rate_svga);
        payRewardSvga = findViewById(R.id.pay_reward_down_svga);
        initViewContent();
    }

    private void initViewContent() {
        // For example, qb_px_40 = 40 px gives 40 × 0.35 × 0.5 = 7 px.
        offsetPx = getResources().getDimensionPixelSize(R.dimen.qb_px_40) * 0.35f * 0.5f;
        // The title image URL is read from the config under orderConfig.random_double.
        ImageLoaderUtil.loadNormalImage(ConfigManager.getInstance().getmConfig().orderConfig.random_double.title_imgurl, payRewardTitleIv);
        setTextView(payResult1iv);
        setTextView(payResult2iv);
        setTextView(payResult3iv);
        setTextView(payResult4iv);
        setTextView(payResult5iv);
        // The rate SVGA stays hidden until loadPayRate makes it visible.
        payRateSvga.setVisibility(INVISIBLE);
    }

    private void loadPayRate(int rate, Runnable finishTask) {
        payRateSvga.setVisibility(VISIBLE);
        payRateSvga.setLoops(1);
        // The animation plays once and keeps its last frame after stopping, so the revealed
        // multiplier stays on screen.
        payRateSvga.setClearsAfterStop(false);
        // When the asset is prepared, RewardRateCallback calls playRateAnim, which sets the digit
        // images and starts playback.
        payRateSvga.loadFromAsset(PayRatePath, new RewardRateCallback(this, rate));
        // When the rate animation finishes, the task passed in runs; startOpenAnim passes
        // setResultCount.
        payRateSvga.setCallback(new SVGABaseView.Callback() {
            @Override
            public void onFinished() {
                super.onFinished();
                if (finishTask != null) {
                    finishTask.run();
                }
            }
        });
    }


    private void setContent(ORandomRewardInfo randomRewardInfo, Runnable finishTask) {
        this.randomRewardInfo = randomRewardInfo;
        this.finishTask = finishTask;
        payOriginalTv.setText("" + randomRewardInfo.original);
        payRewardOpenBt.setOnClickListener(view -> {
            // This tap starts the whole reveal sequence.
            startOpenAnim();
        });
    }

    private void setResultCount() {
        getSoundPlayer().play(PayScrollSound);
        // 滚动个位
        int resultCount = (int) Math.ceil((randomRewardInfo.original * randomRewardInfo.rate) * 0.1f);
        int count = resultCount % 10;
        // Start delays of 0, 150, 300, 450 and 600 ms make the units column move first and the
        // highest place last.
        startTextAnim(payResult5iv, count, 0);
        resultCount /= 10;
        count = resultCount % 10;
        startTextAnim(payResult4iv, count, 150);
        resultCount /= 10;
        count = resultCount % 10;
        startTextAnim(payResult3iv, count, 300);
        resultCount /= 10;
        count = resultCount % 10;
        startTextAnim(payResult2iv, count, 450);
        resultCount /= 10;
        count = resultCount % 10;
        startTextAnim(payResult1iv, count, 600);
        // After 1300 ms the reward sound plays and the reward-down SVGA is played once.
        MainHandlerUtil.postDelay(() -> {
            getSoundPlayer().play(PayRewardSound);
            payRewardSvga.setLoops(1);
            payRewardSvga.loadFromAsset(PayRewardDownPath);
            payRewardSvga.setCallback(new SVGABaseView.Callback() {
                @Override
                public void onFinished() {
                    super.onFinished();
                    // Once the reward SVGA ends, the reward list is shown; when that dialog
                    // completes, the close button appears and a tap anywhere on this view calls
                    // close().
                    GeneralRewardView.show(getContext(), randomRewardInfo.rewardInfos, () -> {
                        closeBt.setVisibility(VISIBLE);
                        setOnClickListener(view -> close());
                    });
                }
            });
        }, 1300);
    }

    private void setTextView(TextScrollView textScrollView) {
        // A single TextAttr is built on the first call and shared by all five columns.
        if (textAttr == null) {
            textAttr = new TextScrollView.TextAttr();
            textAttr.setTextColor(Color.parseColor("#CB701A"));
            textAttr.setTextSize(getResources().getDimensionPixelSize(R.dimen.qb_px_25));
            textAttr.setTextGravity(Gravity.CENTER);
            textAttr.setTextType(Typeface.DEFAULT_BOLD);
            textAttr.setDefaultText("?"); // 设置默认文本
        }
        textScrollView.setTextAttr(textAttr);
        // New text slides in from one own height above, and old text slides out one height
        // downward; both take 100 ms, matching the 100 ms digit steps in startTextAnim.
        Animation inAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        inAnim.setDuration(100);
        Animation outAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f
        );
        outAnim.setDuration(100);
        textScrollView.setInAnimation(inAnim);
        textScrollView.setOutAnimation(outAnim);
    }

    // 测试
    public static void showTest(Context context) {
        ORandomRewardInfo info = new ORandomRewardInfo();
        info.rate = 1;
        info.original = 13800;
        info.rewardInfos = new ArrayList<>();
        {
            RewardInfo rewardInfo = new RewardInfo();
            rewardInfo.imgUrl = "https://img.example/snake_diamond.png";
            rewardInfo.num = 3244;
            rewardInfo.type = 2;
            info.rewardInfos.add(rewardInfo);
        }
        // Passing null means nothing runs after this test dialog closes.
        check2Show(context, info, null);
    }

    private void startOpenAnim() {
        // The button is hidden so the sequence cannot be started a second time.
        payRewardOpenBt.setVisibility(GONE);
        loadPayRate(randomRewardInfo.rate, () -> {
            setResultCount();
        });
    }

    private void startTextAnim(TextScrollView scrollView, int finalCount, int startDelay) {
        // Bounces the column up by offsetPx and back over 150 ms, after the given start delay.
        ObjectAnimator endAnimator = ObjectAnimator.ofFloat(scrollView, "translationY", 0.0f, -offsetPx, 0.0f);
        endAnimator.setDuration(150);
        endAnimator.setStartDelay(startDelay);
        endAnimator.start();
        endAnimator.addListener(new AnimatoCompleteCallback() {
            @Override
            public void onComplete(Animator animator) {
                endAnimator.removeAllListeners();
                int startDelay = 0;
                // Posts seven updates at 0, 100, …, 600 ms: indexes 0–5 show those digits, and
                // index 6 shows the final digit.
                for (int count = 0; count <= 6; count++) {
                    // A per-iteration copy is needed because the lambda can only capture an
                    // effectively final value.
                    int index = count;
                    // 滚动数字，最后一步显示最终数字
                    MainHandlerUtil.postDelay(() -> {
                        if (index == 6) {
                            scrollView.setText("" + finalCount);
                        } else {
                            scrollView.setText("" + index);
                        }
                    }, startDelay);
                    startDelay += 100;
                }
                // After the loop startDelay is 700, so the downward bounce starts 100 ms after the
                // final digit appears.
                MainHandlerUtil.postDelay(() -> {
                    ObjectAnimator endAnimator = ObjectAnimator.ofFloat(scrollView, "translationY", 0.0f, offsetPx, 0.0f);
                    endAnimator.setDuration(150);
                    endAnimator.start();
                }, startDelay);
            }
        });
    }

    @Override
    public void close() {
        // Reached from the tap listener armed after the rewards are shown; the caller's task runs
        // after the dialog is closed.
        super.close();
        if (finishTask != null) {
            finishTask.run();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getSoundPlayer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The player may never have been created, so release is guarded.
        if (soundPlayer != null) {
            soundPlayer.release();
        }
    }

    /**
     * Static entry point used by RewardRateCallback once the rate SVGA is loaded. It hides the
     * plain rate images, plays the rate sound and puts the digit bitmaps into the SVGA's
     * replaceable images before starting it.
     */
    public static void playRateAnim(ORandomRewardView view, int rate, SVGAVideoEntity videoItem) {
        view.payRate1iv.setVisibility(GONE);
        view.payRate2iv.setVisibility(GONE);
        view.getSoundPlayer().play(PayRateSound);
        SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
        // Units go into num_01 and tens into num_02; for example, rate 12 picks entries 2 and 1,
        // and rate 3 picks entries 3 and 0. A rate of 100 or more gives a tens index of 10 or
        // more, which getRateBmp clamps to the last entry.
        dynamicEntity.setDynamicImage(view.getRateBmp(rate % 10), "num_01");
        dynamicEntity.setDynamicImage(view.getRateBmp(rate / 10), "num_02");
        SVGADrawable drawable = new SVGADrawable(videoItem, dynamicEntity);
        view.payRateSvga.setImageDrawable(drawable);
        // Its end fires the callback set in loadPayRate, which leads into setResultCount.
        view.payRateSvga.startAnimation();
    }
}
