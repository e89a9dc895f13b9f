/*
 * Bundles the shared services a snake needs: the GL engine, an ExtGroup, a collision helper and a
 * mesh helper. All four are set once at construction and have no setters. SnakeGObj takes its GL
 * engine from here, and the calculate pass takes the mesh helper from here to refresh the body
 * mesh.
 */
package com.talvavia.snake.module.gameSingle.gameObject.snakeGObj;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.snake.module.gameSingle.gameController.other.CollisionUtil;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.MeshUtil;
import com.talvavia.snake.module.gameSingle.gameObjectGroup.extgroup.ExtGroup;

public class SnakeEnvironment {
    private GLEngine glEngine;
    private ExtGroup extGroup;
    private CollisionUtil collisionUtil;
    private MeshUtil meshUtil;

    public SnakeEnvironment(GLEngine glEngine, ExtGroup extGroup, CollisionUtil collisionUtil, MeshUtil meshUtil) {
        this.glEngine = glEngine;
        this.extGroup = extGroup;
        this.collisionUtil = collisionUtil;
        this.meshUtil = meshUtil;
    }

    public CollisionUtil getCollisionUtil() {
        return collisionUtil;
    }

    public ExtGroup getExtGroup() {
        return extGroup;
    }

    public GLEngine getGlEngine() {
        return glEngine;
    }

    public MeshUtil getMeshUtil() {
        return meshUtil;
    }
}
