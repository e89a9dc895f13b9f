/*
 * Calculate-thread helper for ExtGroup: all passing of frame work to its ExtObjects comes
 * unchanged from GameObjectCalculateGroup.
 */
package com.talvavia.snake.module.gameSingle.gameObjectGroup.extgroup;

import com.talvavia.snake.module.gameSingle.gameObject.ext.ExtObject;
import com.talvavia.snake.module.gameSingle.gameObjectGroup.implGroup.GameObjectCalculateGroup;

public class ExtGroupCalculate extends GameObjectCalculateGroup<ExtObject,
        ExtGroup> {

    public ExtGroupCalculate(ExtGroup extGroup) {
        super(extGroup);
    }
}
