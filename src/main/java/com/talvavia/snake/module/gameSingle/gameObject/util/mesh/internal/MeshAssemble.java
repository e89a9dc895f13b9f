/*
 * Builds an n-row by m-column grid of MeshInfo cells centered on the GL origin, and maps
 * coordinates or indices to cells with clamped integer arithmetic. It also tracks which cells the
 * camera can see. refreshVisibleMeshInfo recomputes cameraRect from the viewport, camera scale and
 * center, then flags each cell whose rectangle intersects it. inCameraRect tests points against
 * the last computed rectangle. reset and resetAll delegate to each cell's own reset methods.
 */
package com.talvavia.snake.module.gameSingle.gameObject.util.mesh.internal;

import android.graphics.Point;
import android.graphics.PointF;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.snake.game.caculate.MathUtils;
import com.talvavia.snake.game.glbase.GLRect;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.PointInfo;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.MeshInfo;

/**
 * <p/>
 * 方格信息相关计算
 */

public class MeshAssemble {
    public MeshInfo[][] meshInfos;
    //行数
    protected int n;
    //列数
    protected int m;
    private float meshHeight;
    private float meshWidth;

    private int widthHalfBorder;
    private int heightHalfBorder;
    private int amplifier;
    private int unitx;
    private int unity;

    public MeshAssemble(float meshWidth, float meshHeight, int columnCount, int rowCount) {
        this.meshWidth = meshWidth;
        this.meshHeight = meshHeight;
        this.m = columnCount;
        this.n = rowCount;
        initMesh();
    }

    /**
     * Indices are clamped into the grid, so an out-of-range column or row returns an edge cell.
     */
    public MeshInfo get(int column, int row) {
        column = MathUtils.forceInRange(column,0,m-1);
        row = MathUtils.forceInRange(row,0,n-1);

        return meshInfos[row][column];
    }


    private MeshInfo getMesh(float x, float y){
        //0,0点方格中心
        int column = ((int) ((x) * amplifier) + widthHalfBorder) / unitx;
        int row = (heightHalfBorder - (int) ((y) * amplifier)) / unity;
        column = MathUtils.forceInRange(column,0,m-1);
        row = MathUtils.forceInRange(row,0,n-1);

        return meshInfos[row][column];
    }


    private void initMesh() {
        int bufferSize = 20;
        amplifier = m * 2 * bufferSize * n;
        widthHalfBorder = (int) ((meshWidth / 2) * amplifier) + m;
        heightHalfBorder = (int) ((meshHeight / 2) * amplifier) + n;
        unitx = 2 * widthHalfBorder / m;
        unity = 2 * heightHalfBorder / n;

        meshInfos = new MeshInfo[n][m];

        float wpixs = meshWidth / m;
        float hpixs = meshHeight / n;

        float cx0 = -meshWidth / 2;
        float cy0 = -meshHeight / 2;
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < m; j++) {
                float cx = cx0 + wpixs * j;
                MeshInfo info = new MeshInfo(new Point(j, i));
                float cy = -(cy0 + hpixs * i);
                info.rect = new GLRect(cx, cx + wpixs, cy, cy - hpixs);
                meshInfos[i][j] = info;
            }
        }
    }

    public MeshInfo get(float x, float y) {
        return getMesh(x,y);
    }

    /*-----------------------------计算方格，是否在某个区域-------------------------------*/

    /**
     * 视野相关
     */

    protected final GLRect cameraRect = new GLRect();


    public boolean inCameraRect(PointInfo pt) {
        // Bounds are inclusive on all four sides, and cameraRect is only as current as the last
        // refreshVisibleMeshInfo call.
        if (pt.x >= cameraRect.left && pt.x <= cameraRect.right && pt.y >= cameraRect.bottom && pt.y <= cameraRect.top) {
            return true;
        } else {
            return false;
        }
    }

    public boolean inCameraRect(float x, float y) {
        if (x >= cameraRect.left && x <= cameraRect.right && y >= cameraRect.bottom && y <= cameraRect.top) {
            return true;
        } else {
            return false;
        }
    }


    /*****************************方格可视化*********************************/
    //实体方格可视化(刷新方格实体的显示信息)
    public void refreshVisibleMeshInfo(GLEngine engine, PointF center, float camera_scale) {

        if (meshInfos == null) {
            return;
        }

        // Without a usable engine, every cell is marked visible instead of being culled.
        if (!engine.isAvailable()) {
            resetVisible();
            return;
        }

        float cameraInitOffsetX = engine.getViewPort().getGlRateW();
        float cameraInitOffsetY = engine.getViewPort().getGlRateH();

        // These are the half extents of the view: the viewport GL rate divided by the zoom,
        // enlarged by 10%. For example, a rate of 1 at scale 2 gives 0.55 on each side of the
        // center.
        float vx = cameraInitOffsetX / camera_scale * 1.1f;
        float vy = cameraInitOffsetY / camera_scale * 1.1f;
        float l = center.x - vx;
        float r = center.x + vx;
        float t = center.y + vy;
        float b = center.y - vy;

        cameraRect.setRect(l, r, t, b);

        for (int i = 0; i < n; i++) {
            for (int j = 0; j < m; j++) {
                MeshInfo mesh = meshInfos[i][j];
                // Every cell's flag is overwritten here, so cells that leave the view become
                // invisible on the next refresh.
                mesh.visibleToPlayer = mesh.rect.isIntersect(cameraRect);
            }
        }

    }

    public void resetVisible() {
        if (meshInfos == null) {
            return;
        }

        for (int i = 0; i < n; i++) {
            for (int j = 0; j < m; j++) {
                meshInfos[i][j].visibleToPlayer = true;
            }
        }
    }

    public void reset() {
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < m; j++) {
                meshInfos[i][j].reset();
            }
        }
    }

    public void resetAll() {
            for (int i = 0; i < n; i++) {
                for (int j = 0; j < m; j++) {
                    // Delegates to MeshInfo.resetAll, whereas reset calls each cell's reset.
                    meshInfos[i][j].resetAll();
                }
            }
    }

    public int getMeshCount(){
        return m * n;
    }
}
