/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package com.talvavia.snake.module.olgame.over;

public class ReloadEvent {
}
