package com.talvavia.snake.module.back;

import android.content.Context;

import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.unity.UnityScene;

import java.util.Locale;

public class BackCampJumpHelper {

    public static void doJump(final Context context) {
        // Locale.US keeps the digits of 200002 in ASCII whatever the device locale is. The URL
        // value is inserted without any encoding.
        final String jumpStr = String.format(Locale.US, "snake://unityGame?url=%1$s&TargetFormId=%2$d", UnityScene.SNAKE_MAIN, 200002);
        AssemblyServer.get(ICommAssembly.class).doJump(context, jumpStr, -1, null);
    }

}
