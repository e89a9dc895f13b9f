/*
 * Drives the guided tutorial round. It owns the player snake, the AI manager, food, extras,
 * sweets, kill effects and flags, and draws them each frame from onDraw. Public control methods do
 * not change game state directly; they queue Runnables on the GL thread through ISurfaceThread.
 * Call initRender, then setInterrupt(false), before anything is drawn, because onDraw returns
 * early while interrupt is true or meshUtil is null. Each frame resets the collision mesh, moves
 * the camera with the player, draws the layers in a fixed order, then runs collision checks
 * against the mesh rebuilt that frame.
 */
package com.talvavia.snake.module.game.guidance;

import android.content.Context;
import android.opengl.GLES20;

import androidx.annotation.MainThread;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.libgl.glbase.MatrixState;
import com.talvavia.libgl.sprite2d.MultiPointSprite;
import com.talvavia.libgl.sprite2d.MultiSprite;
import com.talvavia.libgl.sprite2d.Sprite;
import com.talvavia.snake.game.caculate.MathUtils;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.module.game.IGameStatusCallback;
import com.talvavia.snake.module.game.guidance.logic.GuideFlagInfo;
import com.talvavia.snake.module.game.guidance.logic.GuideGameConfig;
import com.talvavia.snake.module.game.guidance.logic.GuideKing;
import com.talvavia.snake.module.game.guidance.logic.GuideLineInfo;
import com.talvavia.snake.module.game.guidance.logic.GuidePointInfo;
import com.talvavia.snake.module.game.guidance.logic.collision.GuideCollisionUtil;
import com.talvavia.snake.module.game.guidance.logic.collision.GuideMeshUtil;
import com.talvavia.snake.module.game.guidance.logic.effect.GuideKillFactory;
import com.talvavia.snake.module.game.guidance.logic.food.GuideExtraFactory;
import com.talvavia.snake.module.game.guidance.logic.food.GuideFoodFactory;
import com.talvavia.snake.module.game.guidance.logic.food.GuideSweetFactory;
import com.talvavia.snake.module.game.guidance.logic.map.GuideMapTile;
import com.talvavia.snake.module.game.guidance.logic.snake.GuideAiManager;
import com.talvavia.snake.module.game.guidance.logic.snake.GuideBodyInfo;
import com.talvavia.snake.module.game.guidance.logic.snake.GuideMoveInfo;
import com.talvavia.snake.module.game.guidance.logic.snake.GuideSnakeFactory;
import com.talvavia.snake.module.game.guidance.logic.snake.GuideSnakeInfo;
import com.talvavia.snake.module.game.guidance.logic.snake.GuideSnakeProtection;
import com.talvavia.snake.module.game.guidance.logic.snake.GuideSnakeStatus;
import com.talvavia.snake.module.game.util.CoordUtil;

import java.util.ArrayList;
import java.util.Collections;

public class GuidanceRender {
    /**
     * Public static tuning values shared by every instance and read when objects are built:
     * foodCount sizes the food factory, aiCount and aiFollowTailTotal go to the AI manager, and
     * SnakeInitLength sets the player's starting length.
     */
    public static float EatFoodRange = 1.3f;
    public static int aiCount = 15;
    public static int aiFollowTailTotal = 1;
    public static int foodCount = 500;
    public static int SnakeInitLength = GuideGameConfig.SELF_SNAKE_INIT_LENGTH;
    /**
     * Static, so a value applied through setCanShowFlag is seen by every GuidanceRender instance.
     */
    public static boolean canShowFlag = false;
    private GuideSnakeInfo snakeInfo;
    private GuideAiManager aiManager;
    private GuideFoodFactory foodFactory;
    private GuideCollisionUtil collisionUtil;
    private GuideMeshUtil meshUtil;
    private GuideMapTile mapRect;
    private GuideExtraFactory extraFactory;
    private GuideKillFactory killFactory;
    private GuideSnakeProtection snakeProtection;
    private MultiSprite multiSprite;
    /**
     * Display toggles written by the posted setters below and read each frame by onDraw;
     * onlyShowMap starts true, so only the map tile is drawn until it is cleared.
     */
    private boolean canShowSnakeAi = false;
    private boolean onlyShowMap = true;
    private GuideFlagInfo flagInfo;

    private boolean canShowKing = false;
    private ArrayList<GuideSnakeInfo> allSnakes;
    private GuideSnakeInfo kingSnakeInfo;
    /**
     * Number of flags reached so far, reported through onFlagChanged after each one.
     */
    private int flagCount = 0;
    private GuideLineInfo guideLineInfo;
    private OperateCallback operateCallback;
    private GuideSweetFactory sweetFactory;
    private GuideKing guideKing;
    private ISurfaceThread surfaceThread;
    private Sprite sprite;
    /**
     * Starts true, so onDraw only clears the screen until setInterrupt(false) has been applied.
     */
    private boolean interrupt = true;

    private Context context;


    public GuidanceRender(Context context, IGameStatusCallback gameStatusCallback, ISurfaceThread surfaceThread) {
        this.context = context;
        this.surfaceThread = surfaceThread;
        this.gameStatusCallback = gameStatusCallback;
        allSnakes = new ArrayList<>();
        // GuideGameConfig.factor is static, so this overwrites any earlier value; the factor
        // divides the ortho bounds in onDraw.
        GuideGameConfig.factor = GuideGameConfig.camera_max_factor;
    }

    /**
     * Creates GL-backed sprites and the map tile lazily, since they need the GLEngine passed to
     * onDraw; a null mapRect after resetRender makes the next frame build a new tile.
     */
    private void checkNode(GLEngine glEngine) {
        if (multiSprite == null) {
            multiSprite = glEngine.createMultiSprite(false);
            multiSprite.setSpriteCount(20);
        }
        if (sprite == null) {
            sprite = glEngine.createSprite(false);
        }
        if (systemFoodNode == null) {
            systemFoodNode = glEngine.createMultiPointSprite();
            systemFoodNode.setSpriteCount(20);
        }
        if (mapRect == null) {
            mapRect = new GuideMapTile(glEngine);
        }

    }

    /**
     * Camera centre in world coordinates; it follows the player's movement and jumps back to the
     * snake's initial point on reset or revive.
     */
    private float cx = 0;
    private float cy = 0;


    public void onDraw(GLEngine glEngine) {
        try {
            // Nothing is drawn until initRender has built meshUtil and interrupt has been cleared.
            if (interrupt || meshUtil == null) {
                GLES20.glClearColor(255, 255, 255, 255);
                return;
            }
            GLES20.glClearColor(0.45f, 0.11f, 0.11f, 0f);
            checkNode(glEngine);
            // The mesh is refilled every frame, so its index is rewound before the factories and
            // the body add to it.
            meshUtil.resetIndex();
            killFactory.clearDieEffect();
            if (!onlyShowMap) {
                snakeInfo.doMove(extraFactory);
                // The camera moves by the same step as the snake, with the rate truncated by
                // intValue, e.g. dx 0.25 with a rate of 2.7 moves cx by 0.5.
                cx += snakeInfo.moveInfo.dx * snakeInfo.snakeStatus.speedRate.getCacheObject().intValue();
                cy += snakeInfo.moveInfo.dy * snakeInfo.snakeStatus.speedRate.getCacheObject().intValue();
            }
            MatrixState matrixState = mapRect.glEngine().getMatrixState();
            // Half-width and half-height are the camera bounds divided by factor, so a larger
            // factor zooms in: camera_left 12 with factor 2 gives x from -6 to 6 around the
            // camera.
            matrixState.setProjectOrtho(-CoordUtil.camera_left / GuideGameConfig.factor, CoordUtil.camera_left / GuideGameConfig.factor,
                    -CoordUtil.camera_top / GuideGameConfig.factor, CoordUtil.camera_top / GuideGameConfig.factor, 1, 100);
            matrixState.setCamera(cx, cy, 20, cx, cy, 0, 0, 1, 0);


            mapRect.draw();
            // Map-only mode stops here, skipping all game objects and collision checks.
            if (onlyShowMap) return;

            foodFactory.drawSelf(systemFoodNode);
            foodFactory.initFoodMesh(meshUtil);

            extraFactory.drawExtra(multiSprite);
            extraFactory.initExtraMesh(meshUtil);

            killFactory.drawSingleEffects(multiSprite);
            killFactory.initKillEffectMesh(meshUtil);
            sweetFactory.draw(multiSprite);
            sweetFactory.initFoodMesh(meshUtil);

            if (canShowFlag) {
                // The line guide is pointed at the current flag and player every frame because
                // resetSnake can replace snakeInfo.
                guideLineInfo.flagInfo = flagInfo;
                guideLineInfo.snakeInfo=this.snakeInfo;
                guideLineInfo.draw(glEngine);
                flagInfo.checkNode(glEngine,sweetFactory);
                flagInfo.draw(glEngine);
                GuidePointInfo headInfo = snakeInfo.bodyInfo.getHeadPoint();
                // When the head point reaches the flag, a new flag is created and the counter
                // rises, e.g. reaching the third flag sends onFlagChanged(3).
                if (flagInfo.checkPoint(headInfo.x, headInfo.y)) {
                    flagInfo.createFlag(sweetFactory);
                    flagCount++;
                    if (operateCallback != null) {
                        operateCallback.onFlagChanged(flagCount);
                    }
                }
            }


            snakeProtection.drawProtection(sprite, allSnakes);

            if (canShowKing) {
                // longest snake first; it becomes the king
                Collections.sort(allSnakes, (o1, o2) -> {
                    if (o1.getLength() == o2.getLength()) return 0;
                    else if(o1.getLength() > o2.getLength()) return -1;
                    return 1;
                });
                kingSnakeInfo = allSnakes.get(0);
            }
            if (canShowSnakeAi) {
                aiManager.checkGuidanceAiAliveStatus(this.snakeInfo);
                aiManager.doMoveAndDraw(multiSprite, meshUtil, extraFactory, kingSnakeInfo);
            }
            // The player is drawn as king only when it is the same object chosen as king, compared
            // by reference.
            snakeInfo.drawSelf(multiSprite, kingSnakeInfo == snakeInfo);
            guideKing.draw(sprite, kingSnakeInfo);


            // The body mesh is refreshed after all other meshes, so the player and AI collision
            // checks run against this frame's complete mesh.
            snakeInfo.bodyInfo.refreshMesh(meshUtil);
            collisionUtil.detectionSnake(snakeInfo);

            if (canShowSnakeAi) aiManager.detGuidanceAis(collisionUtil);
        } catch (Throwable e) {
            e.printStackTrace();
            CrashLog.logException(e);
        }
    }

    /**
     * The speed change runs later on the GL thread, but the callback fires at once on the calling
     * thread, matching its MainThread annotation.
     */
    public void speedDown() {
        surfaceThread.postGL(new Runnable() {
            @Override
            public void run() {
                if (snakeInfo != null)
                    snakeInfo.snakeStatus.speedDown();
            }
        });
        if (operateCallback != null) {
            operateCallback.onChangeSpeed(false);
        }
    }

    public void speedUp() {
        surfaceThread.postGL(new Runnable() {
            @Override
            public void run() {
                if (snakeInfo != null) {
                    // speedUp returning false means the snake could not speed up, which is
                    // reported as onSpeedLimit.
                    if (!snakeInfo.speedUp()) {
                        if (gameStatusCallback != null)
                            gameStatusCallback.onSpeedLimit();
                    }
                }
            }
        });
        if (operateCallback != null) {
            operateCallback.onChangeSpeed(true);
        }
    }

    /**
     * Recenters the player only when it is dead; a living snake is left where it is.
     */
    public void checkAndResetSnake() {
        surfaceThread.postGL(new Runnable() {
            @Override
            public void run() {
                if (snakeInfo.snakeStatus.isAlive())
                    return;
                reset2Center();
            }
        });
    }

    public void clearOperateCallback() {
        if (operateCallback != null)
            operateCallback = null;
    }

    public ArrayList<GuideSnakeInfo> getAllSnakeInfo() {
        return allSnakes;
    }

    public GuideSnakeInfo getSnakeInfo() {
        return snakeInfo;
    }

    public void initRender() {
        surfaceThread.postGL(new Runnable() {
            @Override
            public void run() {
                // This guard makes repeated calls harmless: once the player exists, nothing is
                // rebuilt.
                if (snakeInfo != null) return;
                snakeProtection = new GuideSnakeProtection();
                snakeInfo = GuideSnakeFactory.createSnakeSelf("贪吃小萌新", 50, SnakeInitLength);
                if (gameStatusCallback != null) {
                    gameStatusCallback.onSnakeLengthChange(snakeInfo);
                }
                aiManager = new GuideAiManager();
                meshUtil = new GuideMeshUtil();
                extraFactory = new GuideExtraFactory();
                killFactory = new GuideKillFactory();
                foodFactory = new GuideFoodFactory(foodCount);
                // collisionUtil is given this meshUtil and the factories, so it is built after
                // them.
                collisionUtil = new GuideCollisionUtil(snakeInfo, meshUtil, extraFactory, killFactory, gameStatusCallback);
                flagInfo = new GuideFlagInfo();
                guideLineInfo = new GuideLineInfo();
                sweetFactory = new GuideSweetFactory();
                guideKing = new GuideKing();
                cx = snakeInfo.bodyInfo.initX;
                cy = snakeInfo.bodyInfo.initY;
                // AIs are added in a second GL task, posted with a delay of 100 after the player
                // exists; the AI list is cleared first so no earlier AIs are kept.
                surfaceThread.postGL(new Runnable() {
                    @Override
                    public void run() {
                        aiManager.snakeAis.clear();
                        aiManager.addAiCountForGuide(snakeInfo, aiCount, aiFollowTailTotal);
                    }
                }, 100);
            }
        });

    }

    public void onPressChangeDir(boolean isPressed) {
        if (operateCallback != null)
            operateCallback.onPressChangeDir(isPressed);
    }

    public void postGL(Runnable runnable) {
        surfaceThread.postGL(runnable);
    }

    public void postUi(Runnable runnable) {
        surfaceThread.postUI(runnable);
    }

    public void reset2Center() {
        surfaceThread.postGL(new Runnable() {
            @Override
            public void run() {
                GuidePointInfo headInfo = snakeInfo.bodyInfo.getHeadPoint();
                // Shifting by the negated head position puts the head at the origin while keeping
                // the body's shape, e.g. a head at (40, -15) moves every point by (-40, 15).
                snakeInfo.bodyInfo.translateSnakeBody(-headInfo.x, -headInfo.y);
                cx = snakeInfo.bodyInfo.initX;
                cy = snakeInfo.bodyInfo.initY;
                snakeInfo.snakeStatus.superFrameCount = 300;
                snakeInfo.bodyInfo.refreshBodyWidth();
                snakeInfo.snakeStatus.setAlive(true);
                // The snake is added to allSnakes only if absent, so repeated resets never list it
                // twice.
                if (allSnakes.contains(snakeInfo))
                    return;
                allSnakes.add(snakeInfo);
            }
        });
    }

    public void resetProject(final int index) {
        surfaceThread.postGL(new Runnable() {
            @Override
            public void run() {
                // Scales the frame count by index, e.g. index 2 gives 600 and index 0 gives 0.
                snakeInfo.snakeStatus.superFrameCount = 300 * index;
            }
        });
    }


    public void resetRender() {
        surfaceThread.postGL(new Runnable() {
            @Override
            public void run() {
                // A new mesh means collisionUtil must be rebuilt too, since it was constructed
                // with the previous meshUtil.
                meshUtil = new GuideMeshUtil();
                collisionUtil = new GuideCollisionUtil(snakeInfo, meshUtil, extraFactory, killFactory, gameStatusCallback);
                extraFactory.reset();
                killFactory.clearDieEffect();
                foodFactory.initFoods();
                sweetFactory.initSweet();
                // Cleared so that checkNode creates a fresh map tile on the next frame.
                mapRect = null;
            }
        });
    }

    public void resetSnake() {
        surfaceThread.postGL(new Runnable() {
            @Override
            public void run() {
                // The old snake is removed before being replaced, so allSnakes does not keep a
                // stale object.
                allSnakes.remove(snakeInfo);
                snakeInfo = GuideSnakeFactory.createSnakeSelf("贪吃小萌新", 50, SnakeInitLength);
                snakeInfo.snakeStatus.superFrameCount = 300;
                cx = snakeInfo.bodyInfo.initX;
                cy = snakeInfo.bodyInfo.initY;
                if (allSnakes.contains(snakeInfo))
                    return;
                allSnakes.add(snakeInfo);
            }
        });
    }

    public void resetSpeedEffect() {
        speedDown();
    }

    public void reviveSelf(final boolean isReverse) {
        surfaceThread.postGL(new Runnable() {
            @Override
            public void run() {
                snakeInfo.bodyInfo.resetHeadPosition();
                if (isReverse) {
                    // Adding PI turns the heading around; target_rad is set to match so the snake
                    // does not steer back toward the old direction.
                    snakeInfo.moveInfo.cur_direction += MathUtils.PI;
                    snakeInfo.moveInfo.target_rad = snakeInfo.moveInfo.cur_direction;
                }
                cx = snakeInfo.bodyInfo.initX;
                cy = snakeInfo.bodyInfo.initY;
                snakeInfo.snakeStatus.superFrameCount = 300;
                snakeInfo.snakeStatus.setAlive(true);
                if (allSnakes.contains(snakeInfo))
                    return;
                allSnakes.add(snakeInfo);
            }
        });
    }

    /**
     * This setter and those below apply their value inside a GL-thread task rather than on the
     * caller's thread.
     */
    public void setCanShowFlag(boolean show) {
        surfaceThread.postGL(new Runnable() {
            @Override
            public void run() {
                canShowFlag = show;
            }
        });
    }

    public void setCanShowKing(boolean canShowKing) {
        surfaceThread.postGL(new Runnable() {
            @Override
            public void run() {
                GuidanceRender.this.canShowKing = canShowKing;
            }
        });
    }

    public void setCanShowSnakeAi(final boolean canShow) {
        surfaceThread.postGL(new Runnable() {
            @Override
            public void run() {
                canShowSnakeAi = canShow;
                if (!canShowSnakeAi) return;
                // Enabling AIs rebuilds allSnakes as the player followed by the current AIs;
                // disabling leaves the list as it is.
                allSnakes.clear();
                allSnakes.add(snakeInfo);
                allSnakes.addAll(aiManager.snakeAis);
            }
        });
    }

    public void setInterrupt(boolean b) {
        surfaceThread.postGL(new Runnable() {
            @Override
            public void run() {
                interrupt = b;
            }
        });
    }

    public void setOnlyShowMap(boolean onlyShowMap) {
        surfaceThread.postGL(new Runnable() {
            @Override
            public void run() {
                GuidanceRender.this.onlyShowMap = onlyShowMap;
            }
        });

    }

    /**
     * Assigned directly on the caller's thread, unlike the posted setters.
     */
    public void setOperateCallback(OperateCallback operateCallback) {
        this.operateCallback = operateCallback;
    }

    /**
     * Sets superFrameCount to an exact value, whereas resetProject uses multiples of 300.
     */
    public void setProjectFrame(final int frame) {
        surfaceThread.postGL(new Runnable() {
            @Override
            public void run() {
                snakeInfo.snakeStatus.superFrameCount = frame;
            }
        });
    }

    public void setTargetDirection(final float direction) {
        surfaceThread.postGL(new Runnable() {
            @Override
            public void run() {
                if (snakeInfo != null)
                    snakeInfo.moveInfo.setTargetDirection(direction);
            }
        });
    }

    /**
     * May be null; speedUp and initRender check it before calling it, and it is also handed to
     * GuideCollisionUtil.
     */
    private IGameStatusCallback gameStatusCallback;
    private MultiPointSprite systemFoodNode;

    /**
     * Notifications to the screen that hosts the guide: speed and direction-press events come from
     * the caller's thread, while onFlagChanged is sent from inside onDraw.
     */
    public interface OperateCallback {
        @MainThread
        void onChangeSpeed(boolean speedUp);

        @MainThread
        void onPressChangeDir(boolean isPressed);

        void onFlagChanged(int count);

    }


}
