/*
 * Shows a one-time tutorial overlay that introduces item upgrades: start() checks and sets a
 * stored flag, then shows the view through FragmentUtil. Construction inflates the guide layout,
 * sets the HTML-formatted hint text, wires a tap on the guide area and queues a hand animation. A
 * tap shows ALifePropUpgradeView, starts the ALifeTutorialOpreatePropUpgradeView step and only
 * then closes this overlay, so the next step is already queued when this one finishes.
 */
package com.talvavia.snake.agame.tutorial.ui;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.ui.ALifePropUpgradeView;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.storage.UserPrefUtil;
import com.talvavia.snake.system.screen.IScreenProvider;
import com.talvavia.snake.system.screen.ScreenHelper;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;

public class ALifeTutorialEnterPropUpgradeView extends FragmentLayoutWrapper {

    private RelativeLayout agamePropUpgradeGuideLay;
    private ImageView agamePropUpgradeGuideShakeIcon;
    private TextView agameEnterPropUpgradeText;

    private ImageView agamePropUpgradeGuideHand;


    public ALifeTutorialEnterPropUpgradeView(@NonNull Context context) {
        super(context);
        init();
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    public ALifeTutorialEnterPropUpgradeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * When ScreenHelper returns a cutout provider, the title guide layout gets left padding equal
     * to the cutout height in pixels; with no provider, the padding stays as the layout defines
     * it.
     */
    private void fillDisplayCutoutScreen() {
        IScreenProvider iScreenProvider = ScreenHelper.checkIsDisplayCutout();
        if(iScreenProvider != null){
            int screenHeightPx = iScreenProvider.getDisplayCutoutHeightPx();
            findViewById(R.id.agame_life_title_guide_lay).setPadding(screenHeightPx,0,0,0);
        }
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.agame_prop_upgrade_guide_1,this);
        agamePropUpgradeGuideLay = findViewById(R.id.agame_prop_upgrade_guide_lay);

        agamePropUpgradeGuideHand = findViewById(R.id.agame_prop_upgrade_guide_hand);
        agamePropUpgradeGuideShakeIcon = findViewById(R.id.agame_prop_upgrade_guide_shake_icon);
        agameEnterPropUpgradeText = findViewById(R.id.agame_enter_prop_upgrade_guide_tv);
        // Html.fromHtml turns the font tag into a colored span, so only the wrapped word is
        // highlighted and the rest keeps the TextView's own color.
        agameEnterPropUpgradeText.setText(Html.fromHtml("接下来,我们了解一下各种<font color='#ff5758'>道具</font>的效果"));

        agamePropUpgradeGuideLay.setOnClickListener(v -> {
            FragmentUtil.show(getContext(),new ALifePropUpgradeView(getContext()));
            ALifeTutorialOpreatePropUpgradeView.start(getContext());
            finish();
        });
        // The hand animation begins 500 ms after init queues it on this view's message queue, not
        // during construction.
        postDelayed(this::playHandShiftAnimation,500);

        fillDisplayCutoutScreen();
    }

    private void playHandShiftAnimation(){
        // Moves the hand 40 px up and to the left over 1000 ms; a repeat count of 3 plays the move
        // four times, each restarting from 0.
        PropertyValuesHolder translationXMoved = PropertyValuesHolder.ofFloat("translationX", 0, -40);
        PropertyValuesHolder translationYMoved = PropertyValuesHolder.ofFloat("translationY", 0, -40);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(agamePropUpgradeGuideHand, translationXMoved, translationYMoved);
        animator.setDuration(1000);
        animator.setRepeatCount(3);
        animator.start();
    }

    public static void start(Context context){
        // The flag is written before the view is shown, so every later call returns early even if
        // showing fails; the guide appears at most once while this preference stays true.
        if(UserPrefUtil.getInstance().getBoolean("KEY_AGAME_HAS_SHOW_PROP_UPDATE_GUIDE_1",false)){
            return;
        }
        UserPrefUtil.getInstance().setBoolean("KEY_AGAME_HAS_SHOW_PROP_UPDATE_GUIDE_1",true);

        FragmentUtil.show(context,new ALifeTutorialEnterPropUpgradeView(context));
    }
}
