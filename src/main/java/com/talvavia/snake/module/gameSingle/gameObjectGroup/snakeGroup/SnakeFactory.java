/*
 * Builds the snakes of a single-player match: the player's own snake and batches of AI snakes, and
 * afterwards gives each AI snake a skin and its render data. createSnakes follows one of two
 * paths. The dynamic path walks length ranges and places each snake at a random map point pushed
 * outside a square around the player's head. The other path walks difficulty level entries and
 * redraws each position until it is far enough from the head. Both paths get the name, heading and
 * kill effect of each snake from createSnakeInfo or createSnakeInfoForEndless. loadRenderFoSnake
 * then takes a finished list and sets skins and render data in list order.
 */
package com.talvavia.snake.module.gameSingle.gameObjectGroup.snakeGroup;

import android.graphics.Color;
import android.text.TextUtils;

import com.talvavia.snake.app.config.OfflineGameConfig;
import com.talvavia.snake.game.glbase.GLRect;
import com.talvavia.snake.game.snake.SnakeComponent;
import com.talvavia.snake.game.source.config.GameSkinManager;
import com.talvavia.snake.game.source.config.SnakeResInfo;
import com.talvavia.snake.helper.statictics.part.PerfStaticsUtil;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.model.manager.game.GameKillStyleManager;
import com.talvavia.snake.module.game.nick.NickConfig;
import com.talvavia.snake.module.game.snake.GameConfig;
import com.talvavia.snake.module.game.snake.MapBorderContacts;
import com.talvavia.snake.module.game.snake.difficultAdjust.AiLevelConfig;
import com.talvavia.snake.module.game.snake.difficultAdjust.GameAiConfigManager;
import com.talvavia.snake.module.game.snake.difficultAdjust.GameAiLevelConfig;
import com.talvavia.snake.module.game.snake.wormszone.AiConfigV3;
import com.talvavia.snake.module.game.snake.wormszone.AiLenRange;
import com.talvavia.snake.module.game.snake.wormszone.AiLevelRange;
import com.talvavia.snake.module.game.snake.wormszone.GameAiConfigV3Manager;
import com.talvavia.snake.module.game.util.CoordUtil;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.SnakeEnvironment;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.SnakeGObj;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.PointInfo;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.SnakeInfo;
import com.talvavia.snake.online.main.effect.KillManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class SnakeFactory {

    /**
     * Shared by the static helpers below; createSnakes and loadRenderFoSnake use a local Random of
     * their own instead.
     */
    private static Random random = new Random();
    static int bigSnakeCount = 0;
    static int mediumSnakeCount = 0;
    /**
     * Time budget in milliseconds for loadRenderFoSnake: once this much time has passed since the
     * call began, later snakes reuse skin ids already picked in that call instead of asking for
     * new random ones.
     */
    public static final long MaxTime = 1500l;
    /**
     * The snakes at list index 0 through OldSkinMin - 1 get a random open old skin in
     * loadRenderFoSnake, unless a configured skin quota covers them first.
     */
    public static int OldSkinMin = 15;

    /**
     * The heading is a whole degree from 0 to 359, converted to radians and set as both current
     * and target direction, so the snake does not start by turning. Length and position are not
     * set here; the caller sets them with initSnakeByLength.
     */
    public static SnakeInfo createSnakeInfo(AiLevelConfig levelConfig, SnakeEnvironment snakeEnvironment) {
        float direction = (float) Math.toRadians(random.nextInt(360));
        SnakeComponent component;
        SnakeResInfo resInfo = null;
        String name = null;
        // Both lookups share one try, so if the skin lookup throws, the name is never fetched and
        // both fallbacks below apply.
        try {
            resInfo = GameSkinManager.getRandomAllOpenOldSkin();
            name = NickConfig.getRandomNick();
        } catch (Throwable e) {
            e.printStackTrace();
            CrashLog.logException(e);
        }

        // resInfo.skin_id is read below, so a null from the lookup, or a throw, falls back to
        // getSkinWithRandom(4).
        if (null == resInfo){
            resInfo = GameSkinManager.getSkinWithRandom(4);
        }
        if(TextUtils.isEmpty(name)) {
            name = "snake";
        }
        component = new SnakeComponent(name,resInfo.skin_id);
        component.setNickColor(Color.parseColor("#FF5758"));
        SnakeGObj snakeGObj = new SnakeGObj(snakeEnvironment, component);
        // AI snakes pass true here, while createSnakeSelf passes false.
        SnakeInfo snakeInfo = new SnakeInfo(snakeGObj, name, true);

        // Links the game object and its info both ways; other code reaches one from the other
        // through these links.
        snakeGObj.setSnakeInfo(snakeInfo);
        snakeInfo.aiLevelConfig = levelConfig;
        snakeInfo.moveInfo.cur_direction = direction;
        snakeInfo.moveInfo.target_rad = direction;

        // 20概率随机击杀ui
        boolean canUseKillEffect = (random.nextInt(100)<20? true: false);
        // nextInt(100) returns 0 to 99, and only 0 to 19 pass the test, so 20 of 100 snakes on
        // average get a random kill effect.
        if(canUseKillEffect) {
            snakeInfo.kill_effect_id = GameKillStyleManager.getInstance().getRandomKillEffectId(random);
        }

        return snakeInfo;
    }

    /**
     * Same setup as createSnakeInfo, but the component is built without a skin id, because the
     * skin for these snakes is set later by loadRenderFoSnake.
     */
    public static SnakeInfo createSnakeInfoForEndless(AiLevelConfig levelConfig, SnakeEnvironment snakeEnvironment){
        float direction = (float) Math.toRadians(random.nextInt(360));

        String name = null;
        try {
            name = NickConfig.getRandomNick();
        } catch (Throwable e) {
            e.printStackTrace();
            CrashLog.logException(e);
        }

        if(TextUtils.isEmpty(name)) {
            name = "snake";
        }

        SnakeComponent component = new SnakeComponent(name);
        component.setNickColor(Color.parseColor("#FF5758"));
        SnakeGObj snakeGObj = new SnakeGObj(snakeEnvironment, component);
        SnakeInfo snakeInfo = new SnakeInfo(snakeGObj, name, true);

        snakeGObj.setSnakeInfo(snakeInfo);
        snakeInfo.aiLevelConfig = levelConfig;
        snakeInfo.moveInfo.cur_direction = direction;
        snakeInfo.moveInfo.target_rad = direction;

        // 20概率随机击杀ui
        boolean canUseKillEffect = (random.nextInt(100)<20? true: false);
        if(canUseKillEffect) {
            snakeInfo.kill_effect_id = GameKillStyleManager.getInstance().getRandomKillEffectId(random);
        }

        return snakeInfo;
    }

    /**
     * Builds the player's snake with the skin in use and the current kill effect. It places the
     * snake at the origin with the configured starting length and grants 120 frames of
     * invincibility.
     */
    public static SnakeGObj createSnakeSelf(String name, SnakeEnvironment snakeEnvironment, int increment_length) {

        int skin_id = MySkinManager.getInUserSkinId();
        int killEffectId = KillManager.getCurKillEffectId();
        // A skin id of 0 is only reported as a SnakeErrorEvent statistic; creation still goes on
        // with skin 0.
        if(skin_id ==0) {
            new PerfStaticsUtil.EventBuilder()
                .eventId("SnakeErrorEvent")
                .addParam("SnakeErrorClass", "SnakeFactory")
                .addParam("SnakeErrorSkinId", "0")
                .excute();
        }

        SnakeComponent component = new SnakeComponent(name,skin_id);
        component.setNickColor(Color.parseColor("#FF5758"));
        SnakeGObj snakeGObj = new SnakeGObj(snakeEnvironment, component);
        SnakeInfo snakeInfo = new SnakeInfo(snakeGObj, name, false);
        snakeGObj.setSnakeInfo(snakeInfo);
        snakeInfo.initSnakeByLength(GameConfig.SELF_SNAKE_INIT_LENGTH, 0, 0);
        snakeInfo.kill_effect_id = killEffectId;

        // 复活无敌
        snakeInfo.snakeStatus.superFrameCount = 120;

        // A positive config value replaces the argument: with an argument of 50 and a config value
        // of 200, 200 is used; with a config value of 0, 50 is kept.
        if (GameConfig.self_init_increment_length > 0){
            increment_length = GameConfig.self_init_increment_length;
        }
        if (GameConfig.self_init_increment_kill_num > 0){
            snakeInfo.snakeStatus.setKillNum(GameConfig.self_init_increment_kill_num);
        }
        // A length of zero or less adds no nodes.
        if (increment_length>0){
            snakeInfo.addMultiplyNodeAtOnePointByLen(increment_length);
        }
        return snakeGObj;
    }

    /**
     * 创建ai蛇
     *
     * @param snakeInfo
     */
    public static List<SnakeGObj> createSnakes(SnakeInfo snakeInfo, SnakeEnvironment snakeEnvironment, boolean isDynamic) {
        // 重置本场蛇的长度
        GameAiConfigManager.getInstance().resetAiLen();

        // Collects every AI snake of the match. The loop below then picks about a third of them to
        // talk.
        List<SnakeGObj> results = new ArrayList<>();

        // 按长度区间生成
        if (isDynamic){

           // With dynamic difficulty on, the dynamic length ranges are used; otherwise the
           // configured ranges are.
           List<AiLenRange> ranges = GameAiConfigV3Manager.getInstance().useDynamicDifficulty() ? GameAiConfigV3Manager.getInstance().getDyAiLenRange() : GameAiConfigV3Manager.getInstance().getAiLenRanges();

            // The loop walks a copy, not the manager's own list.
            Iterator iterator = new ArrayList(ranges).iterator();
            while (iterator.hasNext()) {
                AiLenRange aiLenRange = (AiLenRange) iterator.next();
                List<SnakeGObj> wormZoneSnakes = createSnakesForWormsZone(snakeInfo, aiLenRange, snakeEnvironment);
                results.addAll(wormZoneSnakes);
            }

        }else{
            // One batch per level entry of the config picked by the player's factor. Each batch
            // has aiCount snakes and a radius of 300.
            for (GameAiLevelConfig item : GameAiConfigManager.getInstance().getV2(snakeInfo.getFactor()).gameAiLevelConfigs) {
                AiLevelConfig levelConfig = GameAiConfigManager.getInstance().getAiLevelConfig(item);
                results.addAll(createSnakes(snakeInfo, levelConfig, item.aiCount, 300,
                        snakeEnvironment));
            }
        }
        // 生成
        List<Integer> indexList = new ArrayList<>();
        // Holds the position of every snake not yet picked to talk.
        for(int i = 0; i < results.size(); i++) {
            indexList.add(i);
        }
        Random random = new Random();
        // Random indices are removed until at most (size * 2) / 3 remain, in integer math. With 10
        // snakes, 20 / 3 = 6, so 4 snakes get canPlayVoice. With 0 snakes the loop never runs.
        try {
            // 随机抽出约 1/3的AI, 抽中的会说话
            while (indexList.size() > results.size() * 2/3) {
                // remove(int) removes by position and returns the stored index, so no snake is
                // picked twice.
                int index = indexList.remove(random.nextInt(indexList.size()));
                results.get(index).getSnakeInfo().canPlayVoice = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * Makes initial_count snakes for one length range. Each starts at a random map point outside a
     * square of half-side distance around the player's head, kept oddDistance away from the map
     * edge by forcesBorder.
     */
    private static List<SnakeGObj> createSnakesForWormsZone(SnakeInfo mySnakeInfo, AiLenRange aiLenRange, SnakeEnvironment snakeEnvironment){
        List<SnakeGObj> results = new ArrayList<>();
        int initial_count = aiLenRange.initial_count;

        bigSnakeCount = 0;
        mediumSnakeCount = 0;

        float distance = CoordUtil.screenSize2GLSize(ScreenUtil.dip2px(300));
        float oddDistance = CoordUtil.screenSize2GLSize(50.0f);

        PointInfo pointInfo = mySnakeInfo.bodyInfo.getHeadPoint();
        float myX = pointInfo.x;
        float myY = pointInfo.y;

        GLRect glRect = new GLRect();
        glRect.setRect(myX - distance, myX + distance, myY + distance, myY - distance);


        for (int i=0; i<initial_count; ++i){
            double[] randomPos = SnakeFactory.getRandomPos(glRect, oddDistance);

            float centerX = (float) randomPos[0];
            float centerY = (float) randomPos[1];

            // Weighted level pick: f is uniform in [0, weights) and is truncated before the
            // lookup, so each integer bucket up to weights - 1 can be chosen.
            int weights = aiLenRange.getLevelWeight();
            float f = random.nextFloat() * weights;

            AiLevelRange levelRange = aiLenRange.getLevelRange((int) f);

            SnakeInfo snakeInfo = SnakeFactory.createSnakeInfoForEndless(GameAiConfigV3Manager.getInstance().getLevel(levelRange.level), snakeEnvironment);
            // Length is uniform between min_length and max_length, truncated. Example: min 10, max
            // 30, nextFloat 0.5 gives 10 + 0.5 * 20 = 20.
            int length = (int) (aiLenRange.min_length + random.nextFloat() * (aiLenRange.max_length - aiLenRange.min_length));
            snakeInfo.initSnakeByLength(length, centerX, centerY);

            // 0.5概率无敌
            boolean b = random.nextFloat() > 0.5f;
            // nextFloat() > 0.5f holds slightly less than half the time; those snakes start with
            // 120 invincible frames.
            snakeInfo.snakeStatus.superFrameCount = b? 120 : 0;

            results.add(snakeInfo.snakeGObj);
        }


        return results;
    }

    /**
     * Clamps a point into the rectangle shrunk by component on each side, with top as the upper y
     * limit and bottom as the lower one. Example: left -100, component 5, x -98 gives -95. If the
     * rectangle is narrower than twice component, the later checks win, so x ends at right -
     * component and y at bottom + component.
     */
    public static double[] forcesBorder(GLRect glRect, double x, double y, double component) {
        if (x < glRect.left+component) {
            x = glRect.left+component;
        }
        if (x > glRect.right-component) {
            x = glRect.right-component;
        }
        if (y > glRect.top-component) {
            y = glRect.top-component;
        }
        if (y < glRect.bottom+component) {
            y = glRect.bottom+component;
        }
        return new double[]{x,y};
    }

    /**
     * Lays bodyCount * PER_NODE_POINT_COUNT points on a horizontal line, running toward smaller x
     * from the head, point_space apart, all with dir 0. Offsets stop growing at
     * PER_NODE_POINT_COUNT * 15. Example with 2 points per node and 20 nodes: 40 points, where
     * index 29 sits at 29 spaces and indices 30 to 39 all sit at 30 spaces.
     */
    public static List<PointInfo> getBodyPoints(SnakeInfo snakeInfo, float x, float y, int bodyCount) {
        List<PointInfo> result = new ArrayList<>();

        // add body points
        int realPointCount = bodyCount * GameConfig.PER_NODE_POINT_COUNT;
        int virtual = GameConfig.PER_NODE_POINT_COUNT * 15;
        for(int i = 0; i < realPointCount; ++i) {
            float newX = x - Math.min(i, virtual) * GameConfig.point_space;
            float newY = y + 0;
            PointInfo item = new PointInfo();
            item.x = newX;
            item.y = newY;
            item.dir = 0;
            item.snakeInfo = snakeInfo;
            result.add(item);
        }
        return result;
    }

    /**
     * The length config is picked once per snake and cached on it, so later calls draw lengths
     * from the same config.
     */
    public static int getRandomBodyCount(SnakeInfo snakeInfo) {
        if(snakeInfo.gameAiLenConfig == null) {
            snakeInfo.gameAiLenConfig = GameAiConfigManager.getInstance().getAiLenConfig(random);
        }

        return snakeInfo.gameAiLenConfig.getRandomLen(random);
    }

    /**
     * Magnitude is nextFloat times leftBorder minus 0.2, and the sign is a coin flip. Example:
     * leftBorder 10 gives a value in [-0.2, 9.8) before the sign is applied.
     */
    public static float getRandomHeadX() {
        float x = random.nextFloat()*MapBorderContacts.leftBorder() - 0.2f;
        int zf = random.nextInt(2) == 0? -1: 1;
        x = zf*x;
        return x;
    }

    /**
     * Same scheme as getRandomHeadX, using topBorder for the y axis.
     */
    public static float getRandomHeadY() {
        float y = random.nextFloat()*MapBorderContacts.topBorder() - 0.2f;
        int zf = random.nextInt(2) == 0? -1: 1;
        y = zf*y;
        return y;
    }

    /**
     * 获取一个随机位置
     * @return
     */
    public static double[] getRandomPos(GLRect glRect, final float airBorder) {
        // Uses the whole map as the area and delegates to the three-argument overload.
        GLRect mapRect = MapBorderContacts.getMapRect();
        return getRandomPos(mapRect, glRect, airBorder);
    }


    /**
     * 预加载之后的人物皮肤
     */
    public static void loadRenderFoSnake(List<SnakeGObj> snakes){
        // Skins are chosen in this order. The first ai_skin_num snakes take a random id from a
        // configured list. Snakes with index below OldSkinMin take an open old skin. Other snakes
        // take a random endless skin while under MaxTime, and a reused id after that. Each snake
        // then gets setSkin, generateRendData and loadRenderData.
        long starTime = System.currentTimeMillis();

        List<Integer> loadedSkinId = new ArrayList<>();

        Random random = new Random();
        AiConfigV3 aiConfigV3 = OfflineGameConfig.getAiConfigV3();
        List<AiConfigV3.AiSkinItem> ai_skin_lists = aiConfigV3.ai_skin_lists;
        boolean useSkinListByLight = false;
        // 主播模式使用指定皮肤组
        if (aiConfigV3.isAnchor() && ai_skin_lists != null){
            useSkinListByLight = true;
        }
        List<Integer> skinIdList = null;

        if (useSkinListByLight){
            String  skinListId = aiConfigV3.ai_skin_list_id;
            // An empty id or no matching entry leaves skinIdList null, which later makes
            // specialNum stay 0.
            if (!TextUtils.isEmpty(skinListId)){
                for (AiConfigV3.AiSkinItem item : ai_skin_lists) {
                    boolean equal = item != null && StringUtil.equal(item.id, skinListId);
                    if(equal) {
                        skinIdList = item.ai_skin_list;
                        break;
                    }
                }
            }

        }else{
            skinIdList = aiConfigV3.ai_skin_list;
        }

        // specialNum counts down once per snake, so the configured skins go to the first snakes in
        // list order.
        int specialNum = 0;
        if (skinIdList != null && skinIdList.size()>0)
            specialNum = aiConfigV3.ai_skin_num;

        for (int i=0; i<snakes.size(); ++i){
            SnakeGObj gObj = snakes.get(i);
            int skinId;
            if (specialNum > 0 ){
                Integer skinFromConfig = skinIdList.get(random.nextInt(skinIdList.size()));
                GameSkinManager.getSkin(skinFromConfig);
                skinId = skinFromConfig;
                --specialNum;
            }else{
                if(i < OldSkinMin) {
                    SnakeResInfo resInfo = GameSkinManager.getRandomAllOpenOldSkin();
                    skinId = resInfo.skin_id;
                } else {
                    // 耗时未超过MaxTime时取新的随机皮肤, 否则复用已加载的皮肤
                    if(System.currentTimeMillis() - starTime < MaxTime) {
                        SnakeResInfo resInfo = GameSkinManager.getRandomSkinForEndless();
                        skinId = resInfo.skin_id;
                    } else{
                        // Picks among ids already chosen in this call; each distinct id has the
                        // same chance, since the list holds no duplicates.
                        skinId = loadedSkinId.get(random.nextInt(loadedSkinId.size()));
                    }
                }
            }

            // Kept free of duplicates, so the logged size is the number of distinct skin ids
            // picked.
            if(!loadedSkinId.contains(skinId)) {
                loadedSkinId.add(skinId);
            }

            // Outside anchor list mode, a snake with a streaming skin keeps its component's body
            // skin id. That id is not added to loadedSkinId, because the add runs before this
            // swap.
            if (!useSkinListByLight && gObj.useStreamingSkin){
                skinId = gObj.getSnakeComponent().getBodySkinId();
            }

            gObj.setSkin(skinId);

            gObj.generateRendData();
            gObj.loadRenderData();
        }

        {
            // Logs the total time and the number of distinct skins picked.
            long endTime = System.currentTimeMillis();
            long t = endTime - starTime;
            LogUtils.e("MethodTime", "loadRenderFoSnake total time = " + t + " skin size " + loadedSkinId.size());
        }
    }

    /**
     * Draws a uniform point on the map. If it lands inside glRect, x is redrawn in the wider
     * horizontal gap beside glRect and y in the wider vertical gap, each on its own. The result is
     * clamped with an airBorder margin. Example: map x from -100 to 100 and view x from -20 to 40
     * give a right gap of 60 and a left gap of 80, so x is redrawn in [-100, -20).
     */
    public static double[] getRandomPos(GLRect mapRect, GLRect glRect, final float airBorder) {
        double x = random.nextFloat()* mapRect.getGLWidth()+ mapRect.left;
        double y = random.nextFloat()* mapRect.getGLHeight()+ mapRect.bottom;

        // 如果随机位置在我们视野内，强行重置下
        if(glRect.isInclude(x, y)) {
            if ((mapRect.right-glRect.right) > (glRect.left-mapRect.left)) {
                x = random.nextFloat()*(((double)mapRect.right-(double)glRect.right))+ glRect.right;
            } else {
                x = random.nextFloat()*((double)glRect.left-(double)mapRect.left)+mapRect.left;
            }

            if ((mapRect.top-glRect.top) > (glRect.bottom-mapRect.bottom)) {
                y = random.nextFloat()*(((double)mapRect.top-(double)glRect.top))+ (double)glRect.top;
            } else {
                y = random.nextFloat()*((double)glRect.bottom-(double)mapRect.bottom)+mapRect.bottom;
            }
        }

        return SnakeFactory.forcesBorder(mapRect, x, y, airBorder);
    }

    /**
     * 创建ai蛇
     *
     * @param snakeInfo
     * @param aiLevelConfig
     * @param count
     * @param radiusFromSelf 距离自己的距离
     */
    private static List<SnakeGObj> createSnakes(SnakeInfo snakeInfo, AiLevelConfig aiLevelConfig, int count, int radiusFromSelf,
                                                SnakeEnvironment snakeEnvironment) {
        // Makes count snakes of one level, each with a length from getRandomBodyCount and 120
        // invincible frames.
        List<SnakeGObj> results = new ArrayList<>();

        bigSnakeCount = 0;
        mediumSnakeCount = 0;

        // The minimum straight-line distance goes through dip2px, while the minimum vertical
        // offset uses radiusFromSelf directly, so the two thresholds differ.
        float distance = CoordUtil.screenSize2GLSize(ScreenUtil.dip2px((float) radiusFromSelf));
        float oddDistance = CoordUtil.screenSize2GLSize((float) radiusFromSelf);

        PointInfo pointInfo = snakeInfo.bodyInfo.getHeadPoint();
        float myX = pointInfo.x;
        float myY = pointInfo.y;
        for(int i = 0; i < count; i++) {
            float centerX = getRandomHeadX();
            float centerY = getRandomHeadY();

            double s = Math.sqrt((myX - centerX) * (myX - centerX) + (myY - centerY) * (myY - centerY));
            // Redraws until the head is at least distance away from the player's head and at least
            // oddDistance away vertically; the loop has no retry limit.
            while ((float) s < distance || (Math.abs(centerY - myY) < oddDistance)) {
                centerX = getRandomHeadX();
                centerY = getRandomHeadY();
                s = Math.sqrt((myX- centerX) * (myX- centerX) + (myY- centerY) * (myY- centerY));
            }

            SnakeInfo newSnake = createSnakeInfo(aiLevelConfig, snakeEnvironment);
            int bodyCount = getRandomBodyCount(newSnake);
            newSnake.initSnakeByLength(bodyCount, centerX, centerY);

            // 复活无敌
            newSnake.snakeStatus.superFrameCount = 120;

            results.add(newSnake.snakeGObj);
        }

        return results;
    }
}
