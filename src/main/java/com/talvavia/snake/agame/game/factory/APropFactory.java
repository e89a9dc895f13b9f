/*
 * Spawns, moves, animates and draws the collectible props that appear in the arena and can be
 * eaten by snakes. Props are created from a weighted random draw when an AI snake dies or a stone
 * is broken, or on a timed schedule inside the visible area, and are pooled through the base
 * factory's recycler. Each frame step advances every prop through five statuses: spawn blast,
 * shielded, normal, fast blink, and flying into the eater. Only props in statuses 3 and 4 are
 * registered with the collision core. propSurvivalCount caps how many live props the stage config
 * allows, and onPassivityRemoved is the collision callback that starts the eaten animation.
 */
package com.talvavia.snake.agame.game.factory;

import android.util.SparseArray;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.game.ACoordUtil;
import com.talvavia.snake.agame.game.AGameConfig;
import com.talvavia.snake.agame.game.AGameRender;
import com.talvavia.snake.agame.game.AGameState;
import com.talvavia.snake.agame.game.collision.ARect;
import com.talvavia.snake.agame.game.config.AGameStageConfig;
import com.talvavia.snake.agame.game.config.APropBornInfo;
import com.talvavia.snake.agame.game.config.APropConfig;
import com.talvavia.snake.agame.game.config.APropWeightConfig;
import com.talvavia.snake.agame.game.config.IConfigChanged;
import com.talvavia.snake.agame.game.core.ASnakeInfo;
import com.talvavia.snake.agame.game.point.ACollisionInfo;
import com.talvavia.snake.agame.game.point.APointInfo;
import com.talvavia.snake.agame.game.point.APropInfo;
import com.talvavia.snake.agame.game.point.ASnakePointInfo;
import com.talvavia.snake.agame.game.point.AStoneInfo;
import com.talvavia.snake.agame.game.texture.ATextureManager;
import com.talvavia.snake.agame.game.util.AMathUtil;
import com.talvavia.snake.agame.game.util.ARandomUtil;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.game.glbase.GLTextureRegion;
import com.talvavia.snake.game.source.plist.AtlasEntity;
import com.talvavia.snake.game.source.texture.AtlasTextureManager;
import com.talvavia.snake.helper.other.sound.ALifeVoiceUtil;
import com.talvavia.snake.resource.loader.TextureLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Acts as the removal listener for every prop it creates and follows stage config changes so the
 * spawn limits and weights stay current.
 */
public class APropFactory extends ABaseFactory implements ACollisionInfo.PassivityRemoveListener, IConfigChanged {

    /**
     * Each blast frame is its own drawable, so drawBlast binds a separate GL texture per frame;
     * the 22 entries give the frame count used to map animation progress to an index.
     */
    private final int propBlasts[] = {R.drawable.agame_prop_blast_00, R.drawable.agame_prop_blast_01, R.drawable.agame_prop_blast_02, R.drawable.agame_prop_blast_03, R.drawable.agame_prop_blast_04, R.drawable.agame_prop_blast_05, R.drawable.agame_prop_blast_06, R.drawable.agame_prop_blast_07, R.drawable.agame_prop_blast_08, R.drawable.agame_prop_blast_09, R.drawable.agame_prop_blast_10, R.drawable.agame_prop_blast_11, R.drawable.agame_prop_blast_12, R.drawable.agame_prop_blast_13, R.drawable.agame_prop_blast_14, R.drawable.agame_prop_blast_15, R.drawable.agame_prop_blast_16, R.drawable.agame_prop_blast_17, R.drawable.agame_prop_blast_18, R.drawable.agame_prop_blast_19, R.drawable.agame_prop_blast_20, R.drawable.agame_prop_blast_21,};

    /**
     * Index order matters: index 0 is the shield image drawn around new props, and indexes 1 to 9
     * are the icons chosen by getGLTextureRegion from the type bits.
     */
    private final String propNames[] = {"olgame_oceans_prop_protect_icon.png", "agame_prop_magnet_icon.png", // 吸金币框
            "agame_prop_invincible_icon.png", "agame_prop_coin_icon.png", // 金币
            "agame_prop_time_icon.png", "agame_prop_battery_icon.png", // 电池
            "agame_prop_cordial_icon.png", "agame_prop_helmet_icon.png", // 头盔
            "agame_prop_hamburger_icon.png", "agame_prop_double_score_icon.png", // 双倍金币 汉堡
    };
    /**
     * Texture id of region 0, used to draw every icon and shield in one batch, so all entries of
     * propNames must come from the same atlas texture.
     */
    private int propTextureId;
    private int propBlastTextureIds[];

    /**
     * Live props keyed by propInfo.key, including ones still playing their eaten animation.
     */
    protected SparseArray<APropInfo> propInfos = new SparseArray<>();

    /**
     * Replaced by onConfigChanged; the constructor applies it once so the add methods never see it
     * unset.
     */
    private APropConfig propConfig;

    /**
     * Lifetime in frames of the visible phase after spawning; at 1200, status 3 switches to fast
     * blinking after frame 1020 and the prop is removed after frame 1200.
     */
    protected int prop_sustain_frame_count() {
        return 1200;
    }

    /**
     * Reused by addPropWhenRefresh for the area where scheduled props may appear.
     */
    private ARect bornRect = new ARect();
    private ARect borderRect = new ARect();
    private GLTextureRegion propRegions[] = new GLTextureRegion[propNames.length];

    /**
     * Counts props in statuses 1 to 4; it drops when a prop is eaten (in onPassivityRemoved) or
     * expires in status 4, not when an eaten prop is finally recycled.
     */
    private int propSurvivalCount = 0; // 当前存活道具的数量

    public APropFactory(AGameRender gameRender) {
        super(gameRender);

        // Zero resource ids are skipped and leave a 0 texture id in that slot.
        propBlastTextureIds = new int[propBlasts.length];
        for (int i = 0 ; i < propBlastTextureIds.length ; i++) {
            if (propBlasts[i] != 0) {
                propBlastTextureIds[i] = TextureLoader.getGlTextureIdFromRes(propBlasts[i]);
            }
        }

        // Icons and the shield are looked up by file name in the prop atlas, in the same order as
        // propNames.
        AtlasEntity propAtlasEntity = ATextureManager.getInstance().getAtlasEntity("agame_prop.plist");
        AtlasTextureManager atm = AtlasTextureManager.getInstance();

        for (int i = 0 ; i < propRegions.length ; i++) {
            propRegions[i] = atm.getTextureRegion(propAtlasEntity, propNames[i]);
        }
        propTextureId = propRegions[0].getGlTexture().getTextureId();

        AGameConfig.mapRect.copyTo(borderRect);
        borderRect.inset(0.08, 0.08);

        // Registration alone does not deliver the current stage config, so it is applied right
        // away.
        gameRender.registerConfigChanged(this);
        onConfigChanged(gameRender.gameStageConfig);
    }

    /**
     * Gives the base factory APropInfo instances, which createAndAddPropInner casts from
     * popFromRecycler.
     */
    @Override
    protected <T extends APointInfo> T createNewPointInfo() {
        return (T) new APropInfo();
    }

    /**
     * Blasts are drawn before icons; the two never cover the same prop, since blasts are only for
     * status 1 and icons for statuses 2 to 5.
     */
    @Override
    protected void onDraw() {
        drawBlast();
        drawProp();
    }

    /**
     * Drops all props and the live count without drawing or removing anything else.
     */
    @Override
    public void reset() {
        propInfos.clear();
        propSurvivalCount = 0;
    }

    // 状态: 1 出现中, 2 正常, 3 闪烁, 4 快速闪烁, 5 被吃移除中
    public void step() {
        // Advances every prop by one frame and moves it along its status path 1 to 2 to 3 to 4, or
        // to 5 once eaten, which is then recycled when its short animation ends.
        for (int i = 0; i < propInfos.size(); i++) {
            APropInfo propInfo = propInfos.valueAt(i);
            propInfo.animFrameCur ++;

            // Taken out of the collision core first each frame; only statuses 3 and 4 put it back
            // after moving, so spawning, shielded and eaten props cannot be hit.
            gameRender.collisionCore.removeCollision(propInfo);
            // Spawn blast: after the 60-frame blast set at creation, the prop becomes shielded and
            // gets the sustain-length animation.
            if (propInfo.status == 1) {
                if (propInfo.animFrameCur > propInfo.animFrameCount) {
                    propInfo.status = 2;
                    propInfo.setAnim(prop_sustain_frame_count());
                    return;
                }
            } else if (propInfo.status == 2) {
                // The shield lasts 60 frames, matching the frames drawProp shows the shield for.
                if (propInfo.animFrameCur > 60) {
                    propInfo.status = 3;
                }

                // Steering away from a near border takes priority; a random turn is only tried
                // when the prop is far from every edge.
                boolean dir = changeDirectionForBorder(propInfo);
                if (!dir) {
                    info_use_random: {
                        dir = changeDirectionForRandom(propInfo);
                        if (dir) break info_use_random;
                    }
                }

                propInfo.move();

            } else if (propInfo.status == 3) {
                // With a 1200-frame sustain, fast blinking starts once animFrameCur passes 1020,
                // leaving the last 180 frames.
                if (propInfo.animFrameCur + 180 > prop_sustain_frame_count()) {
                    propInfo.status = 4;
                }

                boolean dir = changeDirectionForBorder(propInfo);
                if (!dir) {
                    info_use_random: {
                        dir = changeDirectionForRandom(propInfo);
                        if (dir) break info_use_random;
                    }
                }
                propInfo.move();

                // The Morton code is recomputed after moving so the collision entry added next
                // matches the new position.
                propInfo.calcMorton();
                gameRender.collisionCore.addCollision(propInfo);
            } else if (propInfo.status == 4) {
                // Expired: leaves collisions and the map, returns to the pool and frees a slot in
                // the live count.
                if (propInfo.animFrameCur > prop_sustain_frame_count()) {
                    gameRender.collisionCore.removeCollision(propInfo);
                    propInfos.removeAt(i);

                    pushToRecycler(propInfo);

                    propSurvivalCount --;
                    return;
                }

                boolean dir = changeDirectionForBorder(propInfo);
                if (!dir) {
                    info_use_random: {
                        dir = changeDirectionForRandom(propInfo);
                        if (dir) break info_use_random;
                    }
                }

                propInfo.move();
                propInfo.calcMorton();
                gameRender.collisionCore.addCollision(propInfo);
            } else if (propInfo.status == 5) {
                // Eaten props only finish their fly-to-head animation here; the live count was
                // already lowered in onPassivityRemoved.
                if (propInfo.animFrameCur > propInfo.animFrameCount) {
                    propInfos.removeAt(i);

                    pushToRecycler(propInfo);

                    return;
                }
            }
        }
    }

    /**
     * Each distance is the gap between the prop's edge and a map edge, with y growing upward, so
     * top is map_top minus y.
     */
    private boolean changeDirectionForBorder(APropInfo propInfo) {
        double left = propInfo.x - AGameConfig.map_left - propInfo.r;
        double top = AGameConfig.map_top - propInfo.y - propInfo.r;
        double right = AGameConfig.map_right - propInfo.x - propInfo.r;
        double bottom = propInfo.y - AGameConfig.map_bottom - propInfo.r;

        double min = Math.min(left, Math.min(top, Math.min(right, bottom)));
        // With r = 0.08 the prop only steers once it is within 0.48 of an edge.
        if (min > propInfo.r * 6) {
            return false;
        }

        // 靠近哪条边就朝反方向移动
        double direction = propInfo.direction;
        // Ties go to the first matching edge in the order left, top, right, bottom; the new
        // heading points straight away from that edge: 0 is rightward, 3π/2 downward, π leftward
        // and π/2 upward.
        if (min == left) {
            direction = 0.0;
        } else if (min == top) {
            direction = 4.71238898038469;
        } else if (min == right) {
            direction = 3.141592653589793;
        } else if (min == bottom) {
            direction = 1.5707963267948966;
        }

        propInfo.updateDirection(direction);
        return true;
    }

    private boolean changeDirectionForRandom(APropInfo propInfo) {
        Random random = ARandomUtil.random;

        // About one frame in a hundred picks a new uniform heading in [0, 2π).
        if (random.nextDouble() < 0.01) {
            double direction = random.nextDouble() * Math.PI * 2;
            propInfo.updateDirection(direction);
            return true;
        }

        return false;
    }

    /**
     * 绘制道具爆炸图
     */
    public void drawBlast() {
        // One quad is reused for every spawning prop, refreshed and drawn once per prop, because
        // each blast frame is a separate texture.
        gameRender.singleNode.setSpriteCount(1);
        float[] vertexArray = gameRender.singleNode.getVertexArray();
        gameRender.singleNode.setDefaultTextureCood();

        for (int i = 0; i < propInfos.size(); i++) {
            APropInfo propInfo = propInfos.valueAt(i);
            if (isNeedCropPoint(propInfo.x, propInfo.y, propInfo.r * 1.25)) continue;

            if (propInfo.status != 1) continue;

            // Progress maps to a blast frame, e.g. frame 30 of 60 gives 0.5 × 22 = index 11; the
            // clamp keeps index 22, reached when the progress hits 1, on the last frame 21.
            double animProgress = propInfo.animFrameCur * 1.0 / propInfo.animFrameCount;
            int blastIndex = (int) (animProgress * propBlastTextureIds.length);
            blastIndex = AMathUtil.forceInRange(blastIndex, 0, propBlastTextureIds.length  - 1);

            VertexUtils.updateVertexBySize(vertexArray, 0, propInfo.x, propInfo.y, propInfo.r * 1.25, propInfo.r * 1.25, 0.0F);

            gameRender.singleNode.refreshVertexBuffer();
            gameRender.singleNode.drawSelf(propBlastTextureIds[blastIndex]);
        }

    }

    /**
     * Batches every prop icon, and the shield of newly shown props, into a single draw call on the
     * alpha node.
     */
    public void drawProp() {
        // Room for two sprites per prop, an icon plus a shield, is reserved first and then trimmed
        // to the real count before drawing.
        gameRender.alphaNode.setSpriteCount(propInfos.size() * 2);
        float[] vertexArray = gameRender.alphaNode.getVertexArray();
        float[] textureArray = gameRender.alphaNode.getTextureArray();

        int vertexOffset = 0;
        int textureOffset = 0;

        int spriteCount = 0;
        for (int i = 0; i < propInfos.size(); i++) {
            APropInfo propInfo = propInfos.valueAt(i);
            if (isNeedCropPoint(propInfo)) continue;

            // Statuses 2 to 4 draw at the prop's own position with its alpha; status 5 draws at
            // the animated point moving toward the eating snake's head.
            boolean drawNormalInfo = propInfo.status == 2 || propInfo.status == 3 || propInfo.status == 4;
            boolean drawProtectInfo = propInfo.status == 5;

            if (!drawNormalInfo && !drawProtectInfo) continue;


            if (drawNormalInfo || drawProtectInfo) {
                double x = drawNormalInfo ? propInfo.x :  propInfo.getAnimXLinear();
                double y = drawNormalInfo ? propInfo.y :  propInfo.getAnimYLinear();
                double alpha = drawNormalInfo ? propInfo.getAlpha() : 1.0 * 0.99;
                VertexUtils.updateVertexBySizeAlpha(vertexArray, vertexOffset, x, y, propInfo.r, propInfo.r, alpha, 0.0);
                // Each sprite takes 12 vertex floats and 8 texture floats, so both offsets advance
                // in step with spriteCount.
                vertexOffset += 12;

                GLTextureRegion glTextureRegion = getGLTextureRegion(propInfo.type);
                VertexUtils.updateTextureCoord(
                        textureArray,
                        textureOffset,
                        glTextureRegion
                );
                spriteCount++;
                textureOffset += 8;
            }

            double prop_protect_show_time = 60; // 前60帧显示护盾
            // The shield is drawn during the first 60 frames of status 2, the same frames in which
            // the prop stays out of the collision core.
            if (propInfo.status == 2 && propInfo.animFrameCur < prop_protect_show_time) {
                // 画护盾
                double protectRadius = propInfo.getProtectRadius();

                VertexUtils.updateVertexBySizeAlpha(vertexArray, vertexOffset, propInfo.x, propInfo.y, protectRadius, protectRadius, propInfo.getProtectAlpha(), 0.0);
                vertexOffset += 12;

                VertexUtils.updateTextureCoord(
                        textureArray,
                        textureOffset,
                        propRegions[0]
                );
                textureOffset += 8;
                spriteCount++;
            }
        }

        // Nothing is drawn when every prop is off screen or still in its spawn blast.
        if (spriteCount > 0) {
            gameRender.alphaNode.setSpriteCount(spriteCount);
            gameRender.alphaNode.refreshVertexBuffer();
            gameRender.alphaNode.refreshTextureBuffer();

            gameRender.alphaNode.drawSelf(propTextureId);
        }
    }

    /**
     * Checks the type bits in a fixed order and returns the first match, so a type with several
     * flags shows the earliest icon; a type with none gets an empty region.
     */
    private GLTextureRegion getGLTextureRegion(int type) {

        // 磁铁
        if ((type & 0x1000) > 0) {
            return propRegions[1];
        }

        // 无敌
        if ((type & 0x2000) > 0) {
            return propRegions[2];
        }

        // 金币
        if ((type & 0x4000) > 0) {
            return propRegions[3];
        }

        // 时间
        if ((type & 0x8000) > 0) {
            return propRegions[4];
        }

        // 电池
        if ((type & 0x40000) > 0) {
            return propRegions[5];
        }

        if ((type & 0x80000) > 0) {
            return propRegions[6];
        }

        // 头盔
        if ((type & 0x100000) > 0) {
            return propRegions[7];
        }

        // 汉堡
        if ((type & 0x10000) > 0) {
            return propRegions[8];
        }

        // 双倍积分
        if ((type & 0x20000) > 0) {
            return propRegions[9];
        }

        return new GLTextureRegion();
    }

    /**
     * Called when a snake hits a collidable prop: the prop turns to status 5 and flies toward the
     * head of the eater's snake for 10 frames.
     */
    @Override
    public void onPassivityRemoved(ACollisionInfo beCollision, ACollisionInfo passivityCollision) {
        // 被撞移除
        APropInfo propInfo = (APropInfo) passivityCollision;
        propInfo.status = 5;
        APointInfo snakePoint = beCollision.snakeInfo.bodyInfo.getHeadPoint();
        propInfo.setAnim(11 - 1);
        propInfo.setAnimXYLinear(snakePoint.x, snakePoint.y);

        // The slot is freed at once so new props can spawn while the eaten one is still animating.
        propSurvivalCount --;

        // The sound plays only when the eater is the player's own snake.
        if (beCollision.snakeInfo.snakeStatus.isSelf) {
            ALifeVoiceUtil.getInstance().play(58);
        }
    }

    /**
     * Maps the schedule's prop type 1 to 9 to a type flag; coin props carry the configured coin
     * value and time props carry 120, and any other type adds nothing.
     */
    private void addProp(int propType, double x, double y, boolean trail) {
        if (propType == 1) {
            // 磁铁
            createAndAddPropInner(x, y, 4096, trail);
        } else if (propType == 2) {
            // 头盔
            createAndAddPropInner(x, y, 1048576, trail);
        } else if (propType == 3) {
            createAndAddPropInner(x, y, 524288, trail);
        } else if (propType == 4) {
            // 电池
            createAndAddPropInner(x, y, 262144, trail);
        } else if (propType == 5) {
            // 无敌
            createAndAddPropInner(x, y, 8192, trail);
        } else if (propType == 6) {
            // 双倍积分
            createAndAddPropInner(x, y, 131072, trail);
        } else if (propType == 7) {
            APropInfo propInfo = createAndAddPropInner(x, y, 16384, trail);
            propInfo.value = AGameState.prop_coin_value;
        } else if (propType == 8) {
            // 汉堡
            createAndAddPropInner(x, y, 65536, trail);
        } else if (propType == 9) {
            // 时间
            APropInfo propInfo = createAndAddPropInner(x, y, 32768, trail);
            propInfo.value = 120;
        }
    }

    /**
     * Takes a pooled prop, sets radius 0.08 and speed 0.015, and registers it as live; the caller
     * may set value on the returned prop.
     */
    protected APropInfo createAndAddPropInner(double x, double y, int typeFlag, boolean trail) {
        APropInfo propInfo = (APropInfo) popFromRecycler();

        propInfo.x = x;
        propInfo.y = y;
        propInfo.r = 0.08;
        // The 0x200000 bit is added to every prop's type next to its single kind flag, such as
        // 4096 (0x1000) for the magnet.
        propInfo.type = 0x200000 | typeFlag;
        propInfo.speed = 0.015;

        // A random integer from 0 to 359 is passed as the starting direction.
        int direction = ARandomUtil.random.nextInt(360);
        propInfo.updateDirection(direction);
        propInfo.calcMorton();
        propInfo.passivityRemoveListener = this;

        // Dropped props skip the blast and start shielded with the full lifetime; scheduled props
        // start with the 60-frame spawn blast.
        if (trail) {
            propInfo.status = 2;
            propInfo.setAnim(prop_sustain_frame_count());
        } else {
            propInfo.status = 1;
            propInfo.setAnim(60);
        }

        propInfos.put(propInfo.key, propInfo);
        propSurvivalCount ++;
        return propInfo;
    }

    @Override
    public void onConfigChanged(AGameStageConfig gameStageConfig) {
        propConfig = gameStageConfig.propConfig;
    }

    /**
     * Snake types 1 to 4 pick weight configs 2 to 5, and any other type falls back to 2; config 1
     * is used for stones.
     */
    public APropWeightConfig getPropWeightConfigBySnakeType(APropConfig propConfig, int snakeType) {
        APropWeightConfig weightConfig = null;
        switch (snakeType) {
            case 1:
                weightConfig = propConfig.getPropWeightConfigByType(2);
                break;
            case 2:
                weightConfig = propConfig.getPropWeightConfigByType(3);
                break;
            case 3:
                weightConfig = propConfig.getPropWeightConfigByType(4);
                break;
            case 4:
                weightConfig = propConfig.getPropWeightConfigByType(5);
                break;
            default:
                weightConfig = propConfig.getPropWeightConfigByType(2);
                break;
        }
        return weightConfig;
    }

    /**
     * Drops at most one prop from a dead AI snake, only while the live count is under the stage
     * limit.
     */
    public void addPropFromSnake(ASnakeInfo snakeInfo) {
        if (propSurvivalCount >= propConfig.prop_refresh_max_survival_count) return;
        if (!snakeInfo.snakeStatus.isAI) return; // 只有机器人死亡后才掉落道具

        APropWeightConfig propWeightConfig = getPropWeightConfigBySnakeType(propConfig, snakeInfo.skillBuffInfo.type);

        int totalScore = propWeightConfig.getPropWeight();

        Random random = ARandomUtil.random;
        // One draw decides both whether a prop drops and which one: e.g. with a prop weight of 30
        // and a random weight of 100, scores 0 to 29 drop a prop, about 30 percent of the time.
        int randomScore = random.nextInt(propWeightConfig.getRandomWeight());
        if (totalScore <= 0 || randomScore >= totalScore) return;


        ArrayList<ASnakePointInfo> bodyInfos = snakeInfo.bodyInfo.bodyInfos;
        // A random body segment is the drop point, jittered by up to 0.02 on each axis and then
        // kept at least 0.08, one prop radius, inside the map.
        ASnakePointInfo snakePointInfo = bodyInfos.get(random.nextInt(bodyInfos.size()));

        double x = snakePointInfo.x + (random.nextDouble() - 0.5) * 0.04;
        double y = snakePointInfo.y + (random.nextDouble() - 0.5) * 0.04;

        x = AMathUtil.forceInRange(x, AGameConfig.map_left + 0.08, AGameConfig.map_right - 0.08);
        y = AMathUtil.forceInRange(y, AGameConfig.map_bottom + 0.08, AGameConfig.map_top - 0.08);

        randomProp(propWeightConfig, randomScore, x, y, true);
    }

    /**
     * Walks cumulative weight bands in the order magnet, invincible, coin, time, battery, cordial,
     * hamburger, double score, helmet; e.g. magnet 10 and invincible 5 with a score of 12 give
     * invincible, and a score beyond the last band adds nothing.
     */
    private void randomProp(APropWeightConfig propWeightConfig, int randomScore, double x, double y, boolean trail) {
        int score = 0;
        score += propWeightConfig.prop_weight_magnet;
        if (randomScore < score) {
            createAndAddPropInner(x, y, 4096, trail);
            return;
        }

        score += propWeightConfig.prop_weight_invincible;
        if (randomScore < score) {
            createAndAddPropInner(x, y, 8192, trail);
            return;
        }

        score += propWeightConfig.prop_weight_coin;
        if (randomScore < score) {
            createAndAddPropInner(x, y, 16384, trail).value = AGameState.prop_coin_value;
            return;
        }

        score += propWeightConfig.prop_weight_time;
        if (randomScore < score) {
            APropInfo propInfo = createAndAddPropInner(x, y, 32768, trail);
            propInfo.value = 120;
            return;
        }

        score += propWeightConfig.prop_weight_battery;
        if (randomScore < score) {
            createAndAddPropInner(x, y, 262144, trail);
            return;
        }

        score += propWeightConfig.prop_weight_cordial;
        if (randomScore < score) {
            createAndAddPropInner(x, y, 524288, trail);
            return;
        }

        score += propWeightConfig.prop_weight_hamburger;
        if (randomScore < score) {
            createAndAddPropInner(x, y, 65536, trail);
            return;
        }

        score += propWeightConfig.prop_weight_double_score;
        if (randomScore < score) {
            createAndAddPropInner(x, y, 131072, trail);
            return;
        }

        score += propWeightConfig.prop_weight_helmet;
        if (randomScore < score) {
            createAndAddPropInner(x, y, 1048576, trail);
        }
    }

    /**
     * Same weighted drop as for snakes, using weight config 1 and no AI check.
     */
    public void addPropFromStone(AStoneInfo stoneInfo) {
        if (propSurvivalCount >= propConfig.prop_refresh_max_survival_count) return;

        APropWeightConfig propWeightConfig = propConfig.getPropWeightConfigByType(1);

        int totalScore = propWeightConfig.getPropWeight();

        Random random = ARandomUtil.random;
        int randomScore = random.nextInt(propWeightConfig.getRandomWeight());

        if (totalScore <= 0 || randomScore >= totalScore) return;

        // The x and y offsets use separate random angles, so each lies in [-0.15, 0.15] around the
        // stone before being clamped inside the map.
        double x = stoneInfo.x + Math.cos(random.nextDouble()*Math.PI*2) * 0.15;
        double y = stoneInfo.y + Math.sin(random.nextDouble()*Math.PI*2) * 0.15;

        x = AMathUtil.forceInRange(x, AGameConfig.map_left + 0.08, AGameConfig.map_right - 0.08);
        y = AMathUtil.forceInRange(y, AGameConfig.map_bottom + 0.08, AGameConfig.map_top - 0.08);

        randomProp(propWeightConfig, randomScore, x, y, true);
    }

    /**
     * Runs the stage's timed spawn schedule, placing new props near the current view.
     */
    public void addPropWhenRefresh() {
        if (propSurvivalCount >= propConfig.prop_refresh_max_survival_count) return;

        // The spawn area is the screen area around the camera centre enlarged by 10 percent on
        // each side, then cut to the map inset by 0.08.
        double left =  -ACoordUtil.screen_half_width * 1.1 + gameRender.centerX;
        double right =  ACoordUtil.screen_half_width * 1.1 + gameRender.centerX;
        double top =  ACoordUtil.screen_half_height * 1.1 + gameRender.centerY;
        double bottom = -ACoordUtil.screen_half_height * 1.1 + gameRender.centerY;
        left = Math.max(left, AGameConfig.map_left + 0.08);
        top = Math.min(top, AGameConfig.map_top - 0.08);
        right = Math.min(right, AGameConfig.map_right - 0.08);
        bottom = Math.max(bottom, AGameConfig.map_bottom + 0.08);

        bornRect.set(left, top, right, bottom);

        List<APropBornInfo> propBornInfos = propConfig.propBornInfos;
        for (int i = 0 ; i < propBornInfos.size() ; i++) {
            APropBornInfo propBornInfo = propBornInfos.get(i);

            // isTimeAddProp decides from the collision turn counter whether this entry fires now.
            boolean timeAddProp = propBornInfo.isTimeAddProp(gameRender.collisionTurn);
            if (timeAddProp) {
                // The live limit is checked before each batch, and the whole propCount batch is
                // then added, each prop at its own random point in bornRect.
                if (propSurvivalCount >= propConfig.prop_refresh_max_survival_count) return;
                for (int n = 0 ; n < propBornInfo.propCount ; n ++) {
                    addProp(propBornInfo.propType, bornRect.randomX(), bornRect.randomY(), false);
                }
            }
        }
    }
}
