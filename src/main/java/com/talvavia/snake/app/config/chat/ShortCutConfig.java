/*
 * Data holder for one chat scene: a display name, a scene code in type and a quick-phrase list
 * that starts empty; the static scene codes are not final.
 */
package com.talvavia.snake.app.config.chat;

import java.util.ArrayList;
import java.util.List;

public class ShortCutConfig {
    public static int SceneWorld = 2;     // 世界聊天
    public static int SceneFriend = 1;    // 私聊对话
    public static int SceneMatch = 3;     // 普通组队
    public static int SceneClan = 5;      // 公会聊天
    public static int SceneRaceRoom = 8;  // 职业赛房间对话
    public List<String> list = new ArrayList<>(); // 快捷短语列表
    public int type;                      // 场景
    public String name;                   // 显示名称
}
