/*
 * Declares no fields or methods; an instance carries only its type.
 */
package com.talvavia.snake.module.newbie;

public class NewbieGuideHomeViewEvent {
}
