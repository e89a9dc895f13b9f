package com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake;

import com.talvavia.snake.game.glbase.GLPoint;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.MeshInfo;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.internal.IMesh;

/*
 * A point of a snake body (endless / time-limit match), in GL coordinates.
 */
public class PointInfo extends GLPoint implements IMesh {
    public float x;
    public float y;
    public double protectionRadius;//安全保护半径
    public SnakeInfo snakeInfo;
    private MeshInfo meshInfo;//所在的网格

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }

    @Override
    public void setMeshInfo(MeshInfo info) {
        this.meshInfo = info;
    }

    @Override
    public MeshInfo getMeshInfo() {
        return meshInfo;
    }
}
