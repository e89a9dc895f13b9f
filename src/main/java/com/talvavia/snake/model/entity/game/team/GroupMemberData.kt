/*
 * Holds one team member's uid with its ring, prop, state and skin ids.
 */
package com.talvavia.snake.model.entity.game.team

data class GroupMemberData(
        val uid: String,
        val ringId: Int,
        val propId: Int,
        val state: Int,
        val skinId: Int
)
