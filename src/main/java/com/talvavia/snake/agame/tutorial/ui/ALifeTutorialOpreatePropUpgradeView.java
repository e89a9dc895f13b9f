/*
 * Runs a four-step, tap-driven tutorial overlay about upgrading one prop, using the configured
 * prop and the player's stored level for it. init inflates the guide layout and binds the step
 * containers and their captions. It then fills the demo prop tag, detail panels and upgrade button
 * from the prop found by getTargetProp, and shows step 1. Each tap on the root layout calls
 * showGuideStep, which hides every step, reveals the one matching currentStep and advances the
 * counter; the tap after step 4 calls finish(). start shows the overlay through FragmentUtil and
 * records a preference flag so later calls skip it.
 */
package com.talvavia.snake.agame.tutorial.ui;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.ui.AGamePropCurrentLevelDetailView;
import com.talvavia.snake.agame.ui.AGamePropNextLevelDetailView;
import com.talvavia.snake.agame.ui.AGamePropUpdateButton;
import com.talvavia.snake.agame.ui.ALifePropUpgradeView;
import com.talvavia.snake.app.config.LifeModeConfig;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.storage.UserPrefUtil;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;

public class ALifeTutorialOpreatePropUpgradeView extends FragmentLayoutWrapper {

    /**
     * Id matched against prop_id in the config's life-mode prop list; only the first prop with
     * this id is used.
     */
    private static int DISPLAY_PROP_ID = 80004;

    /**
     * Prop found in config during init; it stays null if no prop has DISPLAY_PROP_ID, and then the
     * demo views keep their layout defaults.
     */
    LifeModeConfig.Prop targetProp;

    /**
     * Next step to display, starting at 1; showGuideStep reads it and then increments it, so after
     * init it already holds 2.
     */
    private int currentStep = 1;

    //step1 选中无敌星
    private RelativeLayout agameUpgradeGuideLayoutStep1;
    private RelativeLayout agameGuideDispalyLayout;

    //step2 无敌星 当前等级
    private RelativeLayout agameUpgradeGuideLayoutStep2;
    private AGamePropCurrentLevelDetailView agameGuideCurrentDetailView;

    //step3 无敌星 升级
    private RelativeLayout agameUpgradeGuideLayoutStep3;
    private AGamePropUpdateButton aGamePropUpdateButton;
    //后一等级
    private AGamePropNextLevelDetailView agameGuideNextDetailView;

    //step4 说明吃道具升级加强效果
    private RelativeLayout agameUpgradeGuideLayoutStep4;

    private TextView agamePropUpgradeGuideTvFirst;
    private TextView agamePropUpgradeGuideTvSecond;
    private TextView agamePropUpgradeGuideTvThree;
    private TextView agamePropUpgradeGuideTvFour;
    private RelativeLayout agameGuideRootLay;

    public ALifeTutorialOpreatePropUpgradeView(@NonNull Context context) {
        super(context);
        init();
    }

    public ALifeTutorialOpreatePropUpgradeView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    /**
     * Builds the highlighted prop tag shown in step 1 from targetProp and the player's stored
     * level, and needs targetProp to be non-null. Existing children are removed first so a
     * repeated call does not stack tags.
     */
    private void createTargetView() {
        agameGuideDispalyLayout.removeAllViews();

        //创建agame道具Tag
        View content = LayoutInflater.from(this.getContext()).inflate(R.layout.agame_life_prop_upgrade_item, agameGuideDispalyLayout);
        ImageView icon = (ImageView) content.findViewById(R.id.icon_iv);
        TextView name = (TextView) content.findViewById(R.id.name_tv);
        TextView level = (TextView) content.findViewById(R.id.level_tv);
        icon.setImageResource(ALifePropUpgradeView.getPropResId(targetProp.prop_id));
        name.setText(targetProp.name);
        // Shows the stored level with a prefix; for example, level 3 gives "Lv.3".
        level.setText("Lv." + LoginHelper.getLifePropLevel(targetProp.prop_id));
        // Selected state gives the icon and level their selected look, as for a chosen prop.
        icon.setSelected(true);
        level.setSelected(true);
    }

    /**
     * Scans the configured prop list in order and returns the first prop whose id equals
     * DISPLAY_PROP_ID, or null when none matches.
     */
    private LifeModeConfig.Prop getTargetProp() {
        for (LifeModeConfig.Prop prop : ConfigManager.getInstance().getmConfig().lifeModeConfig.propList) {
            if (prop.prop_id == DISPLAY_PROP_ID) {
                return prop;
            }
        }
        return null;
    }

    private void init() {
        // Inflating into this view attaches the guide layout, so the findViewById calls below
        // resolve views within it.
        LayoutInflater.from(this.getContext()).inflate(R.layout.agame_prop_upgrade_guide_2, this);

        agameUpgradeGuideLayoutStep1 = (RelativeLayout) findViewById(R.id.agame_upgrade_guide_layout_step_1);
        agameGuideDispalyLayout = (RelativeLayout) findViewById(R.id.agame_guide_dispaly_layout);

        agameUpgradeGuideLayoutStep2 = (RelativeLayout) findViewById(R.id.agame_upgrade_guide_layout_step_2);
        agameGuideCurrentDetailView = (AGamePropCurrentLevelDetailView) findViewById(R.id.agame_guide_current_detail_view);

        agameUpgradeGuideLayoutStep3 = (RelativeLayout) findViewById(R.id.agame_upgrade_guide_layout_step_3);
        aGamePropUpdateButton = (AGamePropUpdateButton) findViewById(R.id.agame_guide_prop_update_button);
        agameGuideNextDetailView = (AGamePropNextLevelDetailView) findViewById(R.id.agame_guide_next_detail_view);

        agameUpgradeGuideLayoutStep4 = (RelativeLayout) findViewById(R.id.agame_upgrade_guide_layout_step_4);

        agameGuideRootLay = (RelativeLayout) findViewById(R.id.agame_guide_root_lay);
        agamePropUpgradeGuideTvFirst = (TextView) findViewById(R.id.agame_prop_upgrade_guide_tv_first);
        agamePropUpgradeGuideTvSecond = (TextView) findViewById(R.id.agame_prop_upgrade_guide_tv_second);
        agamePropUpgradeGuideTvThree = (TextView) findViewById(R.id.agame_prop_upgrade_guide_tv_three);
        agamePropUpgradeGuideTvFour = (TextView) findViewById(R.id.agame_prop_upgrade_guide_tv_four);

        // Any tap on the root advances the guide by one step; the branch inside showGuideStep
        // reads the currentStep field.
        agameGuideRootLay.setOnClickListener(view -> showGuideStep(currentStep));


        targetProp = getTargetProp();

        // Demo content is filled only when the prop exists; the steps still run without it.
        if (targetProp != null) {
            createTargetView();
            agameGuideCurrentDetailView.update(targetProp);
            agameGuideNextDetailView.update(targetProp);
            aGamePropUpdateButton.update(targetProp);
            // The demo button is made non-clickable so it does not act on taps during the guide.
            aGamePropUpdateButton.setClickable(false);
        }

        // Shows step 1 and leaves currentStep at 2, so the first tap shows step 2.
        showGuideStep(currentStep);
    }

    /**
     * Hides all four step containers so only the one chosen by showGuideStep is visible.
     */
    private void resetAll() {

        //step1 选中无敌星
        agameUpgradeGuideLayoutStep1.setVisibility(GONE);

        //step2 无敌星 当前等级
        agameUpgradeGuideLayoutStep2.setVisibility(GONE);

        //step3 无敌星 升级
        agameUpgradeGuideLayoutStep3.setVisibility(GONE);

        //step4 说明吃道具升级加强效果
        agameUpgradeGuideLayoutStep4.setVisibility(GONE);

    }

    /**
     * Traced from init: step 1 shown (counter 2), tap shows step 2 (3), tap shows step 3 (4), tap
     * shows step 4 (5), and the next tap leaves all steps hidden and calls finish() (6). Any
     * counter past 5 also reaches finish, since each call increments it.
     */
    private void showGuideStep(int step) {
        resetAll();
        if (currentStep == 1) {
            //step1 选中无敌星
            agameUpgradeGuideLayoutStep1.setVisibility(VISIBLE);
            // Html.fromHtml renders the font tag, so the marked word in the caption appears in the
            // given red color.
            agamePropUpgradeGuideTvFirst.setText(Html.fromHtml("从左侧道具栏中选中<font color='#ff5758'>无敌星</font>"));
        } else if (currentStep == 2) {
            //step2 无敌星 当前等级
            agameUpgradeGuideLayoutStep2.setVisibility(VISIBLE);
            agamePropUpgradeGuideTvSecond.setText(Html.fromHtml("选中后,右侧会展示无敌星的当前等级与效果"));
        } else if (currentStep == 3) {
            //step3 无敌星 升级
            agameUpgradeGuideLayoutStep3.setVisibility(VISIBLE);
            agamePropUpgradeGuideTvThree.setText(Html.fromHtml("你还可以通过消耗<font color='#ff5758'>金豆</font>来提升道具的效果哦～"));
        } else if (currentStep == 4) {
            //step4 说明吃道具升级加强效果
            agameUpgradeGuideLayoutStep4.setVisibility(VISIBLE);
            // Set as plain text rather than through Html.fromHtml, so the explicit \r\n line
            // breaks are kept.
            agamePropUpgradeGuideTvFour.setText("充分利用各种道具效果,是打高\r\n分的必要技巧哦,仔细了解一番\r\n之后去实战中磨练技术吧!");
        } else if (currentStep >= 5) {
            // Reached on the tap after step 4, when resetAll has already hidden every step.
            finish();
        }
        currentStep++;
    }

    /**
     * Shows the guide unless the preference flag is set. The flag is written before the view is
     * created, so later calls return early even if this display is closed before its last step.
     */
    public static void start(Context context) {
        //防止连续显示
        if (UserPrefUtil.getInstance().getBoolean("KEY_AGAME_HAS_SHOW_PROP_UPDATE_GUIDE_2", false)) return;
        UserPrefUtil.getInstance().setBoolean("KEY_AGAME_HAS_SHOW_PROP_UPDATE_GUIDE_2", true);

        ALifeTutorialOpreatePropUpgradeView agameGuideFlyView = new ALifeTutorialOpreatePropUpgradeView(context);

        FragmentUtil.show(context, agameGuideFlyView);
    }

}
