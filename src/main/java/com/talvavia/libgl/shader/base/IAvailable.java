/*
 * Single check that a rendering resource is ready before use.
 */
package com.talvavia.libgl.shader.base;

public interface IAvailable {
    boolean isAvailable();
}
