/*
 * Offers one static hook for the main thread that takes a video state listener and a WapPlayer and
 * ignores both.
 */
package talrira;

import androidx.annotation.MainThread;

import com.talvavia.snake.ui.widget.wap.WapPlayer;
import com.talvavia.snake.ui.widget.wap.internal.IVideoStateListener;

public final class TalriRaStateUtils {

    /**
     * Deliberately does nothing.
     */
    @MainThread
    public static void notifyPlayerState(IVideoStateListener vs, WapPlayer wapPlayer) {
    }
}
