/*
 * Game object group for debug-only objects. Its logic and render halves are created through the
 * two factory overrides. At construction it adds a mesh visualizer over the given MeshUtil to the
 * group's calculate data, but only when the debug preference endless_debug_mesh is true; otherwise
 * it adds nothing.
 */
package com.talvavia.snake.module.gameSingle.gameObjectGroup.debugGroup;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.snake.module.gameSingle.gameObject.debug.meshVisualizerGObj.MeshVisualizerObject;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameObject;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.MeshUtil;
import com.talvavia.snake.module.gameSingle.gameObjectGroup.implGroup.GameObjectGroup;
import com.talvavia.snake.storage.sp.DebugPreUtil;

import java.util.List;

public class DebugObjectGroup extends GameObjectGroup<GameObject<?, ?>, DebugObjectGroupLogic, DebugObjectGroupRender> {
    public DebugObjectGroup(GLEngine engine, MeshUtil meshUtil) {
        super(engine);
        List objects = getCalculateData();

        // The preference is read once here, so changing it later does not add the visualizer to,
        // or remove it from, an existing group.
        if (DebugPreUtil.getBoolean("endless_debug_mesh", false)) {
            MeshVisualizerObject meshVisualObj = new MeshVisualizerObject(engine, meshUtil);
            objects.add(meshVisualObj);
        }
    }


    @Override
    public DebugObjectGroupLogic onCreateLogicObject() {
        return new DebugObjectGroupLogic(this);
    }

    @Override
    public DebugObjectGroupRender onCreateRenderObject() {
        return new DebugObjectGroupRender(this);
    }

}
