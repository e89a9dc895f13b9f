/*
 * Lays out and drives the in-game skill buttons and the buff progress indicators. It pairs one
 * main and three vice ASkillBtView buttons with SkillBtInfo entries keyed by skill id. Clicks
 * route through one listener that dispatches by skill id and then spends either fury or cooldown,
 * plus one use. Fury and cooldown notices from the game reach only visible buttons that still have
 * uses. The four buff indicators are inflated lazily, and each percent update adds or removes them
 * from a shared ordered stack that is then copied into the indicator container.
 */
package com.talvavia.snake.agame.game.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.game.AGameConfig;
import com.talvavia.snake.agame.game.AGameState;
import com.talvavia.snake.game.caculate.ValueUtils;
import com.talvavia.snake.helper.clickaudio.ClickAudioHelper;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.storage.GamePrefUtil;
import com.talvavia.snake.system.screen.IScreenProvider;
import com.talvavia.snake.system.screen.ScreenHelper;
import com.talvavia.snake.uiframework.motion.CustomMotionGroupWrapper;

import java.util.ArrayList;

public class AGameOperateSkillView extends RelativeLayout {

    /**
     * Set by the click handlers and shared by every instance because it is static; this class only
     * sets these flags to true, and a press is ignored while its flag is true.
     */
    public static boolean pressedElectricity; // 是否已经按下电光 的buff按钮
    public static boolean pressedHelmet;
    public static boolean pressedMissile;
    public static boolean pressedInvincible;

    public static boolean useAdHelmet;

    public ASkillBtView mainSkillBt;
    /**
     * Each vice slot index matches the position of the skill id passed to updateViceBtStatus.
     */
    public ASkillBtView[] viceSkillBts = new ASkillBtView[3];
    /**
     * Index 0 holds the main button and indexes 1 to 3 hold the vice buttons, so loops over this
     * array reach all four.
     */
    protected ASkillBtView[] allSkillBts = new ASkillBtView[1 + viceSkillBts.length];

    protected ViewGroup buffIndicatorLay;
    private ViewGroup cordialLay;
    private ImageView cordialImg;
    private ImageView cordialMask;

    private ViewGroup doubleScoreLay;
    private ImageView doubleScoreImg;
    private ImageView doubleScoreMask;

    private ViewGroup invincibleLay;
    private ImageView invincibleImg;
    private ImageView invincibleMask;

    private ViewGroup magnetLay;
    private ImageView magnetImg;
    private ImageView magnetMask;


    /**
     * Maps a skill id (1 missile, 2 electricity, 3 invincible, 4 helmet) to its button
     * configuration; it is rebuilt by refreshSkillBtInfoSparseArray.
     */
    protected SparseArray<SkillBtInfo> skillBtInfoSparseArray = new SparseArray<>();
    private View skillLay;
    private View electricitySkillTips;
    /**
     * Limits the electricity tip to one showing until resetCDCountFury clears it; hiding the tip
     * does not clear this flag.
     */
    private boolean isElectricityTipsShown = false;

    /**
     * Buff indicators in the order they became active; the container always mirrors its first four
     * entries.
     */
    private ArrayList<View> buffIndicatorStack = new ArrayList<>();

    private CustomMotionGroupWrapper groupWrapper;


    public AGameOperateSkillView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Runs after skillLay is looked up, because it pads that view on the right by the cutout
     * height in pixels whenever ScreenHelper reports a cutout provider.
     */
    private void fillDisplayCutoutScreen() {
        // 刘海屏
        IScreenProvider screenProvider = ScreenHelper.checkIsDisplayCutout();
        if (screenProvider != null) {
            int rightPadding = screenProvider.getDisplayCutoutHeightPx();
            skillLay.setPadding(0, 0, rightPadding, 0);
        }
    }

    /**
     * Builds the button set once from the constructor; all buttons start hidden until
     * updateMainBtStatus or updateViceBtStatus configures them.
     */
    private void init() {
        // Safe to run before inflating because it only needs skillListener, which is assigned by
        // its field initializer before the constructor body calls init.
        refreshSkillBtInfoSparseArray();
        Context context = getContext();
        LayoutInflater.from(context).inflate(R.layout.agame_operate_skill, this);
        this.mainSkillBt = this.findViewById(R.id.agame_skill_main_bt);
        this.viceSkillBts[0] = this.findViewById(R.id.agame_skill_vice_1_bt);
        this.viceSkillBts[1] = this.findViewById(R.id.agame_skill_vice_2_bt);
        this.viceSkillBts[2] = this.findViewById(R.id.agame_skill_vice_3_bt);
        this.buffIndicatorLay = this.findViewById(R.id.agame_buff_indicator_lay);
        this.skillLay = this.findViewById(R.id.agame_skill_lay);
        this.electricitySkillTips = this.findViewById(R.id.agame_electricity_tips_iv);

        // Copies the main and vice buttons into one array so that later loops can treat all four
        // the same way.
        this.allSkillBts[0] = this.mainSkillBt;
        for (int i = 0; i < this.viceSkillBts.length; i++) {
            this.allSkillBts[i + 1] = this.viceSkillBts[i];
        }

        for (int i = 0; i < this.allSkillBts.length; i++) {
            // init invisible
            this.allSkillBts[i].setVisibility(INVISIBLE);
        }

        for (int i = 0; i < this.allSkillBts.length; i++) {
            ClickAudioHelper.getInstance().disabledClickAudio(this.allSkillBts[i]);
        }

        // Needs skillLay, so it must stay after the findViewById calls above.
        fillDisplayCutoutScreen();

        // Registers the enable callback on the main button only, so only that button can raise the
        // electricity tip; resetCDCountFury removes this callback and registers it again.
        mainSkillBt.registerEnable(() -> {
            // 电光CD 好了 出现
            showElectricityTips(true);
        });


        // The wrapper holds all four buttons and is released and dropped in onDetachedFromWindow.
        groupWrapper = new CustomMotionGroupWrapper();
        for (int i = 0; i < this.allSkillBts.length; i++) {
            groupWrapper.addView(this.allSkillBts[i]);
        }

    }

    /**
     * Only visible buttons that still have uses gain fury; hidden slots and spent buttons are
     * skipped, so a helmet with zero uses never fills.
     */
    public void addFury(float value) {
        for (int i = 0; i < this.allSkillBts.length; i++) {
            if (this.allSkillBts[i].getValidCount() > 0 && this.allSkillBts[i].getVisibility() == VISIBLE) {
                this.allSkillBts[i].addFuryCurrentValue(value);
            }
        }
    }

    /**
     * Touches only cooldown-type (type 0) buttons whose skill matches, so fury-type buttons with
     * the same id are left alone.
     */
    public void noticeCoolDown(int skill) {
        for (int i = 0; i < this.allSkillBts.length; i++) {
            if (this.allSkillBts[i].getValidCount() > 0 && this.allSkillBts[i].getType() == 0
                    && this.allSkillBts[i].getSkill() == skill
                    && this.allSkillBts[i].getVisibility() == VISIBLE) {
                this.allSkillBts[i].setCDCoolDown();
            }
        }
    }

    /**
     * Every SkillBtInfo built in refreshSkillBtInfoSparseArray uses this one listener; it picks a
     * handler from the clicked button's skill id, and an id outside 1 to 4 does nothing.
     */
    private View.OnClickListener skillListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ASkillBtView skillBtView = (ASkillBtView) v;
            if (skillBtView.getSkill() == 2) {
                onClickElectricity(v);
            } else if (skillBtView.getSkill() == 4) {
                onClickHelmet(v);
            } else if (skillBtView.getSkill() == 3) {
                onClickInvincible(v);
            } else if (skillBtView.getSkill() == 1) {
                onClickMissile(v);
            }
        }
    };


    /**
     * Each of the four click handlers follows the same steps: ignore the press if the player is
     * dead or the skill's static flag is already set, set the flag, spend fury or start the
     * cooldown, and use up one charge.
     */
    protected void onClickElectricity(View v) {
        if (!AGameState.isSelfAlive) {
            return;
        }

        // A second tap while the flag is still true is dropped, so one press cannot fire the skill
        // twice.
        if (pressedElectricity) {
            return;
        }

        pressedElectricity = true;

        ASkillBtView skillBtView = (ASkillBtView) v;
        {
            // Type 1 buttons charge by fury, so firing empties the gauge; cooldown buttons instead
            // enter their in-operation state.
            if (skillBtView.getType() == 1) {
                skillBtView.setFuryEmpty();
            } else {
                skillBtView.setCDBeInOperation();
            }
            // Integer.MAX_VALUE marks an unlimited skill, so its count is never decremented; a
            // helmet with 2 uses drops to 1.
            if (skillBtView.getValidCount() != Integer.MAX_VALUE) {
                skillBtView.decValidCount();
            }
        }
        // Only the electricity handler hides the tip, because the tip points at that skill once it
        // is ready.
        showElectricityTips(false);
    }

    protected void onClickHelmet(View v) {
        if (!AGameState.isSelfAlive) {
            return;
        }

        if (pressedHelmet) {
            return;
        }
        pressedHelmet = true;

        ASkillBtView skillBtView = (ASkillBtView) v;
        {
            if (skillBtView.getType() == 1) {
                skillBtView.setFuryEmpty();
            } else {
                skillBtView.setCDBeInOperation();
            }
            if (skillBtView.getValidCount() != Integer.MAX_VALUE) {
                skillBtView.decValidCount();
            }
        }
    }

    protected void onClickInvincible(View v) {
        if (!AGameState.isSelfAlive) {
            return;
        }

        if (pressedInvincible) {
            return;
        }
        pressedInvincible = true;

        ASkillBtView skillBtView = (ASkillBtView) v;
        {
            if (skillBtView.getType() == 1) {
                skillBtView.setFuryEmpty();
            } else {
                skillBtView.setCDBeInOperation();
            }
            if (skillBtView.getValidCount() != Integer.MAX_VALUE) {
                skillBtView.decValidCount();
            }
        }
    }

    protected void onClickMissile(View v) {
        if (!AGameState.isSelfAlive) {
            return;
        }

        if (pressedMissile) {
            return;
        }
        pressedMissile = true;

        ASkillBtView skillBtView = (ASkillBtView) v;
        {
            if (skillBtView.getType() == 1) {
                skillBtView.setFuryEmpty();
            } else {
                skillBtView.setCDBeInOperation();
            }
            if (skillBtView.getValidCount() != Integer.MAX_VALUE) {
                skillBtView.decValidCount();
            }
        }

    }

    /**
     * One button configuration: skillType picks fury (1) or cooldown (0), and remainValidCount of
     * Integer.MAX_VALUE means unlimited uses.
     */
    public class SkillBtInfo {
        public int skill;
        public int skillType; //0: 冷却类型， 1: 蓄满怒气类型
        public int cd;
        public int fury;
        public int enableResId;
        public int disableResId;
        public int remainValidCount;
        public View.OnClickListener clickListener;

        public SkillBtInfo(int skill,
                           int skillType,
                           int cd,
                           int fury,
                           int remainValidCount,
                           int enableResId,
                           int disableResId,
                           View.OnClickListener clickListener) {
            this.skill = skill;
            this.skillType = skillType;
            this.cd = cd;
            this.fury = fury;
            this.enableResId = enableResId;
            this.disableResId = disableResId;
            this.remainValidCount = remainValidCount;
            this.clickListener = clickListener;
        }
    }

    /**
     * Releases the motion wrapper and nulls it when the view leaves the window; the null check
     * keeps a repeated detach harmless.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (groupWrapper != null) {
            groupWrapper.release();
        }
        groupWrapper = null;
    }

    /**
     * Reads the "is_operate_left" preference, which defaults to true, and moves the main button to
     * the side opposite the steering controls.
     */
    public void refreshOperateDirection() {
        boolean isLeft = GamePrefUtil.getInstance().getBoolean("is_operate_left", true);
        if (isLeft) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainSkillBt.getLayoutParams();
            // Clearing the opposite alignment rule with 0 is needed, because RelativeLayout would
            // otherwise keep both left and right rules and stretch the button across the parent.
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // The side margin is the bottom margin plus the roulette margin; for example, a bottom
            // margin of 20px and a roulette margin of 30px give a right margin of 50px.
            lp.rightMargin = lp.bottomMargin + ValueUtils.getRouletteMargin(getContext());
            lp.leftMargin = 0;
            mainSkillBt.setLayoutParams(lp);

        } else {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainSkillBt.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.leftMargin = lp.bottomMargin + ValueUtils.getRouletteMargin(getContext());
            lp.rightMargin = 0;
            mainSkillBt.setLayoutParams(lp);
        }
    }

    /**
     * 局内技能按钮配置，含使用次数限制
     */
    protected void refreshSkillBtInfoSparseArray() {
        // 电光
        this.skillBtInfoSparseArray.put(
                2,
                new SkillBtInfo(2,
                        1,
                        4500,
                        AGameConfig.prop_fury_electricity_enable,
                        Integer.MAX_VALUE,
                        R.drawable.agame_skill_electricity_enable,
                        R.drawable.agame_skill_electricity_disable,
                        skillListener)
        );
        // 导弹
        this.skillBtInfoSparseArray.put(
                1,
                new SkillBtInfo(1,
                        1,
                        2000,
                        AGameConfig.prop_fury_electricity_enable,
                        Integer.MAX_VALUE,
                        R.drawable.agame_skill_missile_enable,
                        R.drawable.agame_skill_missile_disable,
                        skillListener)
        );
        // 无敌
        this.skillBtInfoSparseArray.put(
                3,
                new SkillBtInfo(3,
                        1,
                        60 * 1000,
                        AGameConfig.prop_fury_electricity_enable,
                        Integer.MAX_VALUE,
                        R.drawable.agame_skill_invincible_enable,
                        R.drawable.agame_skill_invincible_disable,
                        skillListener)
        );
        // 头盔
        this.skillBtInfoSparseArray.put(
                4,
                new SkillBtInfo(4,
                        0,
                        10 * 1000,
                        0,
                        Math.min(LoginHelper.getPropCount(20005), AGameConfig.helmet_limit_count),
                        R.drawable.agame_skill_helmet_enable,
                        R.drawable.agame_skill_helmet_disable,
                        skillListener)
        );


    }

    /**
     * Restores every visible button to a fresh round state: fury empty, counts reloaded, and
     * cooldown either finished or blocked when no uses remain.
     */
    public void resetCDCountFury() {
        showElectricityTips(false);
        isElectricityTipsShown = false;
        // The main button's enable callback is removed while the buttons are reset and registered
        // again once the loop has finished.
        mainSkillBt.registerEnable(null);

        // Rebuilding the map reloads the helmet's use count as the smaller of the player's prop
        // count and AGameConfig.helmet_limit_count.
        refreshSkillBtInfoSparseArray();

        for (int i = 0; i < this.allSkillBts.length; i++) {
            ASkillBtView skillBtView = this.allSkillBts[i];
            // Visible buttons were shown by the update methods, and those only show a button whose
            // skill has an entry in the map, so info is found here.
            if (skillBtView.getVisibility() == VISIBLE) {
                SkillBtInfo info = this.skillBtInfoSparseArray.get(skillBtView.getSkill());
                skillBtView.setCd(info.cd);
                skillBtView.setFuryEnableValue(info.fury);
                skillBtView.setValidCount(info.remainValidCount);

                skillBtView.setFuryEmpty();
                // A button with no uses left stays in its in-operation state; for example, a
                // helmet with 0 props starts blocked instead of ready.
                if (info.remainValidCount <= 0) {
                    skillBtView.setCDBeInOperation();
                } else {
                    skillBtView.setCDCoolDownCompletely();
                }
            }
        }

        mainSkillBt.registerEnable(() -> {
            // 电光CD 好了 出现
            showElectricityTips(true);
        });
    }

    /**
     * Created once on the first showing and then reused for every later showing of the tip.
     */
    TranslateAnimation translateAnimation;

    /**
     * Showing needs AGameState.isCanShowGameTips, a tip not yet shown this round, and a tip that
     * is not already visible; hiding always sets it GONE and stops the animation.
     */
    public void showElectricityTips(boolean isShow) {
        if (isShow) {
            // 蓄满电出现
            if (AGameState.isCanShowGameTips && !isElectricityTipsShown && electricitySkillTips.getVisibility() != VISIBLE) {
                if (translateAnimation == null) {
                    // Moves the tip vertically from 10% of its own height above its position to
                    // 10% below, bobbing in reverse every 800 ms without end.
                    translateAnimation = new TranslateAnimation(
                            TranslateAnimation.RELATIVE_TO_SELF,
                            0,
                            TranslateAnimation.RELATIVE_TO_SELF,
                            0,
                            TranslateAnimation.RELATIVE_TO_SELF,
                            -0.1f,
                            TranslateAnimation.RELATIVE_TO_SELF,
                            0.1f);
                    translateAnimation.setDuration(800);
                    translateAnimation.setRepeatCount(TranslateAnimation.INFINITE);
                    translateAnimation.setRepeatMode(TranslateAnimation.REVERSE);
                }
                electricitySkillTips.setVisibility(VISIBLE);
                electricitySkillTips.startAnimation(translateAnimation);
                // Setting this flag stops later enable callbacks from showing the tip again until
                // resetCDCountFury clears it.
                isElectricityTipsShown = true;
            }
        } else {
            // The animation has to be cleared as well, because an infinite animation keeps running
            // on a view that is only hidden.
            electricitySkillTips.setVisibility(GONE);
            electricitySkillTips.clearAnimation();
        }
    }

    /**
     * Same pattern as the other three buff methods: a percent in [0, 1) shows the indicator and
     * sets its arc, while anything below 0 or at or above 1 takes it off the stack.
     */
    public void updateCordialProcess(double percent) {

        if (cordialLay == null) {
            // Inflated with attachToRoot false so that it takes the container's layout params but
            // is added only through the stack rebuild below.
            cordialLay = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.agame_operate_skill_buff_indiator_item, buffIndicatorLay, false);
            cordialImg = cordialLay.findViewById(R.id.agame_buff_indicator_img);
            cordialMask = cordialLay.findViewById(R.id.agame_buff_indicator_mask);
            cordialImg.setImageResource(R.drawable.agame_prop_cordial_pro_bg);

            ArcClipDrawable arcClipDrawable = new ArcClipDrawable(getResources().getDrawable(R.drawable.ol_prop_progress_mask));
            cordialMask.setImageDrawable(arcClipDrawable);
        }

        // For example, percent 1.0 or -1 removes the indicator, while 0.25 draws a quarter arc and
        // keeps it shown.
        if (percent < 0 || percent >= 1) {
            // The container is rebuilt only when the indicator was actually on the stack, so
            // repeated finished updates do nothing.
            if (buffIndicatorStack.remove(cordialLay)) {
                // Clearing and re-adding keeps the container in stack order; for example, the
                // stack [cordial, magnet] becomes [magnet] once cordial finishes.
                buffIndicatorLay.removeAllViews();
                for (int i = 0; i < Math.min(buffIndicatorStack.size(), 4); i++) {
                    buffIndicatorLay.addView(buffIndicatorStack.get(i));
                }
            }
        } else {
            ((ArcClipDrawable) cordialMask.getDrawable()).setPercent((float) percent);

            // A parentless indicator is not yet on the stack, so it is appended exactly once;
            // adding a view that already has a parent would throw.
            if (cordialLay.getParent() == null) {
                buffIndicatorStack.add(cordialLay);
                buffIndicatorLay.removeAllViews();
                for (int i = 0; i < Math.min(buffIndicatorStack.size(), 4); i++) {
                    buffIndicatorLay.addView(buffIndicatorStack.get(i));
                }
            }
        }

    }

    /**
     * Double-score indicator; it behaves like updateCordialProcess, with its own background image.
     */
    public void updateDoubleScoreProcess(double percent) {

        if (doubleScoreLay == null) {
            doubleScoreLay = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.agame_operate_skill_buff_indiator_item, buffIndicatorLay, false);
            doubleScoreImg = doubleScoreLay.findViewById(R.id.agame_buff_indicator_img);
            doubleScoreMask = doubleScoreLay.findViewById(R.id.agame_buff_indicator_mask);

            doubleScoreImg.setImageResource(R.drawable.agame_prop_double_score_pro_bg);
            ArcClipDrawable arcClipDrawable = new ArcClipDrawable(getResources().getDrawable(R.drawable.ol_prop_progress_mask));
            doubleScoreMask.setImageDrawable(arcClipDrawable);
        }
        if (percent < 0 || percent >= 1) {

            if (buffIndicatorStack.remove(doubleScoreLay)) {
                buffIndicatorLay.removeAllViews();
                for (int i = 0; i < Math.min(buffIndicatorStack.size(), 4); i++) {
                    buffIndicatorLay.addView(buffIndicatorStack.get(i));
                }
            }

        } else {
            ((ArcClipDrawable) doubleScoreMask.getDrawable()).setPercent((float) percent);

            if (doubleScoreLay.getParent() == null) {
                buffIndicatorStack.add(doubleScoreLay);
                buffIndicatorLay.removeAllViews();
                for (int i = 0; i < Math.min(buffIndicatorStack.size(), 4); i++) {
                    buffIndicatorLay.addView(buffIndicatorStack.get(i));
                }
            }
        }
    }

    /**
     * Invincible indicator; it behaves like updateCordialProcess, with its own background image.
     */
    public void updateInvincible(double percent) {

        if (invincibleLay == null) {
            invincibleLay = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.agame_operate_skill_buff_indiator_item, buffIndicatorLay, false);
            invincibleImg = invincibleLay.findViewById(R.id.agame_buff_indicator_img);
            invincibleMask = invincibleLay.findViewById(R.id.agame_buff_indicator_mask);
            invincibleImg.setImageResource(R.drawable.agame_prop_invincible_pro_bg);

            ArcClipDrawable arcClipDrawable = new ArcClipDrawable(getResources().getDrawable(R.drawable.ol_prop_progress_mask));
            invincibleMask.setImageDrawable(arcClipDrawable);
        }
        if (percent < 0 || percent >= 1) {
            if (buffIndicatorStack.remove(invincibleLay)) {
                buffIndicatorLay.removeAllViews();
                for (int i = 0; i < Math.min(buffIndicatorStack.size(), 4); i++) {
                    buffIndicatorLay.addView(buffIndicatorStack.get(i));
                }
            }

        } else {
            ((ArcClipDrawable) invincibleMask.getDrawable()).setPercent((float) percent);

            if (invincibleLay.getParent() == null) {
                buffIndicatorStack.add(invincibleLay);
                buffIndicatorLay.removeAllViews();
                for (int i = 0; i < Math.min(buffIndicatorStack.size(), 4); i++) {
                    buffIndicatorLay.addView(buffIndicatorStack.get(i));
                }
            }
        }


    }

    /**
     * Magnet indicator; it behaves like updateCordialProcess, with its own background image.
     */
    public void updateMagnetProcess(double percent) {

        if (magnetLay == null) {
            magnetLay = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.agame_operate_skill_buff_indiator_item, buffIndicatorLay, false);
            magnetImg = magnetLay.findViewById(R.id.agame_buff_indicator_img);
            magnetMask = magnetLay.findViewById(R.id.agame_buff_indicator_mask);
            magnetImg.setImageResource(R.drawable.agame_prop_magnet_pro_bg);

            ArcClipDrawable arcClipDrawable = new ArcClipDrawable(getResources().getDrawable(R.drawable.ol_prop_progress_mask));
            magnetMask.setImageDrawable(arcClipDrawable);
        }
        if (percent < 0 || percent >= 1) {
            if (buffIndicatorStack.remove(magnetLay)) {
                buffIndicatorLay.removeAllViews();
                for (int i = 0; i < Math.min(buffIndicatorStack.size(), 4); i++) {
                    buffIndicatorLay.addView(buffIndicatorStack.get(i));
                }
            }

        } else {
            ((ArcClipDrawable) magnetMask.getDrawable()).setPercent((float) percent);

            if (magnetLay.getParent() == null) {
                buffIndicatorStack.add(magnetLay);
                buffIndicatorLay.removeAllViews();
                for (int i = 0; i < Math.min(buffIndicatorStack.size(), 4); i++) {
                    buffIndicatorLay.addView(buffIndicatorStack.get(i));
                }
            }
        }

    }


    /**
     * Hides the main button first, so an unknown skill id leaves it hidden; otherwise it copies
     * every field of that skill's SkillBtInfo onto the button and shows it.
     */
    public void updateMainBtStatus(int skill) {
        this.allSkillBts[0].setVisibility(INVISIBLE);
        SkillBtInfo info = this.skillBtInfoSparseArray.get(skill);
        if (info == null) {
            return;
        }
        ASkillBtView viceSkillBtView = mainSkillBt;
        viceSkillBtView.setSkill(skill);
        viceSkillBtView.setType(info.skillType);
        viceSkillBtView.setEnableDrawableResource(info.enableResId);
        viceSkillBtView.setDisableDrawableResource(info.disableResId);
        viceSkillBtView.setCd(info.cd);
        viceSkillBtView.setFuryEnableValue(info.fury);
        viceSkillBtView.setValidCount(info.remainValidCount);
        viceSkillBtView.setOnClickListener(info.clickListener);
        viceSkillBtView.setVisibility(VISIBLE);
        // A skill with no uses left is shown but starts in its in-operation state, so it cannot be
        // pressed right away.
        if (info.remainValidCount <= 0) {
            viceSkillBtView.setCDBeInOperation();
        }
    }

    /**
     * Hides all three vice slots and then fills slot i from skills[i]; for example,
     * updateViceBtStatus(1, 4) shows missile in slot 0 and helmet in slot 1 and leaves slot 2
     * hidden.
     */
    public void updateViceBtStatus(int... skills) {
        for (int i = 0; i < this.viceSkillBts.length; i++) {
            this.viceSkillBts[i].setVisibility(INVISIBLE);
        }
        for (int i = 0; i < Math.max(skills.length, skills.length); i++) {
            SkillBtInfo info = this.skillBtInfoSparseArray.get(skills[i]);
            // An id with no configuration leaves its slot hidden and moves on to the next id.
            if (info == null) {
                continue;
            }
            // The slot index follows the argument position, so skipping an id leaves a gap instead
            // of shifting later skills left.
            ASkillBtView viceSkillBtView = this.viceSkillBts[i];
            viceSkillBtView.setSkill(skills[i]);
            viceSkillBtView.setType(info.skillType);
            viceSkillBtView.setEnableDrawableResource(info.enableResId);
            viceSkillBtView.setDisableDrawableResource(info.disableResId);
            viceSkillBtView.setCd(info.cd);
            viceSkillBtView.setValidCount(info.remainValidCount);
            viceSkillBtView.setFuryEnableValue(info.fury);
            viceSkillBtView.setOnClickListener(info.clickListener);
            viceSkillBtView.setVisibility(VISIBLE);
            if (info.remainValidCount <= 0) {
                viceSkillBtView.setCDBeInOperation();
            }
        }
    }
}
