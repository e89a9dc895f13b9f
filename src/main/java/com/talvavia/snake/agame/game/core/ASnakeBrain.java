/*
 * Steers a computer-controlled snake each frame by setting its target direction and speed.
 * calculate resets the per-frame nearest-hit fields and turns away from the map edge if it is too
 * close. Otherwise it fires missile or electricity skills when the player snake is alive and in
 * range, then runs three collision queries whose callbacks record the nearest snake point, wreck
 * and stone. It then tries attack pursuit, snake avoidance, stone avoidance, wreck seeking and
 * random wandering in that order, stopping at the first that returns true. Attack state spans two
 * brains: an attacker registers on the player's brain through per-type counters that cap how many
 * attackers of each type join, and step counts the attack duration down. onConfigChanged must run
 * before calculate, because it supplies the level config that every threshold reads.
 */
package com.talvavia.snake.agame.game.core;

import com.talvavia.snake.agame.game.ACoordUtil;
import com.talvavia.snake.agame.game.AGameConfig;
import com.talvavia.snake.agame.game.collision.ACollisionInterface;
import com.talvavia.snake.agame.game.config.AAiElectricityConfig;
import com.talvavia.snake.agame.game.config.AAiLevelConfig;
import com.talvavia.snake.agame.game.config.AAiMissileConfig;
import com.talvavia.snake.agame.game.config.AAiTypeConfig;
import com.talvavia.snake.agame.game.config.AGameStageConfig;
import com.talvavia.snake.agame.game.config.AGameStageHelper;
import com.talvavia.snake.agame.game.config.IConfigChanged;
import com.talvavia.snake.agame.game.point.ACollisionInfo;
import com.talvavia.snake.agame.game.point.APointInfo;
import com.talvavia.snake.agame.game.util.AMathUtil;
import com.talvavia.snake.agame.game.util.ARandomUtil;

public class ASnakeBrain implements IConfigChanged {
    private AAiLevelConfig aiLevelConfig;
    /**
     * Per-type attacker limit from the type config; checkAttack compares it with the player's
     * counter for this snake's type before this snake may start an attack.
     */
    private int attackCount;
    /**
     * Holds cos² of detectableAngle minus one, cached by setDetectableRange so isPointVisible
     * needs no trigonometry per point.
     */
    private double cosSquareAnglePlus1;
    public ASnakeInfo defenderSnake;
    public double detectableAngle;
    public AAiElectricityConfig electricityConfig;
    public AAiMissileConfig missileConfig;
    private ACollisionInfo tmpACollisionInfo;
    private double cosSquareAngle = 0.0d;
    public boolean isNeededTip = false;
    /**
     * These four counters are read on the defender's brain: each counts the snakes of one skill
     * type currently attacking this snake, raised by addAttackerCount and lowered by
     * clearAttackerCount.
     */
    private int normalAttackerCount = 0;
    private int electricityAttackerCount = 0;
    private int missileAttackerCount = 0;
    private int electricityBossAttackerCount = 0;
    public boolean isAttacker = false;
    /**
     * True while closing in on the defender at full speed, false while slowed inside the attack
     * ring.
     */
    private boolean isComing = false;
    /**
     * Frames left in the current attack; step lowers it by one per call and checkAttack ends the
     * attack once it reaches zero.
     */
    private int attackFrameCount = 0;
    /**
     * The nearest-hit fields are set to Double.MAX_VALUE at the start of calculate and lowered by
     * the collision callbacks, so a value still at MAX means nothing was found and fails every
     * threshold test.
     */
    private double minAIVisibleDistance = 0.0d;
    private double minAIVisibleX = 0.0d;
    private double minAIVisibleY = 0.0d;
    private double minAICircleDistance = 0.0d;
    private ASnakeInfo minAICircleSnakeInfo = null;
    private double minWreckDistance = 0.0d;
    private double minWreckX = 0.0d;
    private double minWreckY = 0.0d;
    private double minStoneDistance = 0.0d;
    private double minStoneX = 0.0d;
    private double minStoneY = 0.0d;
    /**
     * Accepts snake points closer than body width times collision_ai_rate; for each one it keeps
     * the nearest point inside the view cone for checkAI, and separately the nearest point in any
     * direction with its snake, always returning 0.
     */
    private ACollisionInterface collisionSnake = new ACollisionInterface() {
        @Override
        public int resolveCollision(ACollisionInfo source, ACollisionInfo point) {
            double d = AMathUtil.distance(source, point);
            if (ASnakeBrain.this.isPointVisible(point) && d < ASnakeBrain.this.minAIVisibleDistance) {
                ASnakeBrain.this.minAIVisibleDistance = d;
                ASnakeBrain.this.minAIVisibleX = point.x;
                ASnakeBrain.this.minAIVisibleY = point.y;
            }
            if (d < ASnakeBrain.this.minAICircleDistance) {
                ASnakeBrain.this.minAICircleDistance = d;
                ASnakeBrain.this.minAICircleSnakeInfo = point.snakeInfo;
            }
            return 0;
        }

        @Override
        public boolean isCollision(ACollisionInfo source, ACollisionInfo point) {
            double distance = AMathUtil.distance(source, point);
            return distance < source.snakeInfo.bodyInfo.bodyGlWidth * ASnakeBrain.this.aiLevelConfig.collision_ai_rate;
        }
    };
    /**
     * Keeps the position of the nearest wreck point within body width times collision_wreck_rate,
     * with no view-cone test.
     */
    private ACollisionInterface collisionWreck = new ACollisionInterface() {
        @Override
        public int resolveCollision(ACollisionInfo source, ACollisionInfo point) {
            double distance = AMathUtil.distance(source, point);
            if (distance < ASnakeBrain.this.minWreckDistance) {
                ASnakeBrain.this.minWreckDistance = distance;
                ASnakeBrain.this.minWreckX = point.x;
                ASnakeBrain.this.minWreckY = point.y;
            }
            return 0;
        }

        @Override
        public boolean isCollision(ACollisionInfo source, ACollisionInfo point) {
            double distance = AMathUtil.distance(source, point);
            return distance < source.snakeInfo.bodyInfo.bodyGlWidth * ASnakeBrain.this.aiLevelConfig.collision_wreck_rate;
        }
    };
    /**
     * Keeps the position of the nearest stone within body width times collision_stone_rate, with
     * no view-cone test.
     */
    private ACollisionInterface collisionStone = new ACollisionInterface() {
        @Override
        public int resolveCollision(ACollisionInfo source, ACollisionInfo point) {
            double distance = AMathUtil.distance(source, point);
            if (distance < ASnakeBrain.this.minStoneDistance) {
                ASnakeBrain.this.minStoneDistance = distance;
                ASnakeBrain.this.minStoneX = point.x;
                ASnakeBrain.this.minStoneY = point.y;
            }
            return 0;
        }

        @Override
        public boolean isCollision(ACollisionInfo source, ACollisionInfo point) {
            double distance = AMathUtil.distance(source, point);
            return distance < source.snakeInfo.bodyInfo.bodyGlWidth * ASnakeBrain.this.aiLevelConfig.collision_stone_rate;
        }
    };
    protected ASnakeInfo snakeInfo;

    private boolean checkStone() {
        // The extra 0.1 widens the test slightly beyond the query radius; the heading is taken
        // from the stone to the head, so the snake turns away from the stone.
        if (this.minStoneDistance <= this.snakeInfo.bodyInfo.bodyGlWidth * this.aiLevelConfig.collision_stone_rate + 0.1d) {
            APointInfo headPoint = this.snakeInfo.bodyInfo.getHeadPoint();
            double radian = ACoordUtil.getRadian(headPoint.x - this.minStoneX, headPoint.y - this.minStoneY);
            this.snakeInfo.moveInfo.setTargetDirection(radian);
            return true;
        }
        return false;
    }

    private boolean checkWreck() {
        // Only an attacker seeks wrecks: the heading runs from the head to the wreck and the snake
        // speeds up toward it.
        if (this.isAttacker && this.minWreckDistance <= this.snakeInfo.bodyInfo.bodyGlWidth * this.aiLevelConfig.collision_wreck_rate) {
            APointInfo headPoint = this.snakeInfo.bodyInfo.getHeadPoint();
            double radian = ACoordUtil.getRadian(this.minWreckX - headPoint.x, this.minWreckY - headPoint.y);
            this.snakeInfo.moveInfo.setTargetDirection(radian);
            this.snakeInfo.speedUp();
            return true;
        }
        return false;
    }

    public ASnakeBrain(ASnakeInfo info) {
        this.snakeInfo = info;
    }

    /**
     * Type codes: 1 normal, 2 electricity, 4 electricity boss, 3 missile; any other value changes
     * no counter.
     */
    private void addAttackerCount(int type) {
        if (type == 1) {
            this.normalAttackerCount++;
            return;
        }
        if (type == 2) {
            this.electricityAttackerCount++;
        } else if (type == 4) {
            this.electricityBossAttackerCount++;
        } else if (type == 3) {
            this.missileAttackerCount++;
        }
    }

    private boolean checkAI() {
        // Only visible points are stored in minAIVisible*, so a near snake outside the view cone
        // does not trigger this turn; the heading runs from that point to the head, away from it.
        if (this.minAIVisibleDistance <= this.snakeInfo.bodyInfo.bodyGlWidth * this.aiLevelConfig.collision_ai_rate) {
            APointInfo headPoint = this.snakeInfo.bodyInfo.getHeadPoint();
            double radian = ACoordUtil.getRadian(headPoint.x - this.minAIVisibleX, headPoint.y - this.minAIVisibleY);
            this.snakeInfo.moveInfo.setTargetDirection(radian);
            return true;
        }
        return false;
    }

    private boolean checkRandom() {
        // A 1% chance per call of picking a uniform heading in [0, 2π).
        if (ARandomUtil.random.nextDouble() < 0.01d) {
            this.snakeInfo.moveInfo.setTargetDirection(ARandomUtil.random.nextDouble() * 3.141592653589793d * 2.0d);
            return true;
        }
        return false;
    }

    /**
     * The type passed must match the one given to addAttackerCount for the same attack, or one
     * counter stays raised while another drops.
     */
    private void clearAttackerCount(int type) {
        if (type == 1) {
            this.normalAttackerCount--;
            return;
        }
        if (type == 2) {
            this.electricityAttackerCount--;
        } else if (type == 4) {
            this.electricityBossAttackerCount--;
        } else if (type == 3) {
            this.missileAttackerCount--;
        }
    }

    /**
     * Runs attack selection and pursuit against the player snake; it adjusts speed and heading but
     * never claims the frame.
     */
    private boolean checkAttack() {
        if (this.snakeInfo.snakeStatus.isSelf) {
            return false;
        }
        // An attack ends when its frame budget is used up or the defender has died; this releases
        // the slot on the defender's counter.
        if (this.isAttacker && (this.attackFrameCount <= 0 || !this.defenderSnake.snakeStatus.isAlive)) {
            clearAttackStatus();
        }
        if (!this.isAttacker) {
            ASnakeInfo snakeInfo = this.snakeInfo;
            // A new attack starts only when the player has fewer attackers of this type than
            // attackCount, the player is alive, and a random draw falls within
            // brain_attack_chosen_per_frame_rate for this frame.
            if (snakeInfo.gameRender.snakeFactory.snakeSelf.brain.getAttackerCountByType(snakeInfo.skillBuffInfo.type) >= attack_max_count() || !this.snakeInfo.gameRender.snakeFactory.snakeSelf.snakeStatus.isAlive || ARandomUtil.random.nextDouble() > this.aiLevelConfig.brain_attack_chosen_per_frame_rate) {
                return false;
            }
            this.isAttacker = true;
            this.defenderSnake = this.snakeInfo.gameRender.snakeFactory.snakeSelf;
            this.attackFrameCount = this.aiLevelConfig.getAttackFrameCount(ARandomUtil.random);
            // Registers on the player's brain so the per-type cap sees this attacker until
            // clearAttackStatus runs.
            this.defenderSnake.brain.addAttackerCount(this.snakeInfo.skillBuffInfo.type);
            APointInfo attackerHead = this.snakeInfo.bodyInfo.getHeadPoint();
            APointInfo defenderHead = this.defenderSnake.bodyInfo.getHeadPoint();
            // A chase starts only if the snake begins outside the outer radius; otherwise it
            // starts in the hovering state.
            this.isComing = AMathUtil.distance(attackerHead.x, attackerHead.y, defenderHead.x, defenderHead.y) > this.aiLevelConfig.brain_attack_circle_outer_radius;
        }
        APointInfo attackerHead = this.snakeInfo.bodyInfo.getHeadPoint();
        APointInfo defenderHead = this.defenderSnake.bodyInfo.getHeadPoint();
        double distance = AMathUtil.distance(attackerHead.x, attackerHead.y, defenderHead.x, defenderHead.y);
        // The two radii form a hysteresis band: with inner 100 and outer 300, a snake starting at
        // 400 chases at full speed until it is under 100, then slows, and chases again only after
        // drifting beyond 300.
        if (this.isComing) {
            if (distance < this.aiLevelConfig.brain_attack_circle_inner_radius) {
                this.isComing = false;
                this.snakeInfo.speedDown();
            } else {
                this.snakeInfo.moveInfo.setTargetDirection(ACoordUtil.getRadian(defenderHead.x - attackerHead.x, defenderHead.y - attackerHead.y));
                this.snakeInfo.speedUp();
            }
        } else if (distance > this.aiLevelConfig.brain_attack_circle_outer_radius) {
            this.isComing = true;
            this.snakeInfo.moveInfo.setTargetDirection(ACoordUtil.getRadian(defenderHead.x - attackerHead.x, defenderHead.y - attackerHead.y));
            this.snakeInfo.speedUp();
        } else {
            this.snakeInfo.speedDown();
        }
        // Returning false lets checkAI and the later checks run and possibly override the heading
        // set here.
        return false;
    }

    private int getAttackerCountByType(int type) {
        if (type == 1) {
            return this.normalAttackerCount;
        }
        if (type == 2) {
            return this.electricityAttackerCount;
        }
        if (type == 4) {
            return this.electricityBossAttackerCount;
        }
        if (type == 3) {
            return this.missileAttackerCount;
        }
        return 0;
    }

    /**
     * Returns true when a check set a new target direction this frame; the player's own snake is
     * never steered.
     */
    public boolean calculate() {
        if (this.snakeInfo.snakeStatus.isSelf) {
            return false;
        }
        // Resetting before the queries keeps last frame's hits from steering this frame.
        this.minAIVisibleDistance = Double.MAX_VALUE;
        this.minAICircleDistance = Double.MAX_VALUE;
        this.minWreckDistance = Double.MAX_VALUE;
        this.minStoneDistance = Double.MAX_VALUE;
        // Border avoidance wins over skills and all other checks; the frame ends here when it
        // fires.
        if (checkBorder()) {
            return true;
        }
        ASkillBuffInfo skill = this.snakeInfo.skillBuffInfo;
        if (skill.hasMissile && skill.missileCDFrame <= 0) {
            ASnakeInfo snakeSelf = this.snakeInfo.gameRender.snakeFactory.snakeSelf;
            if (snakeSelf != this.snakeInfo && snakeSelf.snakeStatus.isAlive && AMathUtil.distance(snakeSelf.bodyInfo.getHeadPoint(), this.snakeInfo.bodyInfo.getHeadPoint()) < this.missileConfig.missile_ai_detect_distance) {
                // The cooldown is reset at the moment of firing, so the next missile waits for
                // missileCDFrame to fall back to zero or below.
                this.snakeInfo.skillBuffInfo.missileCDFrame = this.missileConfig.getMissileCdFrameCount();
                ASnakeInfo owner = this.snakeInfo;
                owner.gameRender.missileFactory.addMissile(owner, this.missileConfig);
            }
        }
        ASkillBuffInfo skill2 = this.snakeInfo.skillBuffInfo;
        if (skill2.hasElectricity && skill2.electricityCDFrame <= 0) {
            ASnakeInfo snakeSelf2 = this.snakeInfo.gameRender.snakeFactory.snakeSelf;
            if (snakeSelf2 != this.snakeInfo && snakeSelf2.snakeStatus.isAlive && AMathUtil.distance(snakeSelf2.bodyInfo.getHeadPoint(), this.snakeInfo.bodyInfo.getHeadPoint()) < this.electricityConfig.electricity_warning_induction_distance) {
                ASkillBuffInfo skillBuff = this.snakeInfo.skillBuffInfo;
                // While electricity is ongoing the explore frame count is used as the wait,
                // otherwise the normal cooldown count.
                skillBuff.electricityCDFrame = skillBuff.electricityOngoing ? this.electricityConfig.getElectricityExploreFrameCount() : this.electricityConfig.getElectricityCdFrameCount();
                ASnakeInfo owner2 = this.snakeInfo;
                owner2.gameRender.electricityFactory.addElectricity(owner2, this.electricityConfig);
            }
        }
        // One collision info is created on first use and reused by all three queries, each of
        // which overwrites r before its query.
        if (this.tmpACollisionInfo == null) {
            this.tmpACollisionInfo = new ACollisionInfo();
        }
        APointInfo head = this.snakeInfo.bodyInfo.getHeadPoint();
        head.copyTo(this.tmpACollisionInfo);
        // The query radius equals the isCollision threshold of the matching callback, so both use
        // the same reach.
        this.tmpACollisionInfo.r = this.snakeInfo.bodyInfo.bodyGlWidth * this.aiLevelConfig.collision_ai_rate;
        this.snakeInfo.gameRender.collisionCore.collide(this.tmpACollisionInfo, 1, this.collisionSnake);
        ACollisionInfo wreck = this.tmpACollisionInfo;
        wreck.r = this.snakeInfo.bodyInfo.bodyGlWidth * this.aiLevelConfig.collision_wreck_rate;
        this.snakeInfo.gameRender.collisionCore.collide(wreck, 4, this.collisionWreck);
        ACollisionInfo stone = this.tmpACollisionInfo;
        stone.r = this.snakeInfo.bodyInfo.bodyGlWidth * this.aiLevelConfig.collision_stone_rate;
        this.snakeInfo.gameRender.collisionCore.collide(stone, 32, this.collisionStone);
        // Short-circuit order sets priority: snake avoidance beats stone avoidance, which beats
        // wreck seeking, which beats a random turn.
        return checkAttack() || checkAI() || checkStone() || checkWreck() || checkRandom();
    }

    /**
     * Precondition: defenderSnake must be set, since its brain counter is lowered before the
     * reference is cleared.
     */
    public void clearAttackStatus() {
        this.isAttacker = false;
        this.defenderSnake.brain.clearAttackerCount(this.snakeInfo.skillBuffInfo.type);
        this.defenderSnake = null;
    }

    /**
     * Tests cos²(angle between head and point, both taken as vectors from the map origin) ≥
     * cos²(detectableAngle), rearranged without division. Example with angle π/3 (c = 0.25): head
     * (1,0), point (1,1) gives -0.5 ≤ 0, visible; point (0,1) gives 0.25 ≤ 0, not visible.
     */
    public boolean isPointVisible(APointInfo point) {
        APointInfo head = this.snakeInfo.bodyInfo.getHeadPoint();
        double x1 = head.x;
        double y1 = head.y;
        double x2 = point.x;
        double y2 = point.y;
        double x1_2 = x1 * x1;
        double y1_2 = y1 * y1;
        double x2_2 = x2 * x2;
        double y2_2 = y2 * y2;
        double cosSquareAnglePlus1 = this.cosSquareAnglePlus1;
        double afterT = (cosSquareAnglePlus1 * x1_2 * x2_2) + (cosSquareAnglePlus1 * y1_2 * y2_2) + (x1_2 * this.cosSquareAngle * y2_2) + (this.cosSquareAngle * y1_2 * x2_2);
        return afterT <= 2.0d * (x1 * y1) * x2 * y2;
    }

    /**
     * Measures the gap from the head's edge to each border, with map_top above map_bottom;
     * example: map_left 0, head.x 5, r 1 gives dx 4, which triggers a turn if body width times
     * collision_border_rate is at least 4.
     */
    protected boolean checkBorder() {
        APointInfo head = this.snakeInfo.bodyInfo.getHeadPoint();
        double dx = (head.x - AGameConfig.map_left) - head.r;
        double dy = (AGameConfig.map_top - head.y) - head.r;
        double dxx = (AGameConfig.map_right - head.x) - head.r;
        double dyy = (head.y - AGameConfig.map_bottom) - head.r;
        double minBorderDis = Math.min(Math.min(Math.min(dx, dxx), dy), dyy);
        if (minBorderDis <= this.snakeInfo.bodyInfo.bodyGlWidth * this.aiLevelConfig.collision_border_rate) {
            double angle = this.snakeInfo.moveInfo.target_direction;
            // Each side maps to a fixed heading: left 0, top 3π/2, right π, bottom π/2; on equal
            // gaps the first match in this order wins.
            if (minBorderDis == dx) {
                angle = 0.0d;
            } else if (minBorderDis == dy) {
                angle = 4.71238898038469d;
            } else if (minBorderDis == dxx) {
                angle = 3.141592653589793d;
            } else if (minBorderDis == dyy) {
                angle = 1.5707963267948966d;
            }
            this.snakeInfo.moveInfo.setTargetDirection(angle);
            return true;
        }
        return false;
    }

    @Override
    public void onConfigChanged(AGameStageConfig gameStageConfig) {
        this.electricityConfig = this.snakeInfo.snakeStatus.isAI ? gameStageConfig.aiConfig.electricityConfig : AGameConfig.selfElectricityConfig;
        this.missileConfig = gameStageConfig.aiConfig.missileConfig;
        AAiTypeConfig aiTypeConfig = gameStageConfig.aiConfig.getAiConfigByType(this.snakeInfo.skillBuffInfo.type);
        this.attackCount = aiTypeConfig.attacker_count;
        this.aiLevelConfig = AGameStageHelper.getAiLevelConfig(aiTypeConfig);
        setDetectableRange(this.aiLevelConfig.getBrainVisibleRadian());
    }

    public void setDetectableRange(double currentDetectableAngle) {
        // Example: π/4 gives cosSquareAngle 0.5 and cosSquareAnglePlus1 -0.5.
        this.detectableAngle = currentDetectableAngle;
        double cos = Math.cos(currentDetectableAngle);
        this.cosSquareAngle = cos * cos;
        this.cosSquareAnglePlus1 = this.cosSquareAngle - 1.0d;
    }

    private int attack_max_count() {
        return this.attackCount;
    }

    public int getAttackerCount() {
        return this.normalAttackerCount + this.electricityAttackerCount + this.electricityBossAttackerCount + this.missileAttackerCount;
    }

    public boolean isNeedShowTip() {
        // Returns true at most once while the flag stays set: the first call that sees any
        // attacker sets it, and later calls return false until the flag is reset to false.
        if (this.isNeededTip) {
            return false;
        }
        this.isNeededTip = getAttackerCount() > 0;
        return this.isNeededTip;
    }

    public void step() {
        // Must be called once per frame for attacks to expire; the count stops at zero and never
        // goes negative.
        if (this.attackFrameCount > 0) {
            int i = this.attackFrameCount;
            this.attackFrameCount = i - 1;
        }
    }
}
