/*
 * Offers one static hook for the main thread that takes a video state listener, a WapPlayer and an
 * action string, and ignores all three.
 */
package calbeto;

import androidx.annotation.MainThread;

import com.talvavia.snake.ui.widget.anim.wap.internal.IVideoStateListener;
import com.talvavia.snake.ui.widget.anim.wap.lib.WapPlayer;

public final class CalbeToStateUtils {

    /**
     * Deliberately does nothing.
     */
    @MainThread
    public static void notifyVideoState(IVideoStateListener vs, WapPlayer wapPlayer, String action) {
    }
}
