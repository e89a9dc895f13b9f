/*
 * Builds the snakes for the guidance game: AI snakes with a random heading, skin, nick and an
 * occasional kill effect, placed at random heads inside the map borders; follow snakes that chase
 * another snake's tail; and the player's own snake, which uses the skin in use and starts
 * protected. All randomness comes from one shared static Random. The static medium-snake counter
 * is reset only by createSnakes, so createFollowSnakes keeps counting from the last batch. New
 * bodies are laid out by getBodyPoints as a straight horizontal line behind the head.
 */
package com.talvavia.snake.module.game.guidance.logic.snake;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.talvavia.libgl.texture.GLLabel;
import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.game.snake.SnakeAppear;
import com.talvavia.snake.game.snake.SnakeComponent;
import com.talvavia.snake.game.source.config.GameSkinManager;
import com.talvavia.snake.game.source.config.SnakeResInfo;
import com.talvavia.snake.helper.statictics.part.PerfStaticsUtil;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.model.manager.game.GameKillStyleManager;
import com.talvavia.snake.module.game.guidance.logic.GuideGameConfig;
import com.talvavia.snake.module.game.guidance.logic.GuideMapBorderContacts;
import com.talvavia.snake.module.game.guidance.logic.GuidePointInfo;
import com.talvavia.snake.module.game.nick.NickConfig;
import com.talvavia.snake.module.game.snake.difficultAdjust.GameAiConfigManager;
import com.talvavia.snake.module.game.snake.difficultAdjust.GameAiLevelConfig;
import com.talvavia.snake.online.main.effect.KillManager;

import java.util.ArrayList;
import java.util.Random;

public class GuideSnakeFactory {
    /**
     * Shared by every factory method: heading, kill-effect roll, body length, head position and
     * the sign flips all draw from this one generator.
     */
    private static Random random = new Random();

    /**
     * 生成跟随尾巴的蛇
     */
    public static ArrayList<GuideSnakeInfo> createFollowSnakes(GuideSnakeInfo snakeInfo, int count) {
        // A fresh default level is passed on; createSnakeInfo maps it through GameAiConfigManager
        // to the config the snake actually uses.
        GameAiLevelConfig aiLevelConfig = new GameAiLevelConfig();
        ArrayList<GuideSnakeInfo> snakes = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            float x = getRandomHeadX();
            float y = getRandomHeadY();

            GuideSnakeInfo snake = createSnakeInfo(aiLevelConfig);
            // The medium-snake counter is not reset here, so follow snakes only get medium bodies
            // while fewer than five have been handed out since the last createSnakes.
            snake.initSnakeByBodyCount(getGuidanceBodyLen(), x, y);
            snake.isAiFollowTail = true;
            // getFollowPoint and getTargetSnake read this reference, and the AI chases that
            // snake's tail point.
            snake.followSnake = snakeInfo;
            snakes.add(snake);
        }
        return snakes;
    }

    private static SnakeAppear createSnakeAppear(String nick, int skinId) {
        SnakeComponent snakeComponent = new SnakeComponent(createSnakeNick(nick), skinId);
        return new SnakeAppear(snakeComponent);
    }

    @NonNull
    public static GuideSnakeInfo createSnakeInfo(GameAiLevelConfig level) {
        // A whole degree from 0 to 359 is converted to radians. It is written to both the current
        // and the target direction, so the snake starts out straight without turning.
        float angle = (float) Math.toRadians(random.nextInt(360));
        SnakeAppear snakeApp = null;
        String nick = null;
        // Any Throwable from the skin lookup, the nick lookup or building the appearance is
        // logged, and the fallbacks below take over.
        try {
            SnakeResInfo snakeResInfo = GameSkinManager.getRandomAllOpenOldSkin();
            nick = NickConfig.getRandomNick();
            snakeApp = createSnakeAppear(nick, snakeResInfo.skin_id);
        } catch (Throwable e) {
            e.printStackTrace();
            CrashLog.logException(e);
        }

        // The nick may still be null here if the skin lookup threw first, so it falls back to
        // "snake".
        if (TextUtils.isEmpty(nick)) {
            nick = "snake";
        }

        // If the appearance could not be built, it is rebuilt with skin id 1 and the nick that was
        // resolved.
        if (snakeApp == null) {
            snakeApp = createSnakeAppear(nick, 1);
        }

        GuideSnakeInfo snake = new GuideSnakeInfo(nick, snakeApp, true);
        snake.aiLevelConfig = GameAiConfigManager.getInstance().getAiLevelConfig(level);
        snake.moveInfo.cur_direction = angle;
        snake.moveInfo.target_rad = angle;
        // A roll of 0 to 19 out of 100 gives about a 20% chance of a kill effect. Otherwise
        // kill_effect_id stays 0, and hasKillEffect reports false.
        if (random.nextInt(100) < 20) {
            snake.kill_effect_id = GameKillStyleManager.getInstance().getRandomKillEffectId(random);
        }

        return snake;
    }

    private static GLTexture createSnakeNick(String nick) {
        if (TextUtils.isEmpty(nick)) {
            nick = "snake";
        }

        // The size is 10 dp converted to screen pixels for the current density.
        int textSize = ScreenUtil.dip2px(10);
        return new GLLabel()
                .setText(nick)
                .setTextColor(Color.parseColor("#FF5758"))
                .setStokeWidth(10)
                .setTextSize(textSize)
                .buildTexture();
    }

    /**
     * The player's snake is built at the origin with len as its length. A positive multiplyLen
     * then stacks extra nodes at a single point, and the score grows by that amount too.
     */
    public static GuideSnakeInfo createSnakeSelf(String nick, int multiplyLen, int len) {
        int selfSkinId = MySkinManager.getInUserSkinId();
        int killEffectId = KillManager.getCurKillEffectId();
        // A zero skin id is only reported as an event. The snake is still built with skin 0.
        if (selfSkinId == 0) {
            new PerfStaticsUtil.EventBuilder()
                    .eventId("SnakeErrorEvent")
                    .addParam("SnakeErrorClass", "SnakeFactory")
                    .addParam("SnakeErrorSkinId", "0")
                    .excute();
        }
        SnakeAppear snakeApp = createSnakeAppear(nick, selfSkinId);
        GuideSnakeInfo snake = new GuideSnakeInfo(nick, snakeApp, false);
        snake.initSnakeByLength(len, 0, 0);
        snake.kill_effect_id = killEffectId;
        // 60 * 5 = 300 frames of protection. While this is above zero, isProtected is true and
        // doMove keeps recomputing the protection bubble.
        snake.snakeStatus.superFrameCount = 60 * 5;

        if (multiplyLen > 0) {
            snake.addMultiplyNodeAtOnePointByLen(multiplyLen);
        }
        return snake;
    }

    public static ArrayList<GuideSnakeInfo> createSnakes(GameAiLevelConfig level, int length) {
        ArrayList<GuideSnakeInfo> snakes = new ArrayList<>();
        // Resetting the counters here caps each batch at five medium snakes.
        bigSnakeCount = 0;
        mediumSnakeCount = 0;
        for (int i = 0; i < length; i++) {
            float x = getRandomHeadX();
            float y = getRandomHeadY();

            GuideSnakeInfo snake = createSnakeInfo(level);
            snake.initSnakeByBodyCount(getGuidanceBodyLen(), x, y);
            snakes.add(snake);
        }
        return snakes;
    }

    /**
     * Point i sits at x - i * point_space. target_rad is 0, so every y equals the head y and every
     * dir is 0. With point_space 2 and head x 10, the points run 10, 8, 6, and so on, whatever the
     * snake's heading.
     */
    public static ArrayList<GuidePointInfo> getBodyPoints(GuideSnakeInfo snakeInfo, float x, float y, int body_count) {
        ArrayList<GuidePointInfo> array = new ArrayList<>();
        float target_rad = 0;
        double dir = 0;
        int pt_count = body_count * GuideGameConfig.PER_NODE_POINT_COUNT;
        for (int i = 0; i < pt_count; i++) {
            float cur_x = x - i * GuideGameConfig.point_space;
            float cur_y = y + target_rad * i;

            GuidePointInfo info = new GuidePointInfo();
            info.x = cur_x;
            info.y = cur_y;
            info.dir = dir;
            info.snakeInfo = snakeInfo;
            array.add(info);
        }
        return array;
    }

    static int bigSnakeCount = 0;
    static int mediumSnakeCount = 0;
    private static int getGuidanceBodyLen() {
        // There is a 1 in 6 chance of a medium body of 20 to 30 nodes while fewer than five medium
        // snakes exist in this count. Otherwise the snake gets the default 10 nodes.
        if (random.nextInt(6) == 1 && mediumSnakeCount < 5) {
            mediumSnakeCount++;
            return getInitMediumSnakeBodyLen();
        }
        return 10;
    }

    public static float getRandomHeadX() {
        // The multiplication binds first: with leftBorder 10 the value lies in [-0.2, 9.8) before
        // its sign is flipped half the time. The same applies to Y with topBorder.
        float x = random.nextFloat() * GuideMapBorderContacts.leftBorder() - 0.2f;
        return x * (random.nextInt(2) == 0 ? -1 : 1);
    }

    public static float getRandomHeadY() {
        float y = random.nextFloat() * GuideMapBorderContacts.topBorder() - 0.2f;
        return y * (random.nextInt(2) == 0 ? -1 : 1);
    }

    private static int getInitMediumSnakeBodyLen() {
        //20-30
        return random.nextInt(11) + 20;
    }

}
