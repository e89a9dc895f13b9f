/*
 * Type for the Unity game module; it adds no methods to IAssembly.
 */
package com.talvavia.snake.assembly.module.unitygame;

import com.talvavia.snake.assembly.internal.IAssembly;

public interface IAssemblyUnityGame extends IAssembly {
}
