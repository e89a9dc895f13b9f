/*
 * Holds integer codes for a player's game state and game mode, plus a check that decides which
 * mode codes count as team modes.
 */
package com.talvavia.snake.model.entity.user

object OnlineDef {
	const val GAME_STATE_GAMING = 1 // 在游戏中
	const val GAME_STATE_EXIT = 2

	const val GAME_MODE_FREEDOM = 1    // 自由
	const val GAME_MODE_ENDLESS = 3    // 无尽
	const val GAME_MODE_LIMIT = 4
	const val GAME_MODE_TEAM_NEW = 5
	const val GAME_MODE_CLAN = 6       // 公会
	const val GAME_MODE_ROBCOIN = 7
	const val GAME_MODE_LIFE = 8       // 人生
	const val GAME_MODE_TEAM = 2
	const val GAME_MODE_TEAM_KILL = 18 //灭团
	const val GAME_MODE_TEAM_MELEE = 16
	const val GAME_MODE_LITTLE_GAME = 2000 // 小游戏模式
	const val GAME_MODE_VOICE_ROOM = 25
	const val GAME_MODE_UNITY_MATCH_NATIVE_GAME = 908


	// 是否为组队模式
	@JvmStatic
	fun isGameModeTeam(gameMode: Int): Boolean {
		// Only codes 5, 2 and 908 count as team; other team-named codes such as 18 (灭团) and 16
		// return false.
		return gameMode == GAME_MODE_TEAM_NEW
				|| gameMode == GAME_MODE_TEAM
				|| gameMode == GAME_MODE_UNITY_MATCH_NATIVE_GAME
	}
}
