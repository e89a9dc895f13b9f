package com.talvavia.snake.module.setting.accountcancellation;

import com.talvavia.snake.module.login.LoginHelper;

public class CancellationFragment {
    /**
     * @return boolean true 显示 false 不显示
     */
    public static boolean needShow() {
        // Any nonzero cancellation state shows it, not one specific value.
        return LoginHelper.getCancellationState() != 0;
    }
}
