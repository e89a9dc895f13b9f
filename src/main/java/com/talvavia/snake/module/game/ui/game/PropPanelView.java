/*
 * Shows the in-game prop controls: a use button with a cooldown sweep and seconds label, a buff
 * ready ring, a boss magnet ring and a PropTipsView banner. setPropInfo must run first: it looks
 * up the prop on the main thread and sets isAvailable, and until then refreshCdProgress and
 * refreshProgress do nothing. The game loop then pushes frame counts and progress values, clicks
 * go to the snake handle through useProp, and EventBus events received while attached either show
 * a tip or hide the button. Cooldown lengths are counted in frames, 60 to a second.
 */
package com.talvavia.snake.module.game.ui.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.game.caculate.ValueUtils;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.entity.article.good.articleInfo.GamePropAttr;
import com.talvavia.snake.model.entity.article.good.articleInfo.GamePropInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.GamePropModel;
import com.talvavia.snake.model.eventbus.gameend.GamePropUseEvent;
import com.talvavia.snake.model.repo.GamePropModelRepo;
import com.talvavia.snake.module.game.ui.boss.BossViewModel;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.ISnakeHandleObject;
import com.talvavia.snake.online.main.ui.prop.ProgressMaskView;
import com.talvavia.snake.storage.GamePrefUtil;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.uiframework.motion.CustomMotionWrapper;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PropPanelView extends FrameLayout {

    private ImageView propBuffImage;
    private ProgressMaskView propBuffMask;
    private FrameLayout propBuffLay;
    private View gpBossProp;
    private ProgressMaskView pmBossPropMask;
    private PropTipsView propTipsView;
    private FrameLayout propBtLay;
    private ImageView propIconIv;
    private ProgressMaskView propCdBt;
    private TextView propCdTv;

    private CustomMotionWrapper motionWrapper;
    private ISnakeHandleObject snakeHandle;

    /**
     * Cooldown length in frames, used as the denominator of the sweep; setPropInfo overwrites it
     * only when the button is shown.
     */
    private int cdFrame = 5000;
    /**
     * Set only by the runnable posted from setPropInfo when the prop and its attribute exist.
     */
    private boolean isAvailable = false;
    /**
     * Last frame count drawn, so repeated calls with the same value skip the view updates; -1
     * means nothing drawn yet.
     */
    private int lastFrameCount = -1;

    public PropPanelView(@NonNull Context context) {
        super(context);
        initView();
    }

    public PropPanelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.game_prop_panel_layout, this);
        propBuffLay = findViewById(R.id.prop_buff_lay);
        propBuffImage = findViewById(R.id.prop_buff_image);
        propBuffMask = findViewById(R.id.prop_buff_mask);
        gpBossProp = findViewById(R.id.gp_boss_prop_buff);
        pmBossPropMask = findViewById(R.id.pm_boss_prop_buff_mask);
        propBtLay = findViewById(R.id.prop_bt_lay);
        propIconIv = findViewById(R.id.prop_icon_iv);
        propCdBt = findViewById(R.id.prop_cd_bt);
        propCdTv = findViewById(R.id.prop_cd_tv);

        // When the stored flag is true or missing, the button goes to the bottom right, otherwise
        // to the bottom left.
        boolean isOpLeft = GamePrefUtil.getInstance().getBoolean("is_operate_left", true);
        if (isOpLeft) {
            setRouletteRight();
        } else {
            setRouletteLeft();
        }

        propBuffMask.setReverse(true);
        propBuffMask.setAlpha(0.6f);

        propCdBt.setOnClickListener(v -> {
            useProp();
        });
        // Starts the cooldown mask at a full 360 degrees, the same value refreshCdProgress sets
        // when the cooldown ends.
        propCdBt.setDegree(360);

        propTipsView = findViewById(R.id.prop_tips_view);
        motionWrapper = new CustomMotionWrapper(propCdBt);
    }

    /**
     * Makes the button a square of qb_px_50 pinned bottom-left, offset from the edge by the
     * roulette margin plus qb_px_121; setRouletteRight mirrors it on the right.
     */
    private void setRouletteLeft() {
        int margin = ValueUtils.getRouletteMargin(getContext());
        int propWidth = getResources().getDimensionPixelSize(R.dimen.qb_px_50);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(propWidth, propWidth, Gravity.LEFT | Gravity.BOTTOM);
        layoutParams.leftMargin = margin + getResources().getDimensionPixelSize(R.dimen.qb_px_121);
        layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.qb_px_117);
        propBtLay.setLayoutParams(layoutParams);
    }

    private void setRouletteRight() {
        int margin = ValueUtils.getRouletteMargin(getContext());
        int propWidth = getResources().getDimensionPixelSize(R.dimen.qb_px_50);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(propWidth, propWidth, Gravity.RIGHT | Gravity.BOTTOM);
        layoutParams.rightMargin = margin + getResources().getDimensionPixelSize(R.dimen.qb_px_121);
        layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.qb_px_117);
        propBtLay.setLayoutParams(layoutParams);
    }

    private void useProp() {
        // A Boolean true stored under tag_view on the button layout blocks use without calling the
        // handle or dimming the icon.
        if (propBtLay.getTag(R.id.tag_view) != null
                && propBtLay.getTag(R.id.tag_view) instanceof Boolean
                && ((boolean) propBtLay.getTag(R.id.tag_view))
        ) {
            return;
        }

        if (snakeHandle != null) {
            snakeHandle.useGameProp();
        }

        // Dims the icon and disables clicks; only refreshCdProgress reaching zero or a new
        // setPropInfo make the button clickable again.
        propIconIv.setAlpha(0.5f);
        propCdBt.setClickable(false);
    }

    public void setSnakeHandle(ISnakeHandleObject snakeHandle) {
        this.snakeHandle = snakeHandle;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, so events arriving after detach never reach the views.
        EventBus.getDefault().register(this);
        if (motionWrapper == null) {
            motionWrapper = new CustomMotionWrapper(propCdBt);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        // The wrapper is created in initView and created again in onAttachedToWindow when the
        // view is attached again.
        if (motionWrapper != null) {
            motionWrapper.release();
        }
        motionWrapper = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGamePropNotify(GamePropUseEvent event) {
        // An event either hides the button for good or shows its text and the prop image in the
        // tips banner.
        if (!event.hidePropBt) {
            propTipsView.setContent(event.desc, event.propModel.getGoodInfoModel().getImgurl());
        } else {
            propBtLay.setVisibility(View.GONE);
        }
    }

    /**
     * 设置移动长度书
     */
    public void onSetGameAutoLengthProp() {
        // Reads the fixed prop entry and only shows a tip when its gains are positive.
        GamePropModel gamePropModel = GamePropModelRepo.getInstance().getDataById(150101);
        if (gamePropModel == null) {
            return;
        }
        GamePropAttr aAttribute = gamePropModel.getInfo().attribute;
        if (aAttribute == null || aAttribute.gains <= 0) {
            return;
        }
        // The gains value is cut to an int before it is appended, so gains_desc followed by 3.7
        // shows as gains_desc plus "3".
        String desc = aAttribute.gains_desc + ((int) aAttribute.gains);
        // The tip is shown after a 100 ms delay on the main handler.
        MainHandlerUtil.postDelay(() -> propTipsView.setContent(desc, gamePropModel.getGoodInfoModel().getImgurl()), 100);
    }

    /**
     * lastFrameCount is the number of cooldown frames left. Because the stored value starts at -1,
     * a first call with -1 after setPropInfo is skipped.
     */
    public void refreshCdProgress(int lastFrameCount) {
        if (!isAvailable) {
            return;
        }
        if (this.lastFrameCount == lastFrameCount) {
            return;
        }
        this.lastFrameCount = lastFrameCount;
        if (lastFrameCount <= 0) {
            propCdBt.setDegree(360);
            propIconIv.setAlpha(1f);
            propCdTv.setText("");
            propCdBt.setClickable(true);
        } else {
            // The label rounds up to whole seconds: 150 frames gives 150 / 60 + 1 = 3. With
            // cdFrame 600 the sweep is (1 - 150 / 600) * 360 = 270 degrees.
            int s = lastFrameCount / 60 + 1;
            propCdTv.setText(String.valueOf(s));
            propCdBt.setDegree((1 - ((float) lastFrameCount) / cdFrame) * 360);
        }
    }

    /**
     * Zero or less hides the buff ring and resets its mask; otherwise the ring shows (1 -
     * readyProgress) * 360 degrees, so 0.25 gives 270.
     */
    public void refreshProgress(float readyProgress) {
        if (!isAvailable) {
            return;
        }
        if (readyProgress <= 0) {
            propBuffLay.setVisibility(GONE);
            propBuffMask.reset();
        } else {
            propBuffLay.setVisibility(VISIBLE);
            propBuffMask.setDegree((1 - readyProgress) * 360);
        }
    }

    public void reset() {
        propBuffLay.setVisibility(GONE);
        propBuffMask.reset();
    }

    public void setPropInfo(int id) {
        // Cleared at once so cooldown and progress updates are ignored until the posted lookup
        // below has run.
        lastFrameCount = -1;
        isAvailable = false;
        MainHandlerUtil.post(() -> {
            GamePropModel gamePropModel = GamePropModelRepo.getInstance().getDataById(id);
            // A missing prop, info or attribute hides both the button and the buff ring, and
            // isAvailable stays false.
            if (gamePropModel == null || gamePropModel.getInfo() == null || gamePropModel.getInfo().attribute == null) {
                propBtLay.setVisibility(View.GONE);
                propBuffLay.setVisibility(View.GONE);
                propBuffMask.reset();
                return;
            }
            isAvailable = true;
            GamePropInfoModel gamePropInfoModel = gamePropModel.getInfo();
            String iconUrl = gamePropModel.getGoodInfoModel().getImgurl();
            ImageLoaderUtil.loadNormalImage(iconUrl, propBuffImage);
            ImageLoaderUtil.loadNormalImage(iconUrl, propIconIv);

            // When the button is hidden, the prop is still available, so buff progress keeps
            // updating and cdFrame keeps its old value.
            if (!gamePropInfoModel.showPropBt()) {
                propBtLay.setVisibility(View.GONE);
                return;
            }
            propCdBt.setClickable(true);
            propBtLay.setVisibility(View.VISIBLE);
            propCdBt.resetProgress();
            propBuffMask.reset();
            // Converts the cooling duration from seconds to frames at 60 per second, for example
            // 10 seconds gives 600.
            cdFrame = (int) (gamePropInfoModel.attribute.cooling_duration * 60);
        });
    }

    public void setSkProvider(SKViewModelProvider viewModelProvider) {
        BossViewModel bossViewModel = viewModelProvider.get(BossViewModel.class);
        // Applies the same progress-to-degree mapping as refreshProgress to the boss magnet ring,
        // but without the isAvailable check.
        bossViewModel.getMagnetProgress().observer(progress -> {
            if (progress <= 0) {
                gpBossProp.setVisibility(GONE);
                pmBossPropMask.reset();
            } else {
                gpBossProp.setVisibility(VISIBLE);
                pmBossPropMask.setDegree((1 - progress) * 360);
            }
        });
    }

}
