/*
 * Pairs the full-map mask calculate object with its render object. It holds no state of its own
 * beyond the engine passed to the base class.
 */
package com.talvavia.snake.module.gameSingle.gameObject.protectionMask;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameObject;

public class ProtectionMaskObject extends GameObject<ProtectionMaskCalculateObject, ProtectionMaskRenderObject> {
    @Override
    public ProtectionMaskCalculateObject onCreateLogicObject() {
        return new ProtectionMaskCalculateObject(this);
    }

    @Override
    public ProtectionMaskRenderObject onCreateRenderObject() {
        return new ProtectionMaskRenderObject(this);
    }

    public ProtectionMaskObject(GLEngine glEngine) {
        super(glEngine);
    }
}
