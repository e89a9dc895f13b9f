/*
 * Plain mutable map marker: float x and y, a name, and a tag that takes one of the four constant
 * kinds.
 */
package com.talvavia.snake.module.game.ui.map.entity;

public class MapInfo {
    public static final int MapTagSelf = 1;
    public static final int MapTagTop1 = 2;
    public static final int MapTagKiller = 3;
    public static final int MapTagFoodFloater = 4;
    public float x;
    public float y;
    public String name;
    public int tag;
    public MapInfo(){}
    public MapInfo(int tag){
        this.tag = tag;
    }

}
