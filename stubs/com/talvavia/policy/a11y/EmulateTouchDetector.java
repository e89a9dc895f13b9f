// Stand-in for the anti-fraud emulated-touch detector (com.talvavia.policy.a11y), which cannot be
// had here. Only the members the app calls; it finds nothing, so it never reports.
package com.talvavia.policy.a11y;

import android.view.MotionEvent;

import java.util.HashMap;

public class EmulateTouchDetector {

    public interface ReportToDeviceInfoCallback {
        void report(int emulateTouch, HashMap<String, Object> value);
    }

    public void detectEmulatedTouch(MotionEvent ev, ReportToDeviceInfoCallback callback) {
    }
}
