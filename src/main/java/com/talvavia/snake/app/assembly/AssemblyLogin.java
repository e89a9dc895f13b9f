/*
 * Gives the login module its buttons view by building a new LoginButtonsView from the given
 * context on each call.
 */
package com.talvavia.snake.app.assembly;

import android.content.Context;
import android.view.View;

import com.talvavia.snake.assembly.module.login.ILoginAssembly;
import com.talvavia.snake.module.login.loginUI.LoginButtonsView;

public class AssemblyLogin implements ILoginAssembly {

    @Override
    public View getLoginButtonsView(Context context) {
        return new LoginButtonsView(context);
    }

}
