/*
 * Contract for a push provider: device support check, registration with a listener, alias setting
 * reported via AliasCallback, push ID.
 */
package com.talvavia.snake.lib.util.push;

import android.app.Application;
import android.content.Context;

public interface PushManagerBase {
    boolean isSupportted(Context context);

    void register(Application application, PushBaseImpl pushBaseRegister);

    void setPushAlias(String alias,AliasCallback callBack);

    String getPushId();
}
