/*
 * Maps chat and emoji scenes to the string values sent with analytics. The values differ from the
 * constant names; for example, SCENE_EMOJI_CLAN sends team.
 */
package com.talvavia.snake.helper.statictics.contants.chat;

public interface ChatStaticsConstants {
    String SCENE_EMOJI_ENDLESS_GAME = "alone_game";//单机游戏
    String SCENE_EMOJI_WORLD = "world";//世界聊天
    String SCENE_EMOJI_VOICE_ROOM = "voice_room";//语音房
    String SCENE_EMOJI_TEAM_CHAT = "group_game_chat";//团队游戏的组队阶段
    String SCENE_EMOJI_PRIVATE = "private_chat";//私聊
    String SCENE_EMOJI_CLAN = "team";//帮派
    String SCENE_EMOJI_WEDDING = "wedding";//婚礼
    String SCENE_EMOJI_TEAM_GAME = "group_game";//团队游戏（组队喊话结束后）
}
