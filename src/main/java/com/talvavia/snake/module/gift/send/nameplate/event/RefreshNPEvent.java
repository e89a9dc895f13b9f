/*
 * An empty marker event; a GiftWallFragment that receives it reloads its nameplate icon.
 */
package com.talvavia.snake.module.gift.send.nameplate.event;

public class RefreshNPEvent {
}
