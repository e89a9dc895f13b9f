package com.talvavia.snake.model.entity.game.team

/**
 * 组队数据
 */
data class GroupTeamModel(
        val groupId: Int,
        val ownerUid: String,
        val gameMode: Int,
        val modeVersion: Int,
        val maxStar: Int,
        val members: MutableList<GroupMemberData>
)
