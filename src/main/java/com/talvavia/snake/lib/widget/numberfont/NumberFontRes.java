/*
 * Holds four public constant tables, each of ten int values in a consecutive ascending run. The
 * class has no methods, so callers choose an entry by its index, 0 to 9.
 */
package com.talvavia.snake.lib.widget.numberfont;

public class NumberFontRes {

    public static final int[] NUM_RES_IDS_FOR_ARTICLE_SHOW = {2131233362, 2131233363,
        2131233364, 2131233365, 2131233366,
        2131233367, 2131233368, 2131233369,
        2131233370, 2131233371};

    public static final int[] OVER_TIME_NUM_RES = {2131232871, 2131232872,
            2131232873, 2131232874, 2131232875,
            2131232876, 2131232877, 2131232878,
            2131232879, 2131232880};

    public static final int[] PASS_CHECK_NUM_RES = {2131232886, 2131232887,
            2131232888, 2131232889, 2131232890,
            2131232891, 2131232892, 2131232893,
            2131232894, 2131232895};

    /**
     * Java allows the trailing comma after the last value and adds no element for it, so this
     * table also has ten entries.
     */
    public static final int[] DigitalNumRes = {
            2131231696,
            2131231697,
            2131231698,
            2131231699,
            2131231700,
            2131231701,
            2131231702,
            2131231703,
            2131231704,
            2131231705,
    };
}
