/*
 * Empty marker type with no fields, carrying no data beyond its class.
 */
package com.talvavia.snake.module.hatchegg.event;

public class HatchEggConfigChangeEvent {
}
