/*
 * Writes a plain-text debug trace to one file, turn.txt under the base folder, and only while
 * logOpened is set. Every public log method returns at once when logging is off; otherwise it
 * builds a text block and appends it through writeLog. Most entries record PseudoUtil's random
 * count, so the trace shows where the pseudo-random sequence stands at each turn. clear empties
 * the file and starts it with a snapshot of OGameConfig values, and updateState toggles logging
 * and stores the choice in the debug preferences.
 */
package com.talvavia.snake.online.main.controller.entity;

import com.talvavia.snake.FileContracts;
import com.talvavia.snake.file.io.OkioUtils;
import com.talvavia.snake.game.caculate.math.SNMath;
import com.talvavia.snake.lib.util.file.FileUtil;
import com.talvavia.snake.online.main.controller.OGameConfig;
import com.talvavia.snake.online.main.controller.PseudoUtil;
import com.talvavia.snake.online.main.food.MovingFood;
import com.talvavia.snake.online.main.food.OFoodInfo;
import com.talvavia.snake.online.main.game.OPointInfo;
import com.talvavia.snake.online.main.game.OSnakeInfo;
import com.talvavia.snake.storage.sp.DebugPreUtil;

import java.util.ArrayList;

/**
 * Description :游戏NID日志 工具类
 */
public class GameLogWriter {
    /**
     * The only output path; clear is the only method that empties it, and every other method
     * appends.
     */
    private static final String LogPath = FileContracts.BASE_FOLDER + "GameLog/turn.txt";
    /**
     * Read once when the class loads; afterwards only updateState changes it.
     */
    private static boolean logOpened = DebugPreUtil.getBoolean("OpenLogWriter", false);

    public static void clear() {
        if (!logOpened) {
            return;
        }
        // Deleting then recreating leaves an empty file, so the config header becomes the first
        // entry. When logging is off the old file is left as it was.
        FileUtil.safeDeleteFileOrDirectory(LogPath);
        FileUtil.safeCreateFile(LogPath);
        logConfig();
    }

    public static void logConfig() {
        if (!logOpened) {
            return;
        }
        StringBuilder logBuilder = new StringBuilder();
        // Shares the private overload with logHistory so both write the same config line.
        logConfig(logBuilder);
        logBuilder.append("\r\n\r\n");
        writeLog(logBuilder.toString());


    }

    /**
     * Writes one summary line per snake for the old array, a blank line, then the new array, then
     * the config snapshot. Both arrays must be non-null and hold no null elements, since every
     * element's fields are read.
     */
    public static void logHistory(OSnakeInfo[] oldSnakeInfos, OSnakeInfo[] newSnakeInfos) {
        if (!logOpened) {
            return;
        }
        StringBuilder logBuilder = new StringBuilder();

        logBuilder.append("游戏恢复\n");
        logBuilder.append(" ");
        for (OSnakeInfo snake_info : oldSnakeInfos) {
            logBuilder.append("\t");
            logBuilder.append("snakeInfo " + " bodyRadius=" + snake_info.bodyGlRadius);
            logBuilder.append("\t Node=" + snake_info.snake_node_point_count);
            logBuilder.append("\t targetNode= " + snake_info.target_snake_node_point_count);
            logBuilder.append("\t lengh" + snake_info.length);
            logBuilder.append("\n");
        }
        logBuilder.append("\n");
        for (OSnakeInfo snake_info : newSnakeInfos) {
            logBuilder.append("\t");
            logBuilder.append("snakeInfo " + " bodyRadius=" + snake_info.bodyGlRadius);
            logBuilder.append("\t Node=" + snake_info.snake_node_point_count);
            logBuilder.append("\t targetNode= " + snake_info.target_snake_node_point_count);
            logBuilder.append("\t lengh" + snake_info.length);
            logBuilder.append("\n");
        }

        logConfig(logBuilder);
        logBuilder.append("\r\n\r\n");
        writeLog(logBuilder.toString());
    }

    public static void logMoving(ArrayList<MovingFood> movingArray) {
        if (!logOpened) {
            return;
        }
        StringBuilder logBuilder = new StringBuilder();

        int random_count = PseudoUtil.getRandomCount();
        logBuilder.append("   random_count=");
        logBuilder.append(random_count);
        logBuilder.append("\r\n");
        // Only x is written for each food, then its type and the direction stored in the buffer
        // info.
        for (int i = 0; i < movingArray.size(); i++) {
            MovingFood movingFood = movingArray.get(i);
            OFoodInfo foodInfo = movingFood.foodInfo;
            double dir = movingFood.bufferInfo.rad;
            logBuilder.append("  ");
            logBuilder.append(foodInfo.x);
            logBuilder.append(" &type=" + foodInfo.type);
            logBuilder.append(" &dir=" + dir + " ,");


            // Breaks the line after every tenth food: at i = 9, 19, 29 and so on.
            if (i % 10 == 9) {
                logBuilder.append("\r\n");
            }
        }
        logBuilder.append("\r\n\r\n");
        writeLog(logBuilder.toString());
    }

    public static void logRandom(String content) {
        if (!logOpened) {
            return;
        }
        // Both the counter and PseudoUtil's string are read when the call is made, so they reflect
        // the state at that moment.
        int random_count = PseudoUtil.getRandomCount();
        String randomInfo = PseudoUtil.getString();
        content += ("    random_count=" + random_count) + "   random info =" + randomInfo + "\r\n\r\n";
        writeLog(content);
    }

    public static void logSmallAiTurn(int startTurn, int turnSpace) {
        if (!logOpened) {
            return;
        }
        // No separator before the second label: start 5 and space 3 give "start turn: 5space turn:
        // 3".
        String msg = "start turn: " + startTurn + "space turn: " + turnSpace;
        writeLog("smallAi: " + msg + "\n");
    }

    /**
     * Writes three sections for one turn: point counts per snake, head point and direction data,
     * then size figures. Snakes from snake_node_array come first, then those from
     * foot_snake_node_array, in the same order in every section. Every inner list must hold at
     * least one point whose snakeInfo is set, because get(0) and its snakeInfo are read without
     * checks.
     */
    public static void logSnake(int turn, ArrayList<ArrayList<OPointInfo>> snake_node_array, ArrayList<ArrayList<OPointInfo>> foot_snake_node_array) {
        if (!logOpened) {
            return;
        }
        // A new list is used, so the caller's lists are not changed by the merge.
        ArrayList<ArrayList<OPointInfo>> node_array = new ArrayList<>();
        node_array.addAll(snake_node_array);
        node_array.addAll(foot_snake_node_array);

        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append(turn);
        logBuilder.append(" ");
        int random_count = PseudoUtil.getRandomCount();
        logBuilder.append("   random_count=");
        logBuilder.append(random_count);
        logBuilder.append("\r\n");

        //数据点数量
        for (ArrayList<OPointInfo> array : node_array) {
            logBuilder.append("  ");
            logBuilder.append(array.size());
            logBuilder.append(",");
        }
        logBuilder.append("\r\n");


        //首节点X
        int index = 0;
        for (ArrayList<OPointInfo> array : node_array) {
            // The first point stands for the whole snake: its snakeInfo gives the frame, current
            // and AI directions.
            OPointInfo pointInfo0 = array.get(0);
            OSnakeInfo snakeInfo = pointInfo0.snakeInfo;
            logBuilder.append("  ");
            logBuilder.append("fDir=" + snakeInfo.frameDir + " ");
            logBuilder.append("cDir=" + snakeInfo.degree + " ");
            logBuilder.append("aDir=" + snakeInfo.targetAiDegree + " ");
            logBuilder.append(pointInfo0.x);
            // The label marks whether the point belongs to an AI snake.
            String content = snakeInfo.isSnakeAi ? " &ai_pdir= " : " &pdir=";
            logBuilder.append(content);
            // The stored direction is written twice: as held, then converted by SNMath.toDegrees.
            String dirInfo = pointInfo0.dir + " " + SNMath.toDegrees(pointInfo0.dir);
            logBuilder.append(dirInfo);
            logBuilder.append(",");

            // The break falls at index 5, 15, 25 and so on, so the first row holds six snakes and
            // each later row ten.
            if (index % 10 == 5) {
                logBuilder.append("\r\n");
            }
            index++;
        }

        //蛇的食物数、身体数、半径、节点数
        logBuilder.append("\r\n");
        // Five comma-separated numbers per snake, each group led by two spaces: food count, body
        // count, radius, node count, target node count.
        for (ArrayList<OPointInfo> array : node_array) {
            OPointInfo pointInfo0 = array.get(0);
            OSnakeInfo snakeInfo = pointInfo0.snakeInfo;
            logBuilder.append("  ");
            logBuilder.append(snakeInfo.foodCount);
            logBuilder.append(",");
            logBuilder.append(snakeInfo.bodyCount);
            logBuilder.append(",");
            logBuilder.append(snakeInfo.bodyGlRadius);
            logBuilder.append(",");
            logBuilder.append(snakeInfo.snake_node_point_count);
            logBuilder.append(",");
            logBuilder.append(snakeInfo.target_snake_node_point_count);


        }

        logBuilder.append("\r\n\r\n");
        writeLog(logBuilder.toString());
    }


    public static void logSnakeBody(OSnakeInfo snakeInfo) {
        if (!logOpened) {
            return;
        }
        // One tab-separated line for a single snake; nothing else is read.
        String bodyRadius = "\tbodyRadius=" + snakeInfo.bodyGlRadius;

        String length = "\t length=" + snakeInfo.length;

        String bodyCount = "\t bodyCount=" + snakeInfo.bodyCount;

        String foodCount = "\t foodCount=" + snakeInfo.foodCount;
        String info = bodyRadius + length + bodyCount + foodCount;

        writeLog(info + "\r\n\r\n");
    }

    public static void logStack(String content) {
        if (!logOpened) {
            return;
        }
        // The newlines keep the text apart from neighbouring entries.
        content = "\n" + content + "\n";
        writeLog(content);
    }

    public static void logStarPos(OGameConfig.BornRegion region, double x, double y) {
        if (!logOpened) {
            return;
        }
        // The region text comes from BornRegion's toString.
        String regionInfo = region.toString(), pos = "star x :" + x + " star y :" + y + "\t \n";
        writeLog("\t\nstar region:" + regionInfo + pos + "\r\n\r\n");
    }

    /**
     * One line per turn: turn number, random count and PseudoUtil's string.
     */
    public static void logTurn(int turn) {
        if (!logOpened) {
            return;
        }
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append(turn);
        logBuilder.append(" ");
        int random_count = PseudoUtil.getRandomCount();
        logBuilder.append("   random_count=");
        logBuilder.append(random_count);

        logBuilder.append("   random info =");
        String randomInfo = PseudoUtil.getString();
        logBuilder.append(randomInfo);

        logBuilder.append("\r\n\r\n");
        writeLog(logBuilder.toString());
    }

    public static void updateState() {
        // Only flips and stores the flag; the file is neither cleared nor created here.
        logOpened = !logOpened;
        // Stored under the same key that is read at class load, so the choice carries over to the
        // next load.
        DebugPreUtil.setBoolean("OpenLogWriter", logOpened);
    }


    /**
     * Takes a snapshot of the OGameConfig values at the moment of the call, each on one
     * tab-separated line.
     */
    private static void logConfig(StringBuilder stringBuilder) {
        stringBuilder.append("\nconfig:");
        stringBuilder.append("\t OGameConfig.len_default= " + OGameConfig.len_default);
        stringBuilder.append("\t OGameConfig.body_radius_default= " + OGameConfig.body_radius_default);
        stringBuilder.append("\t OGameConfig.ol_snake_width_len1= " + OGameConfig.ol_snake_width_len1);
        stringBuilder.append("\t OGameConfig.ol_snake_width_len2= " + OGameConfig.ol_snake_width_len2);
        stringBuilder.append("\t OGameConfig.body_radius_step_1= " + OGameConfig.body_radius_step_1);
        stringBuilder.append("\t OGameConfig.body_radius_step_2=" + OGameConfig.body_radius_step_2);
        stringBuilder.append("\t OGameConfig.moving_food_speed=" + OGameConfig.moving_food_speed);


    }

    public static boolean isLogOpened() {
        return logOpened;
    }

    /**
     * Does no checking of its own; each caller tests logOpened before reaching it.
     */
    private static void writeLog(String content) {
        OkioUtils.appendWriteSD(LogPath, content);
    }
}
