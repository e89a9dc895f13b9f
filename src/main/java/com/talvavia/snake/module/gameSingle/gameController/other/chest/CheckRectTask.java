/*
 * Declares a blocking queue of PointInfo and grid bookkeeping fields; its checkRect method has an
 * empty body.
 */
package com.talvavia.snake.module.gameSingle.gameController.other.chest;

import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.PointInfo;

import java.util.concurrent.LinkedBlockingQueue;

public class CheckRectTask {
    public LinkedBlockingQueue<PointInfo> queue = new LinkedBlockingQueue<>();
    private int MaxGridCount;
    private int RecordGridCount;
    private boolean[][] cacheCloseTags;


    public void checkRect(){
    }



}
