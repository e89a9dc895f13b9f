/*
 * Marker type with no members that bounds what AssemblyServer stores and proxies.
 */
package com.talvavia.snake.assembly.internal;

public interface IAssembly {
}
