/* Stand-in for the Cocos2d-x engine runtime (org.cocos2dx.lib), which is not available: no game engine runs; only the members the app calls. */
package org.cocos2dx.lib;

import android.util.Log;

/** Calls into the engine's JavaScript VM; there is none, so the script is only logged. */
public class Cocos2dxJavascriptJavaBridge {
    public static int evalString(String script) {
        Log.d("Cocos2dxJSBridge", "no JS engine, dropped: " + script);
        return 0;
    }
}
