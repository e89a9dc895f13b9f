/*
 * Keeps a reusable stack of KillInfo objects behind a shared instance created on first use: pop
 * takes the most recently pushed info and resets it to the new position, radius and score, or
 * allocates a new one when the stack is empty; push returns an info for later reuse.
 */
package com.talvavia.snake.module.gameSingle.gameObjectGroup.killstylegroup;

import com.talvavia.snake.module.gameSingle.animInfo.KillInfo;

import java.util.ArrayList;
import java.util.List;

public class KillInfoPool {
    private List<KillInfo> recycleKillInfo = new ArrayList<>();

    public KillInfo pop(float x, float y, double radius, double score) {
        KillInfo killInfo;
        if (recycleKillInfo.size() > 0) {
            killInfo = recycleKillInfo.remove(recycleKillInfo.size() - 1);
            killInfo.reset(x, y, radius, score);

        } else {
            killInfo = new KillInfo(x, y, radius, score);
        }

        return killInfo;
    }

    public void push(KillInfo killInfo) {
        if(killInfo == null){
            return;
        }
        // Clears the bonus marker that generateKsInfosV3 may set to 1, so a reused info starts
        // unmarked.
        killInfo.tag = 0;
        recycleKillInfo.add(killInfo);
    }

    public void clear() {
        recycleKillInfo.clear();
    }

    private static KillInfoPool sPool = null;

    public static KillInfoPool getInstance() {
        if (sPool == null) {
            sPool = new KillInfoPool();
        }
        return sPool;
    }
}
