/*
 * A host and port pair for a connection.
 */
package com.talvavia.snake.online.eventbus.entity;

public class MSConfigInfo {
    public String host;
    public int port;
}
