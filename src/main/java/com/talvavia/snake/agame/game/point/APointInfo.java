/*
 * Base point extending GLPoint, with a position, a depth z, a radius r and a 12-float vertex
 * array. copyTo copies these values into another point, filling that point's own vertex array. The
 * pool hooks are marked CallSuper, so subclasses chain them.
 */
package com.talvavia.snake.agame.game.point;

import androidx.annotation.CallSuper;

import com.talvavia.snake.agame.game.collision.ARect;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.game.glbase.GLPoint;

public class APointInfo extends GLPoint{
    public float[] vertex = new float[12];
    public double x;
    public double y;
    public double z;
    public double r;

    public <T extends APointInfo> void copyTo(T point){
        point.x = x;
        point.y = y;
        point.z = z;
        point.r = r;
        // Element-wise copy, so the two points keep separate arrays.
        for(int i = 0; i < vertex.length; i++){
            point.vertex[i] = vertex[i];
        }
    }

    @CallSuper
    public void onPopFromRecyclerPool() {
    }
    @CallSuper
    public void onPushToRecyclerPool() {
        x = 0;
        y = 0;
        z = 0;
        r = 0;
    }

    public void updateVertexBySize(){
        //update vertex: squeeze
        VertexUtils.updateVertexBySize(vertex, 0, x, y, 1, 1, (float) z);
    }

    public void updateVertexBySize(double radius){
        //update vertex: squeeze
        VertexUtils.updateVertexBySize(vertex, 0, x, y, radius, radius, (float) z);
    }

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }

    public void miniBoundRect(ARect rect){
        // Box of side 2r centred on the point; for example, x 5, y 5 and r 2 pass 3, 7, 7, 3.
        rect.set(x - r, y + r, x + r, y - r);
    }
}
