/*
 * Plain data holder with public fields; the comparator reads only target.
 */
package com.talvavia.snake.lib.pinyin;

public class PinyinModel {
    public  String target;
    public  String source;
    public int index;
}
