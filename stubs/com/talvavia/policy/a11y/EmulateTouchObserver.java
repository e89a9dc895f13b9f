// Stand-in for the anti-fraud emulated-touch observer (com.talvavia.policy.a11y), which cannot be
// had here. Only the members the app calls; it observes nothing, so no touch is ever handed on.
package com.talvavia.policy.a11y;

import android.app.Application;
import android.view.MotionEvent;

public class EmulateTouchObserver {

    public interface Listener {
        void onTouch(String source, MotionEvent ev);
    }

    public static void register(Application application, Listener listener) {
    }
}
