package com.talvavia.policy.a11y;

import android.view.InputDevice;
import android.view.MotionEvent;

import java.util.HashMap;

/**
 * Tells injected/emulated taps from finger taps. On each ACTION_UP the gesture's traits are
 * checked: no input device (injected events carry device id 0 or -1), a source other than the
 * touch screen, a tool type other than finger, zero contact size, and a pressure of exactly 0 or
 * 1 on every sample. The result (1 emulated, 0 real) and the traits are reported once per tap.
 */
public class EmulateTouchDetector {

    public interface ReportToDeviceInfoCallback {
        void report(int emulateTouch, HashMap<String, Object> value);
    }

    private long downTime;
    private int moveCount;
    private boolean allPressureFlat = true;
    private boolean allSizeZero = true;

    public void detectEmulatedTouch(MotionEvent ev, ReportToDeviceInfoCallback callback) {
        if (ev == null) {
            return;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downTime = ev.getEventTime();
                moveCount = 0;
                allPressureFlat = true;
                allSizeZero = true;
                sample(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                moveCount++;
                sample(ev);
                break;
            case MotionEvent.ACTION_UP:
                sample(ev);
                report(ev, callback);
                break;
            default:
                break;
        }
    }

    private void sample(MotionEvent ev) {
        float pressure = ev.getPressure();
        if (pressure != 0f && pressure != 1f) {
            allPressureFlat = false;
        }
        if (ev.getSize() != 0f || ev.getTouchMajor() != 0f) {
            allSizeZero = false;
        }
    }

    private void report(MotionEvent ev, ReportToDeviceInfoCallback callback) {
        int deviceId = ev.getDeviceId();
        boolean noDevice = deviceId <= 0 || InputDevice.getDevice(deviceId) == null;
        boolean notTouchScreen = (ev.getSource() & InputDevice.SOURCE_TOUCHSCREEN) != InputDevice.SOURCE_TOUCHSCREEN;
        boolean notFinger = ev.getToolType(0) != MotionEvent.TOOL_TYPE_FINGER;
        int suspicious = 0;
        if (noDevice) suspicious++;
        if (notTouchScreen) suspicious++;
        if (notFinger) suspicious++;
        if (allSizeZero) suspicious++;
        if (allPressureFlat) suspicious++;
        int emulated = (noDevice || suspicious >= 3) ? 1 : 0;

        HashMap<String, Object> value = new HashMap<>();
        value.put("device_id", deviceId);
        value.put("source", ev.getSource());
        value.put("tool_type", ev.getToolType(0));
        value.put("pressure_flat", allPressureFlat);
        value.put("size_zero", allSizeZero);
        value.put("move_count", moveCount);
        value.put("duration", ev.getEventTime() - downTime);
        if (callback != null) {
            callback.report(emulated, value);
        }
    }
}
