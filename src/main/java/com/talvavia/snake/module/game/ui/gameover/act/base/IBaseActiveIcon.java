/*
 * Contract followed by the game-over icon views; T fixes the icon info type passed to doJump and
 * refreshIcon, and the hooks decide visibility, red dot and pop view.
 */
package com.talvavia.snake.module.game.ui.gameover.act.base;

public interface IBaseActiveIcon<T extends BaseIconInfo> {

    /**
     * 是否需要显示红点
     */
    boolean isNeedShowRedDot();

    /**
     * 是否需要显示箱子动画/弹框
     */
    boolean needShowPopView();

    /**
     * 是否需要显示该icon
     */
    boolean canShow();

    /**
     * 要显示的红点类型，参照{@link BaseIconInfo}
     */
    int getRedDotType();

    /**
     * 如果需要显示数字红点，该属性标示应该显示的数字
     */
    int getRedDotNum();

    /**
     * 点击icon跳转
     */
    void doJump(T iconInfo);

    /**
     * 刷新icon上面的红点
     */
    void refreshRedDot();

    /**
     * 加载icon配图
     */
    void refreshIcon(T iconInfo);
}
