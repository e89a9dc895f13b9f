/*
 * Empty type with no methods, returned by INetAssembly.packetInvoker() as the relay packet
 * broadcaster.
 */
package com.talvavia.snake.assembly.module.net;

public interface IPacketInvoker {
}
