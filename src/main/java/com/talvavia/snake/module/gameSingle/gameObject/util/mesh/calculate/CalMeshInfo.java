/*
 * Holds one cell of the mesh grid: its column/row position, its GL-space rectangle, and an
 * occupied flag that addBody sets and reset clears.
 */
package com.talvavia.snake.module.gameSingle.gameObject.util.mesh.calculate;

import android.graphics.Point;

import com.talvavia.snake.game.glbase.GLRect;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.PointInfo;

/**
 * Mesh区域信息的类
 */
public class CalMeshInfo {

    //是否被占据
    public boolean isOccupied = false;

    //方格的范围信息（GL坐标系转化）
    public GLRect rect;

    //方格的位置信息
    public Point position;


    private static final int PER_MESH_BODY_COUNT = 4;
    public CalMeshInfo(Point point) {
        this.position = point;
    }


    /**
     * Marks the cell occupied; the flag stays true until reset is called.
     */
    public void addBody(PointInfo pt) {
        isOccupied = true;
    }


    public void reset() {
        isOccupied = false;
    }



}
