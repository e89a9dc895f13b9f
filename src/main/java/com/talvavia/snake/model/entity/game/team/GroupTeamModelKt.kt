/*
 * Converts a groupUser packet into a GroupTeamModel by copying the group header fields and
 * building one member per uid. The uid list sets the member count, and the ring, prop, state and
 * skin lists are read at the same index.
 */
@file:JvmName("GroupTeamModelKt")

package com.talvavia.snake.model.entity.game.team

import com.talvavia.snake.net.tcp.packet.GamePackets

/**
 * 转换成 GroupTeamModel
 */
fun GamePackets.groupUser.covert(): GroupTeamModel {
    return GroupTeamModel(
            groupId = this.groupId,
            ownerUid = this.owner,
            gameMode = this.gameMode,
            modeVersion = this.modeVersion,
            maxStar = this.maxStar,
            members = mutableListOf<GroupMemberData>().also { list ->
                for (index in 0 until this.uidListCount) {
                    // When one of the other lists is shorter than the uid list, the missing
                    // entries become 0: with three uids and two skins, the third member gets
                    // skinId 0.
                    list.add(
                            GroupMemberData(
                                    uid = this.uidListList[index],
                                    ringId = if (this.ringListCount > index)
                                        this.ringListList[index]
                                    else 0,
                                    propId = if (this.propListCount > index)
                                        this.propListList[index]
                                    else 0,
                                    state = if (this.stateListCount > index)
                                        this.stateListList[index]
                                    else 0,
                                    skinId = if (this.skinListCount > index)
                                        this.skinListList[index]
                                    else 0
                            )
                    )
                }
            }
    )
}
