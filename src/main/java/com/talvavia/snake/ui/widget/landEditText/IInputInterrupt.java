/*
 * Callback that lets a caller take over a tap before the input screen opens.
 */
package com.talvavia.snake.ui.widget.landEditText;

public interface IInputInterrupt {
    /**
     * 点击输入
     * 当返回true时，不再打开输入页面，交由自己处理
     */
    boolean onInputClick();
}
