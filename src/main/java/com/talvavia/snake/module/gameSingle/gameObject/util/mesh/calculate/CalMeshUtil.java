/*
 * Builds an n-row by m-column grid of CalMeshInfo cells centered on the GL origin, and maps GL x/y
 * coordinates or column/row indices to cells. The constructor computes the integer scale factors
 * and each cell's rectangle once. Each lookup then scales a coordinate by amplifier, shifts it by
 * the half border, divides by the cell size and clamps the result into the grid. reset clears
 * every cell's occupied flag so the grid can be filled again.
 */
package com.talvavia.snake.module.gameSingle.gameObject.util.mesh.calculate;

import android.graphics.Point;

import com.talvavia.snake.game.caculate.MathUtils;
import com.talvavia.snake.game.glbase.GLRect;

/**
 * <p/>
 * 方格信息相关计算
 */

public class CalMeshUtil {
    public CalMeshInfo[][] meshInfos;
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

    public CalMeshUtil(float meshWidth, float meshHeight, int columnCount, int rowCount) {
        this.meshWidth = meshWidth;
        this.meshHeight = meshHeight;
        this.m = columnCount;
        this.n = rowCount;
        initMesh();
    }

    /**
     * Out-of-range indices are clamped to the nearest edge rather than rejected, so get(-3, n+5)
     * returns the cell at column 0, row n-1.
     */
    public CalMeshInfo get(int column, int row) {
        column = MathUtils.forceInRange(column,0,m-1);
        row = MathUtils.forceInRange(row,0,n-1);

        return meshInfos[row][column];
    }

    public int getColumn(double x){
        //0,0点方格中心
        return MathUtils.forceInRange(((int) ((x) * amplifier) + widthHalfBorder) / unitx,0,m-1);
    }
    
    public int getRow(double y){
        // Row 0 is the top row: y is subtracted from the half border, so a larger y gives a
        // smaller row.
        return MathUtils.forceInRange((heightHalfBorder - (int) ((y) * amplifier)) / unity,0,n-1);
    }

    private CalMeshInfo getMesh(float x, float y){
        //0,0点方格中心
        int column = ((int) ((x) * amplifier) + widthHalfBorder) / unitx;
        int row = (heightHalfBorder - (int) ((y) * amplifier)) / unity;
        column = MathUtils.forceInRange(column,0,m-1);
        row = MathUtils.forceInRange(row,0,n-1);

        return meshInfos[row][column];
    }


    /**
     * Example for a 2x2 grid of width and height 2: amplifier is 160, widthHalfBorder is 162 and
     * unitx is 162, so x=-1 maps to (-160+162)/162=0 and x=0 maps to 1.
     */
    private void initMesh() {
        int bufferSize = 20;
        amplifier = m * 2 * bufferSize * n;
        widthHalfBorder = (int) ((meshWidth / 2) * amplifier) + m;
        heightHalfBorder = (int) ((meshHeight / 2) * amplifier) + n;
        unitx = 2 * widthHalfBorder / m;
        unity = 2 * heightHalfBorder / n;

        meshInfos = new CalMeshInfo[n][m];

        float wpixs = meshWidth / m;
        float hpixs = meshHeight / n;

        float cx0 = -meshWidth / 2;
        float cy0 = -meshHeight / 2;
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < m; j++) {
                float cx = cx0 + wpixs * j;
                CalMeshInfo info = new CalMeshInfo(new Point(j, i));
                // Y is negated so row i=0 gets the top edge meshHeight/2 and rows grow downward,
                // which matches the row order getRow produces.
                float cy = -(cy0 + hpixs * i);
                info.rect = new GLRect(cx, cx + wpixs, cy, cy - hpixs);
                meshInfos[i][j] = info;
            }
        }
    }

    public CalMeshInfo get(float x, float y) {
        return getMesh(x,y);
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
                meshInfos[i][j].reset();
            }
        }
    }

    /**
     * 判定(column,row)位置的mesh中有无snake
     */
    public boolean hasSnakeInMesh(int column, int row) {
        CalMeshInfo mesh = get(column,row);
        return mesh.isOccupied;
    }


}
