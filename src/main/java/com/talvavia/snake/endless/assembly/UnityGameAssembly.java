/*
 * Empty final implementation of IAssemblyUnityGame, registered as that service's instance.
 */
package com.talvavia.snake.endless.assembly;

import com.talvavia.snake.assembly.module.unitygame.IAssemblyUnityGame;

public final class UnityGameAssembly implements IAssemblyUnityGame {

}
