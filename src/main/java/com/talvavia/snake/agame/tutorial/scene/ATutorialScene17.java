/*
 * Shows an announcement and recentres the player's snake. A GL-thread task then places seven props
 * in a ring around the snake's head and freezes both the props and the snake. onExist posts a
 * second GL task that takes the props back out through the prop factory and unfreezes them. The
 * scene plays voice clip 77 and calls triggerAchievement(true).
 */
package com.talvavia.snake.agame.tutorial.scene;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.talvavia.snake.agame.game.point.APointInfo;
import com.talvavia.snake.agame.tutorial.ALifeTutorialView;
import com.talvavia.snake.agame.tutorial.gl.ALifeTutorialPropFactory;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialTitleView;
import com.talvavia.snake.helper.other.sound.ALifeVoiceUtil;

public class ATutorialScene17 extends ABaseTutorialScene {
    public ATutorialScene17(ALifeTutorialView tutorialView) {
        super(tutorialView);
        setSceneMinDuration(6000);
    }

    @Override
    public void onEnter() {
        SpannableString spanText = new SpannableString("更多道具等你来体验！使用金豆可以升级道具的效果");
        spanText.setSpan(new ForegroundColorSpan(emphasisColor), 12, 14, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(emphasisColor), 16, 18, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tutorialView.tutorialTitleView.show(new ALifeTutorialTitleView.Announcement.Builder()
                .setContent(spanText)
                .setAddType(ALifeTutorialTitleView.Announcement.AddType.IMMEDIATELY)
                .setDuration(-1)
                .builder());

        selfResetToCenter();

        // Lay out seven props in a circle around the snake's head and freeze them
        gameCenter.glPost(() -> {
            ALifeTutorialPropFactory propFactory = (ALifeTutorialPropFactory) gameRender().propFactory;

            APointInfo headPoint = gameRender().snakeFactory.snakeSelf.bodyInfo.getHeadPoint();
            double angleStep;
            double angle;
            // One full turn split into seven steps of about 0.898 rad. The loop count and the
            // suitTypes length must both stay 7, or the ring is uneven or the index goes out of
            // bounds.
            angleStep = 2 * Math.PI / 7;

            // Seven single-bit values, passed as-is to addProp as the prop type, one per ring
            // slot.
            int[] suitTypes = new int[]{
                    1048576,
                    131072,
                    65536,
                    524288,
                    262144,
                    4096,
                    8192,
            };

            for (int i = 0; i < 7; i++) {
                int suitType = suitTypes[i];
                angle = angleStep * i;
                // Each prop sits 0.5 units from the head. For i = 0 it lands at (x + 0.5, y). For
                // i = 1, cos 0.898 ≈ 0.623 and sin ≈ 0.782, so it lands at about (x + 0.312, y +
                // 0.391).
                propFactory.addProp(suitType, headPoint.x + 0.5 * Math.cos(angle), headPoint.y + 0.5 * Math.sin(angle));
            }

            // Both flags stay set after the scene ends. onExist clears only motionless, and snake
            // movement is turned back on by ATutorialScene18.onEnter.
            propFactory.motionless = true;
            gameRender().isSnakeMove = false;
        });

        triggerAchievement(true);
        ALifeVoiceUtil.getInstance().play(77);
    }

    @Override
    public void onExist() {
        super.onExist();

        gameCenter.glPost(() -> {
            ALifeTutorialPropFactory propFactory =
                    (ALifeTutorialPropFactory) gameRender().propFactory;
            // Also runs on the GL thread, so it is queued after the layout task posted in onEnter.
            propFactory.clearFromCollisionCore();
            propFactory.motionless = false;
        });
    }
}
