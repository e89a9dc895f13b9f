/*
 * A countdown dirty flag. Marking dirty resets the counter to 4, and each clean mark lowers it but
 * not below 0. isDirty therefore stays true through four clean updates after the last dirty mark.
 */
package com.talvavia.snake.module.gameSingle.gameObject.util;

public class DirtyData {

    public static final int DirtyCount = 4;
    private int isDirty = DirtyCount;// 脏数据，第一个值，设置为DirtyCount，后续更新一次，减一次

    public void setDirty(boolean dirty){
        if (dirty){
            isDirty = DirtyCount;
        } else {
            // 等于0时,isDirty=false
            if (isDirty > 0){
                isDirty--;
            }
        }
    }

    public boolean isDirty(){
        return isDirty > 0;
    }
}
