/*
 * Exposes the GLEngine instance that an implementer supplies to callers.
 */
package com.talvavia.libgl.sprite2d.base;

import com.talvavia.libgl.factory.GLEngine;

public interface IGLEngineProvider {
    GLEngine glEngine();
}
