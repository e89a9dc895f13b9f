/*
 * Holds one resource tab's id and title, with nested child tabs forming a tree.
 */
package com.talvavia.snake.model.entity.game.resource

data class OGameResTabData(
        val id: Long,
        val title: String,
        val childrenList: List<OGameResTabData>
) {
    fun hasChildTab(): Boolean = childrenList.isNotEmpty()
}
