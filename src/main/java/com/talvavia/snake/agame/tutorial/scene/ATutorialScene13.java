/*
 * Prop pickup step: each frame watches the first prop in the tutorial prop factory. The step
 * counts as achieved when the snake eats a prop or when no prop is left. If the prop ends up
 * outside a box two screens wide and two screens high around the head, the props are cleared and a
 * new one of type 16384 is placed at (0.5, 0.5). The snake is then moved back to the origin.
 */
package com.talvavia.snake.agame.tutorial.scene;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;

import com.talvavia.snake.agame.game.ACoordUtil;
import com.talvavia.snake.agame.game.collision.ARect;
import com.talvavia.snake.agame.game.point.APointInfo;
import com.talvavia.snake.agame.game.point.APropInfo;
import com.talvavia.snake.agame.tutorial.ALifeTutorialView;
import com.talvavia.snake.agame.tutorial.gl.ALifeTutorialPropFactory;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialTitleView;
import com.talvavia.snake.helper.other.sound.ALifeVoiceUtil;

public class ATutorialScene13 extends ABaseTutorialScene {

    private ARect rect = new ARect();


    public ATutorialScene13(ALifeTutorialView tutorialView) {
        super(tutorialView);
        setSceneMinDuration(5000);
    }

    @Override
    public void onEnter() {
        SpannableString spannableString = new SpannableString("看，石头碎掉后出现了一个道具！快去拾取吧！");
        spannableString.setSpan(new ForegroundColorSpan(emphasisColor), 12, 14, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //道具
        spannableString.setSpan(new ForegroundColorSpan(emphasisColor), 17, 19, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //拾取

        tutorialView.tutorialTitleView.show(new ALifeTutorialTitleView.Announcement.Builder()
                .setContent(spannableString)
                .setAddType(ALifeTutorialTitleView.Announcement.AddType.IMMEDIATELY)
                .setDuration(-1)
                .builder());

        ALifeVoiceUtil.getInstance().play(73);
    }

    @Override
    public void onGLFrameUpdate() {
        super.onGLFrameUpdate();

        SparseArray<APropInfo> propInfos = ((ALifeTutorialPropFactory) gameRender().propFactory).getPropInfos();
        // An empty array also ends the step, even if the prop went away without selfEatProp being
        // called.
        if (propInfos.size() == 0) {
            triggerAchievement(false);
            return;
        }
        APointInfo propInfo = propInfos.valueAt(0);
        APointInfo headInfo = gameRender().snakeFactory.snakeSelf.bodyInfo.getHeadPoint();

        rect.set(-ACoordUtil.screen_half_width * 2, ACoordUtil.screen_half_height * 2, ACoordUtil.screen_half_width * 2, -ACoordUtil.screen_half_height * 2);
        rect.translate(headInfo.x, headInfo.y);
        if (!rect.contains(propInfo.x, propInfo.y)) {
            ALifeTutorialPropFactory propFactory = (ALifeTutorialPropFactory) gameRender().propFactory;
            propFactory.clearFromCollisionCore();
            // The replacement at (0.5, 0.5) lies close to the head once selfResetToCenter puts the
            // head at the origin.
            propFactory.addProp(16384, 0.5, 0.5);
            propFactory.motionless = false;
            selfResetToCenter();
        }
    }

    @Override
    public void selfEatProp(int type) {
        // Any prop type completes the step.
        triggerAchievement(false);
    }

}
