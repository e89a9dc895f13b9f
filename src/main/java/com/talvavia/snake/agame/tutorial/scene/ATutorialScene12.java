/*
 * Stone-breaking step. onEnter points the indicator at the speed button, moves the player snake to
 * the origin and places one stone at (0.5, -0.5) on the GL side. Each frame checks that the stone
 * stays within a box around the head, and recentres the snake when it does not. selfDestroyStone
 * drops a prop near the broken stone and marks the step achieved. onExist stops the indicator.
 */
package com.talvavia.snake.agame.tutorial.scene;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;

import com.talvavia.snake.agame.game.ACoordUtil;
import com.talvavia.snake.agame.game.AGameConfig;
import com.talvavia.snake.agame.game.collision.ARect;
import com.talvavia.snake.agame.game.point.APointInfo;
import com.talvavia.snake.agame.game.point.AStoneInfo;
import com.talvavia.snake.agame.game.util.AMathUtil;
import com.talvavia.snake.agame.game.util.ARandomUtil;
import com.talvavia.snake.agame.tutorial.ALifeTutorialView;
import com.talvavia.snake.agame.tutorial.gl.ALifeTutorialPropFactory;
import com.talvavia.snake.agame.tutorial.gl.ALifeTutorialStoneFactory;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialTitleView;
import com.talvavia.snake.helper.other.sound.ALifeVoiceUtil;

import java.util.Random;

public class ATutorialScene12 extends ABaseTutorialScene {

    /**
     * Reused every frame, so no box is allocated per frame.
     */
    private ARect rect = new ARect();


    public ATutorialScene12(ALifeTutorialView tutorialView) {
        super(tutorialView);
        setSceneMinDuration(6000);
    }

    @Override
    public void onEnter() {
        SpannableString spannableString = new SpannableString("小心！前面出现了一块石头，点击加速撞破它！");

        spannableString.setSpan(new ForegroundColorSpan(emphasisColor), 10, 12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //石头
        spannableString.setSpan(new ForegroundColorSpan(emphasisColor), 15, 17, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //加速

        tutorialView.tutorialTitleView.show(new ALifeTutorialTitleView.Announcement.Builder()
                .setContent(spannableString)
                .setAddType(ALifeTutorialTitleView.Announcement.AddType.IMMEDIATELY)
                .setDuration(-1)
                .builder());

        // 先在加速按钮处显示指示
        int x = (int) gameView.controllerView.getSpeedCenterX();
        int y = (int) gameView.controllerView.getSpeedCenterY();
        tutorialView.tutorialIndicatorView.startAtPosition(x, y);

        // 再加入石头！！
        selfResetToCenter();
        // Added through glPost because the stone factory belongs to the render.
        gameCenter.glPost(() -> {
            ALifeTutorialStoneFactory stoneFactory = (ALifeTutorialStoneFactory) gameRender().stoneFactory;
            stoneFactory.addStone(0.5, -0.5);
        });

        ALifeVoiceUtil.getInstance().play(72);
    }

    @Override
    public void onExist() {
        super.onExist();
        tutorialView.tutorialIndicatorView.stop();
    }

    @Override
    public void onGLFrameUpdate() {
        super.onGLFrameUpdate();

        ALifeTutorialStoneFactory stoneFactory = (ALifeTutorialStoneFactory) gameRender().stoneFactory;
        SparseArray<AStoneInfo> stoneInfos = stoneFactory.getStoneInfos();
        // With no stone left, for example after it broke, there is nothing to track.
        if (stoneInfos.size() == 0) return;
        APointInfo stoneInfo = stoneInfos.valueAt(0);
        APointInfo headInfo = gameRender().snakeFactory.snakeSelf.bodyInfo.getHeadPoint();

        // The box reaches twice the screen half-size each way from the head, making it two screen
        // widths by two screen heights centred on the head.
        rect.set(-ACoordUtil.screen_half_width * 2, ACoordUtil.screen_half_height * 2, ACoordUtil.screen_half_width * 2, -ACoordUtil.screen_half_height * 2);
        rect.translate(headInfo.x, headInfo.y);
        // Recentring brings the head back to the origin, near where the stone was placed.
        if (!rect.contains(stoneInfo.x, stoneInfo.y)) {
            // 石头已远离主蛇, 重新开始
            selfResetToCenter();
        }

    }

    @Override
    public void selfDestroyStone(double stoneX, double stoneY) {
        gameCenter.glPost(() -> {
            ALifeTutorialPropFactory propFactory = (ALifeTutorialPropFactory) gameRender().propFactory;
            Random random = ARandomUtil.random;
            // Separate random angles feed cos and sin, so each axis gets its own offset within
            // ±0.15 of the stone.
            double ranX = Math.cos(random.nextDouble() * Math.PI * 2) * 0.15 + stoneX;
            double ranY = Math.sin(random.nextDouble() * Math.PI * 2) * 0.15 + stoneY;
            // Keeps the prop 0.08 inside each map edge. For example, a point at map_right - 0.02
            // moves to map_right - 0.08.
            ranX = AMathUtil.forceInRange(ranX, AGameConfig.map_left + 0.08, AGameConfig.map_right - 0.08);
            ranY = AMathUtil.forceInRange(ranY, AGameConfig.map_bottom + 0.08, AGameConfig.map_top - 0.08);
            propFactory.addProp(16384, ranX, ranY);
        });

        // The achievement is set right away, while the prop is placed later on the GL side.
        triggerAchievement(false);
    }

}
