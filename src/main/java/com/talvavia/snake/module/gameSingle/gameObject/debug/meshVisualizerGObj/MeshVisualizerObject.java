/*
 * A debug game object that shares a MeshUtil so its calculate and render parts can outline the
 * mesh cells. It only wires those two parts to this object.
 */
package com.talvavia.snake.module.gameSingle.gameObject.debug.meshVisualizerGObj;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameObject;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.MeshUtil;

public class MeshVisualizerObject extends GameObject<MeshVisualizerCalculateObject, MeshVisualizerRenderObject> {

    /**
     * Read directly by MeshVisualizerCalculateObject to find the mesh grids.
     */
    MeshUtil meshUtil;

    public MeshVisualizerObject(GLEngine glEngine, MeshUtil meshUtil) {
        super(glEngine);
        this.meshUtil = meshUtil;
    }

    @Override
    public MeshVisualizerCalculateObject onCreateLogicObject() {
        return new MeshVisualizerCalculateObject(this);
    }

    @Override
    public MeshVisualizerRenderObject onCreateRenderObject() {
        return new MeshVisualizerRenderObject(this);
    }

}
