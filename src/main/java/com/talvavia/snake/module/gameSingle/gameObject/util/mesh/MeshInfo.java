/*
 * Holds everything located in one cell of the play grid. Each kind of object has its own growable
 * array paired with a count of live entries: food, wreck food, snake body points, kill effects,
 * floaters, two kinds of bonus food, fire and food floaters. Each add method grows its array in
 * fixed steps when it is full, tells the added object which cell now holds it, and appends it.
 * reset empties the cell by zeroing the counts, and resetAll also clears the stored references.
 * Entries are never removed one at a time, so a cell's content changes only through reset followed
 * by fresh adds.
 */
package com.talvavia.snake.module.gameSingle.gameObject.util.mesh;

import android.graphics.Point;

import com.talvavia.snake.game.glbase.GLRect;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.module.gameSingle.animInfo.FloaterInfo;
import com.talvavia.snake.module.gameSingle.animInfo.FoodInfo;
import com.talvavia.snake.module.gameSingle.animInfo.KillInfo;
import com.talvavia.snake.module.gameSingle.animInfo.bonus.BBFoodInfo;
import com.talvavia.snake.module.gameSingle.animInfo.bonus.NBFoodInfo;
import com.talvavia.snake.module.gameSingle.animInfo.boss.FireInfo;
import com.talvavia.snake.module.gameSingle.animInfo.foodfloater.FoodFloaterInfo;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.PointInfo;

import java.util.Arrays;

public class MeshInfo {
    /**
     * Starting sizes of the preallocated arrays and the step each array grows by when full; the
     * four kinds that start empty use their value only as the growth step.
     */
    private static final int PER_MESH_FOOD_COUNT = 100;
    private static final int PER_MESH_WRECK_COUNT = 100;
    private static final int PER_MESH_BODY_COUNT = 200;
    private static final int PER_MESH_KILL_COUNT = 100;
    private static final int PER_MESH_FLOATER_COUNT = 50;
    private static final int PER_MESH_NB_FOOD_COUNT = 50;
    private static final int PER_MESH_BB_FOOD_COUNT = 50;
    private static final int PER_MESH_FOOD_FLOATER_COUNT = 50;
    private static final int PER_MESH_FIRE_COUNT = 20;
    /**
     * Area of the cell in map space; the constructor does not set it, so it is assigned from
     * outside this class.
     */
    public GLRect rect;
    public Point position;
    public boolean visibleToPlayer = false;
    /**
     * Only indexes below the matching length field hold current entries; slots past it may still
     * hold old references until resetAll.
     */
    public FoodInfo[] foodInfos = new FoodInfo[PER_MESH_FOOD_COUNT], wreckInfos = new FoodInfo[PER_MESH_WRECK_COUNT];
    public PointInfo[] bodyInfos = new PointInfo[PER_MESH_BODY_COUNT];
    public KillInfo[] killInfos = new KillInfo[PER_MESH_KILL_COUNT];
    public FloaterInfo[] floaterInfos = new FloaterInfo[PER_MESH_FLOATER_COUNT];
    /**
     * These four kinds start with no storage, so their first add allocates the first block, e.g.
     * 50 slots for NB food or 20 for fire.
     */
    public NBFoodInfo[] nbFoodInfos = new NBFoodInfo[0];
    public BBFoodInfo[] bbFoodInfos = new BBFoodInfo[0];
    public FireInfo[] fireInfos = new FireInfo[0];
    public FoodFloaterInfo[] foodFloaterInfos = new FoodFloaterInfo[0];
    /**
     * Counts of live entries; each is also the index the next add writes to.
     */
    public int foodInfosLength = 0;
    public int wreckInfosLength = 0;
    public int bodyInfosLength = 0;
    public int killInfosLength = 0;
    public int floterInfosLength = 0;
    public int nbFoodInfosLength = 0;
    public int bbFoodInfosLength = 0;
    public int fireLength = 0;
    public int foodFloaterInfosLength = 0;

    public MeshInfo(Point position) {
        this.position = position;
    }

    public void addBBFoodInfo(BBFoodInfo info) {
        // When the count reaches capacity, a new array of capacity plus the step is made, the old
        // entries are copied and an error-level log is written; e.g. the first add grows 0 slots
        // to 50.
        int length = bbFoodInfos.length;
        if (bbFoodInfosLength >= length) {
            BBFoodInfo[] tmps = new BBFoodInfo[length + PER_MESH_BB_FOOD_COUNT];
            System.arraycopy(bbFoodInfos, 0, tmps, 0, length);
            bbFoodInfos = tmps;
            LogUtils.e("GameSingle(MeshInfo)", "bbFoodInfos expanded when length = " + length);
        }
        // The back reference is set on the object before it is stored.
        info.setMeshInfo(this);
        bbFoodInfos[bbFoodInfosLength++] = info;
    }

    public void addBody(PointInfo info) {
        int length = bodyInfos.length;
        // A cell holding 200 body points grows to 400 slots on the next add.
        if (bodyInfosLength >= length) {
            PointInfo[] tmps = new PointInfo[length + PER_MESH_BODY_COUNT];
            System.arraycopy(bodyInfos, 0, tmps, 0, length);
            bodyInfos = tmps;
            LogUtils.e("GameSingle(MeshInfo)", "bodyInfos expanded when length = " + length);
        }
        info.setMeshInfo(this);
        bodyInfos[bodyInfosLength++] = info;
    }

    public void addFireInfo(FireInfo info) {
        int length = fireInfos.length;
        // Fire grows in steps of 20: the first add allocates 20 slots and the 21st grows the array
        // to 40.
        if (fireLength >= length) {
            FireInfo[] tmps = new FireInfo[length + PER_MESH_FIRE_COUNT];
            System.arraycopy(fireInfos, 0, tmps, 0, length);
            fireInfos = tmps;
            LogUtils.e("GameSingle(MeshInfo)", "fireInfo expanded when length = " + length);
        }
        info.setMeshInfo(this);
        fireInfos[fireLength++] = info;
    }

    public void addFloater(FloaterInfo info) {
        int length = floaterInfos.length;
        // The floater count is kept in floterInfosLength, which readers must use as the bound for
        // floaterInfos.
        if (floterInfosLength >= length) {
            FloaterInfo[] tmps = new FloaterInfo[length + PER_MESH_FLOATER_COUNT];
            System.arraycopy(floaterInfos, 0, tmps, 0, length);
            floaterInfos = tmps;
            LogUtils.e("GameSingle(MeshInfo)", "floaterInfos expanded when length = " + length);
        }
        info.setMeshInfo(this);
        floaterInfos[floterInfosLength++] = info;
    }

    public void addFood(FoodInfo info) {
        int length = foodInfos.length;
        // With 100 preallocated slots, the 101st food grows the array to 200; grown arrays are
        // kept, so capacity never shrinks, not even on reset or resetAll.
        if (foodInfosLength >= length) {
            FoodInfo[] tmps = new FoodInfo[length + PER_MESH_FOOD_COUNT];
            System.arraycopy(foodInfos, 0, tmps, 0, length);
            foodInfos = tmps;
            LogUtils.e("GameSingle(MeshInfo)", "foodInfos expanded when length = " + length);
        }
        info.setMeshInfo(this);
        foodInfos[foodInfosLength++] = info;
    }

    public void addFoodFloaterInfo(FoodFloaterInfo info) {
        int length = foodFloaterInfos.length;
        if (foodFloaterInfosLength >= length) {
            FoodFloaterInfo[] tmps = new FoodFloaterInfo[length + PER_MESH_FOOD_FLOATER_COUNT];
            System.arraycopy(foodFloaterInfos, 0, tmps, 0, length);
            foodFloaterInfos = tmps;
            LogUtils.e("GameSingle(MeshInfo)", "foodFloaterInfo expanded when length = " + length);
        }
        info.setMeshInfo(this);
        foodFloaterInfos[foodFloaterInfosLength++] = info;
    }

    public void addKillEffect(KillInfo info) {
        int length = killInfos.length;
        if (killInfosLength >= length) {
            KillInfo[] tmps = new KillInfo[length + PER_MESH_KILL_COUNT];
            System.arraycopy(killInfos, 0, tmps, 0, length);
            killInfos = tmps;
            LogUtils.e("GameSingle(MeshInfo)", "killInfos expanded when length = " + length);
        }
        info.setMeshInfo(this);
        killInfos[killInfosLength++] = info;
    }

    public void addNBFood(NBFoodInfo info) {
        int length = nbFoodInfos.length;
        if (nbFoodInfosLength >= length) {
            NBFoodInfo[] tmps = new NBFoodInfo[length + PER_MESH_NB_FOOD_COUNT];
            System.arraycopy(nbFoodInfos, 0, tmps, 0, length);
            nbFoodInfos = tmps;
            LogUtils.e("GameSingle(MeshInfo)", "nbFoodInfos expanded when length = " + length);
        }
        info.setMeshInfo(this);
        nbFoodInfos[nbFoodInfosLength++] = info;
    }

    public void addWreck(FoodInfo info) {
        // Wreck food uses the FoodInfo type like ordinary food but is kept in its own array and
        // count.
        int length = wreckInfos.length;
        if (wreckInfosLength >= length) {
            FoodInfo[] tmps = new FoodInfo[length + PER_MESH_WRECK_COUNT];
            System.arraycopy(wreckInfos, 0, tmps, 0, length);
            wreckInfos = tmps;
            LogUtils.e("GameSingle(MeshInfo)", "wreckInfos expanded when length = " + length);
        }
        info.setMeshInfo(this);
        wreckInfos[wreckInfosLength++] = info;
    }

    /**
     * Only the counts are zeroed; array contents and capacity stay, so adds after a reset
     * overwrite old slots starting at index 0.
     */
    public void reset() {
        foodInfosLength = 0;
        bodyInfosLength = 0;
        wreckInfosLength = 0;
        killInfosLength = 0;
        floterInfosLength = 0;
        nbFoodInfosLength = 0;
        bbFoodInfosLength = 0;
        fireLength = 0;
        foodFloaterInfosLength = 0;
    }

    /**
     * Also nulls every slot, including grown ones, so the cell no longer holds old objects;
     * capacity stays as it was.
     */
    public void resetAll() {
        reset();

        Arrays.fill(foodInfos, null);
        Arrays.fill(bodyInfos, null);
        Arrays.fill(wreckInfos, null);
        Arrays.fill(killInfos, null);
        Arrays.fill(floaterInfos, null);
        Arrays.fill(nbFoodInfos, null);
        Arrays.fill(bbFoodInfos, null);
        Arrays.fill(fireInfos, null);
        Arrays.fill(foodFloaterInfos, null);

    }
}
