/*
 * Numeric Unity form identifiers, held as implicit public static final interface constants.
 */
package com.talvavia.snake.unity;

public interface UnityFormDef {
    int USER_INFO_VIEW_SHOW = 100028;//个人信息查看界面

    int CHAT = 10;

    int REGRESSION_ID = 200002;

    int Backpack = 5;

    int Rank = 9;
}
