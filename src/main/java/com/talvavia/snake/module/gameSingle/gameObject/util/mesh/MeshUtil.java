/*
 * Routes each game object into the grid cell that covers its position, on the main map or on an
 * attached bonus area. The main grid spans the full map, twice the half border sizes, split into
 * GameConfig.M by GameConfig.N cells. get checks the bonus grid first and uses it only when the
 * point falls inside an active bonus area. Every add and refresh method appends the object to the
 * cell that get returns. reset and resetAll run on the main grid first and then on the calculation
 * and bonus grids when present; the finer calculation grid exists only after initCalMeshUtil.
 */
package com.talvavia.snake.module.gameSingle.gameObject.util.mesh;

import android.graphics.PointF;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.snake.module.game.snake.GameConfig;
import com.talvavia.snake.module.game.snake.MapBorderContacts;
import com.talvavia.snake.module.gameSingle.animInfo.FloaterInfo;
import com.talvavia.snake.module.gameSingle.animInfo.FoodInfo;
import com.talvavia.snake.module.gameSingle.animInfo.KillInfo;
import com.talvavia.snake.module.gameSingle.animInfo.bonus.BBFoodInfo;
import com.talvavia.snake.module.gameSingle.animInfo.bonus.NBFoodInfo;
import com.talvavia.snake.module.gameSingle.animInfo.boss.FireInfo;
import com.talvavia.snake.module.gameSingle.animInfo.foodfloater.FoodFloaterInfo;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.PointInfo;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.calculate.CalMeshInfo;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.calculate.CalMeshUtil;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.internal.MeshAssemble;

public class MeshUtil extends MeshAssemble {

    /**
     * Null until setBonusMesh is called, and null again if null is passed.
     */
    private volatile BonusMeshUtil bonusMeshUtil;
    private CalMeshUtil calMeshUtil;

    public MeshUtil() {
        super(MapBorderContacts.widthHalfBorder() * 2, MapBorderContacts.heightHalfBorder() * 2, GameConfig.M, GameConfig.N);
    }

    @Override
    public MeshInfo get(float x, float y) {
        // Reads the field once so the null check and both calls use the same grid even if
        // setBonusMesh runs in between.
        BonusMeshUtil bonus = bonusMeshUtil;
        if (bonus != null) {
            if (bonus.inBonusMap(x, y))
                return bonus.get(x, y);
        }

        // Points outside an active bonus area, including every point while no bonus grid is set,
        // go to the main grid.
        return super.get(x, y);
    }

    public int getTotalMeshCount() {
        // Counts the bonus grid's cells too, whether or not the bonus is active.
        int totalMeshCount = getMeshCount();
        if (bonusMeshUtil != null) {
            totalMeshCount += bonusMeshUtil.getMeshCount();
        }
        return totalMeshCount;
    }

    /**
     * Columns are the main count plus realCols on each side, times 8; e.g. m of 10 and realCols of
     * 2 give 112 columns.
     */
    public void initCalMeshUtil(float realW, float realH, int realCols, int realRows) {
        // Covers the map plus a margin of realW and realH on every side, e.g. half borders of 1000
        // and a realW of 300 give a width of 2600.
        float width = MapBorderContacts.widthHalfBorder() * 2 + realW * 2;
        float height = MapBorderContacts.heightHalfBorder() * 2 + realH * 2;
        // 计算用网格在每个方向上比普通网格细分8倍
        this.calMeshUtil = new CalMeshUtil(width, height, (m + realCols * 2) * 8, (n + realRows * 2) * 8);
    }

    @Override
    public void refreshVisibleMeshInfo(GLEngine engine, PointF center, float radius) {
        super.refreshVisibleMeshInfo(engine, center, radius);
        // The bonus grid skips this itself while it is not active.
        if (bonusMeshUtil != null) {
            bonusMeshUtil.refreshVisibleMeshInfo(engine, center, radius);
        }
    }

    @Override
    public void reset() {
        super.reset();
        if (calMeshUtil != null) {
            calMeshUtil.reset();
        }
        if (bonusMeshUtil != null) {
            // Runs only the inherited reset, so the bonus side and active state are kept;
            // resetBonus is what clears those.
            bonusMeshUtil.reset();
        }
    }

    @Override
    public void resetAll() {
        super.resetAll();
        if (calMeshUtil != null) {
            calMeshUtil.resetAll();
        }
        if (bonusMeshUtil != null) {
            bonusMeshUtil.resetAll();
        }
    }

    /**
     * The body point goes to the cell that get picks for its position, which may lie in the bonus
     * grid; the refresh methods below route their objects the same way.
     */
    public void addBodyMesh(PointInfo info) {
        get(info.x, info.y).addBody(info);
    }

    public BonusMeshUtil getBonusMeshUtil() {
        return bonusMeshUtil;
    }

    public CalMeshInfo getCalMeshInfo(float x, float y) {
        // Returns null until initCalMeshUtil has been called.
        if (calMeshUtil != null) {
            return calMeshUtil.get(x, y);
        }
        return null;
    }

    public CalMeshUtil getCalMeshUtil() {
        return calMeshUtil;
    }

    public void refreshBBonusFoodMesh(BBFoodInfo info) {
        get(info.x, info.y).addBBFoodInfo(info);
    }

    public void refreshBossPropMesh(FireInfo info) {
        get(info.x, info.y).addFireInfo(info);
    }

    public void refreshFloaterMesh(FloaterInfo info) {
        get(info.x, info.y).addFloater(info);
    }

    public void refreshFoodFloaterMesh(FoodFloaterInfo info) {
        get(info.x, info.y).addFoodFloaterInfo(info);
    }

    public void refreshFoodMesh(FoodInfo info) {
        get(info.x, info.y).addFood(info);
    }

    public void refreshKillEffectMesh(KillInfo info) {
        get(info.x, info.y).addKillEffect(info);
    }

    public void refreshNBonusFoodMesh(NBFoodInfo info) {
        get(info.x, info.y).addNBFood(info);
    }

    public void refreshWreckMesh(FoodInfo info) {
        get(info.x, info.y).addWreck(info);
    }

    /**
     * Replaces the attached bonus grid; passing null detaches it, so lookups, counts, refreshes
     * and resets then use only the main and calculation grids.
     */
    public void setBonusMesh(BonusMeshUtil bonusMesh) {
        this.bonusMeshUtil = bonusMesh;
    }

}
