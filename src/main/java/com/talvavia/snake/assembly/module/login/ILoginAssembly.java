/*
 * Declares the login module's contract, which supplies a view holding the login buttons for a
 * given context.
 */
package com.talvavia.snake.assembly.module.login;

import android.content.Context;
import android.view.View;

import com.talvavia.snake.assembly.internal.IAssembly;

public interface ILoginAssembly extends IAssembly {

    // 获取登录按钮视图
    View getLoginButtonsView(Context context);
}
