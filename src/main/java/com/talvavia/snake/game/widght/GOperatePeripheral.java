/*
 * Turns hardware controller input into the same direction-and-speed callbacks that the on-screen
 * controls send through IOperateHandler. D-pad motion events map to fixed angles. Joystick motion
 * is turned into an angle from its stick or hat axes. Both paths store the result in direction and
 * forward it with the current speed flag. Key events for button A toggle isSpeed and resend the
 * last stored direction. A direction of -1 means no direction; otherwise it is an angle in radians
 * measured counterclockwise from the positive x axis.
 */
package com.talvavia.snake.game.widght;

import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.talvavia.snake.game.caculate.MathUtils;

public final class GOperatePeripheral {

    /**
     * Direction codes returned by getDirectionPressed, where -1 stands for none.
     */
    static final int UP = 0;
    static final int LEFT = 1;
    static final int RIGHT = 2;
    static final int DOWN = 3;
    static final int CENTER = 4;

    private int directionPressed = -1; // initialized to -1

    private IOperateHandler operateHandler;

    /**
     * Last computed angle, kept between events so a button A press can resend it; -1 means no
     * direction.
     */
    private double direction = -1;
    /**
     * True while button A is held, and sent with every direction update.
     */
    private boolean isSpeed = false;

    public GOperatePeripheral(IOperateHandler handler) {
        this.operateHandler = handler;
    }

    /**
     * Reads the current axis value when historyPos is negative, or a batched historical sample
     * otherwise. It returns 0 when the device lacks the axis or the value lies inside the flat
     * dead zone. Example: with flat 0.1, a reading of 0.05 gives 0 and -0.4 gives -0.4.
     */
    private static float getCenteredAxis(MotionEvent event, InputDevice device, int axis, int historyPos) {
        InputDevice.MotionRange range = device.getMotionRange(axis, event.getSource());
        if (range != null) {// A joystick at rest does not always report an absolute position of (0,0). Use the getFlat() method to determine the range of values bounding the joystick axis center.
            final float flat = range.getFlat();
            final float value = historyPos < 0 ? event.getAxisValue(axis) : event.getHistoricalAxisValue(axis, historyPos);

            // Ignore axis values that are within the 'flat' region of the joystick axis center.
            if (Math.abs(value) > flat) {
                return value;
            }
        }
        return 0;
    }

    /**
     * Returns the D-pad direction for a hat-axis motion or a D-pad key event, or -1 if the source
     * is not a D-pad. directionPressed is a field, so an event that matches no branch returns the
     * value stored by an earlier event. A hat motion with both axes at 0 is such an event.
     */
    private int getDirectionPressed(InputEvent event) {
        if (!isDpadDevice(event)) {
            return -1;
        }

        if (event instanceof MotionEvent) {
            MotionEvent motionEvent = (MotionEvent) event;
            float xaxis = motionEvent.getAxisValue(MotionEvent.AXIS_HAT_X);
            float yaxis = motionEvent.getAxisValue(MotionEvent.AXIS_HAT_Y);

            // Float.compare needs exactly -1 or 1, and X is tested before Y, so a diagonal hat
            // reading resolves to LEFT or RIGHT.
            if (Float.compare(xaxis, -1.0f) == 0) {
                directionPressed = LEFT;
            } else if (Float.compare(xaxis, 1.0f) == 0) {
                directionPressed = RIGHT;
            } else if (Float.compare(yaxis, -1.0f) == 0) {
                directionPressed = UP;
            } else if (Float.compare(yaxis, 1.0f) == 0) {
                directionPressed = DOWN;
            }
        } else if (event instanceof KeyEvent) {
            KeyEvent keyEvent = (KeyEvent) event;

            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                directionPressed = LEFT;
            } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                directionPressed = RIGHT;
            } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                directionPressed = UP;
            } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                directionPressed = DOWN;
            } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                directionPressed = CENTER;
            }
        }

        return directionPressed;
    }

    /**
     * For each axis it tries the left stick, then the hat, then the right stick, moving on only
     * when the earlier one reads 0, and stores the angle of the resulting vector in direction.
     */
    private void processJoystickInput(MotionEvent event, int historyPos) {
        InputDevice inputDevice = event.getDevice();

        // Calculate the horizontal distance to move by using the input value from
        // one of these physical controls: the left control stick, hat axis, or the right control stick.
        float radioX = getCenteredAxis(event, inputDevice, MotionEvent.AXIS_X, historyPos);
        if (radioX == 0) {
            radioX = getCenteredAxis(event, inputDevice, MotionEvent.AXIS_HAT_X, historyPos);
        }
        if (radioX == 0) {
            radioX = getCenteredAxis(event, inputDevice, MotionEvent.AXIS_Z, historyPos);
        }

        // Calculate the vertical distance to move by using the input value from
        // one of these physical controls: the left control stick, hat switch, or the right control stick.
        float radioY = getCenteredAxis(event, inputDevice, MotionEvent.AXIS_Y, historyPos);
        if (radioY == 0) {
            radioY = getCenteredAxis(event, inputDevice, MotionEvent.AXIS_HAT_Y, historyPos);
        }
        if (radioY == 0) {
            radioY = getCenteredAxis(event, inputDevice, MotionEvent.AXIS_RZ, historyPos);
        }
        // Joystick Y grows downward, so it is negated to make up positive for the angle.
        radioY = -radioY;

        // acos only yields 0..π, so a negative Y is mirrored to 2π minus the angle. Example: a
        // stick pushed straight down gives radioY -1 after negation, acos(0) = π/2, then 2π - π/2
        // = 3π/2. With both axes at 0 the quotient inside getVectorRadians is 0/0, so direction
        // becomes NaN.
        float cosTheta = (float) GOperateView.getVectorRadians(radioX,radioY, 1, 0);
        if (radioY < 0) {
            cosTheta = (float) (2f * Math.PI - cosTheta);
        }
        direction = cosTheta;
    }

    /**
     * Resets direction to -1 first so each event reports fresh state. D-pad sources are checked
     * before joystick ones, so an event whose source has both bits takes the D-pad branch.
     */
    public boolean onGenericMotionEvent(MotionEvent event) {
        direction = -1;
        if (isDpadDevice(event)) {
            int press = getDirectionPressed(event);
            switch (press) {
                case LEFT:
                    direction = MathUtils.PI;
                    break;
                case RIGHT:
                    direction = 0;
                    break;
                case UP:
                    direction = MathUtils.PI_Half;
                    break;
                case DOWN:
                    direction = MathUtils.PI_6_4;
                    break;
                case CENTER:
                    direction = -1;
                    break;
                // An unrecognised value such as -1 returns false and skips the handler call.
                default:
                    return false;
            }
            operateHandler.onOperateAction(direction, isSpeed);
            return true;
        } else if (isGameJoystick(event) && event.getAction() == MotionEvent.ACTION_MOVE) {
            processJoystickInput(event, -1);
            operateHandler.onOperateAction(direction, isSpeed);
            return true;
        }
        return false;
    }

    /**
     * Consumes every key from a D-pad, joystick or gamepad source, but only button A changes
     * speed. The callback carries the stored direction, so a speed change keeps the current
     * steering.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isDpadDevice(event)) {
            if (keyCode == KeyEvent.KEYCODE_BUTTON_A) {
                isSpeed = true;
                operateHandler.onOperateAction(direction, true);
            }
            return true;
        } else if (isGameJoystick(event) || isGamePadDevice(event)) {
            if (keyCode == KeyEvent.KEYCODE_BUTTON_A) {
                isSpeed = true;
                operateHandler.onOperateAction(direction, true);
            }
            return true;
        }
        return false;
    }

    /**
     * Mirror of onKeyDown: releasing button A clears isSpeed and reports the stored direction with
     * speed off.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (isDpadDevice(event)) {
            if (keyCode == KeyEvent.KEYCODE_BUTTON_A) {
                isSpeed = false;
                operateHandler.onOperateAction(direction, false);
            }
            return true;
        } else if (isGameJoystick(event) || isGamePadDevice(event)) {
            if (keyCode == KeyEvent.KEYCODE_BUTTON_A) {
                isSpeed = false;
                operateHandler.onOperateAction(direction, false);
            }
            return true;
        }
        return false;
    }

    /**
     * Each of these three tests needs every bit of the source class to be set in the event source,
     * not just an overlap.
     */
    public static boolean isDpadDevice(InputEvent event) {
        return (event.getSource() & InputDevice.SOURCE_DPAD) == InputDevice.SOURCE_DPAD;
    }

    public static boolean isGameJoystick(InputEvent event) {
        return (event.getSource() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK;
    }

    public static boolean isGamePadDevice(InputEvent event) {
        return (event.getSource() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD;
    }
}
