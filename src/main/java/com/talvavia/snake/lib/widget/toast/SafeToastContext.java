/*
 * Wraps a context so that the window service reached through getApplicationContext() is a
 * WindowManager proxy. The proxy's addView logs failures through CrashLog instead of throwing.
 * Every other service and call passes through to the base.
 */
package com.talvavia.snake.lib.widget.toast;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.talvavia.snake.lib.crashlog.CrashLog;

public class SafeToastContext extends ContextWrapper {

    public SafeToastContext(Context base) {
        super(base);
    }

    @Override
    public Context getApplicationContext() {
        // Builds a fresh wrapper over the base context on each call. Only the WINDOW_SERVICE
        // lookup is replaced; other names fall through to the normal lookup.
        return new ContextWrapper(getBaseContext()) {
            @Override
            public Object getSystemService(String name) {
                if (Context.WINDOW_SERVICE.equals(name)) {
                    //noinspection ConstantConditions
                    return new ToastWindowManager((WindowManager) super.getSystemService(name));
                }
                return super.getSystemService(name);
            }
        };
    }

    private static class ToastWindowManager implements WindowManager {
        private WindowManager wrapper;

        public ToastWindowManager(WindowManager wrapper) {
            this.wrapper = wrapper;
        }

        /**
         * Hidden in the SDK but abstract in the framework's WindowManager; passed on unchanged.
         */
        public android.graphics.Region getCurrentImeTouchRegion() {
            return wrapper.getCurrentImeTouchRegion();
        }

        @Override
        public void requestAppKeyboardShortcuts(KeyboardShortcutsReceiver receiver, int deviceId) {
            wrapper.requestAppKeyboardShortcuts(receiver, deviceId);
        }

        @Override
        public void addView(View view, ViewGroup.LayoutParams layoutParams) {
            // A BadTokenException, or any other Throwable, from adding the view is logged and
            // swallowed, so the caller returns normally.
            try {
                wrapper.addView(view, layoutParams);
            } catch (BadTokenException e) {
                CrashLog.logException(e);
            } catch (Throwable throwable) {
                CrashLog.logException(throwable);
            }
        }

        @Override
        public Display getDefaultDisplay() {
            return wrapper.getDefaultDisplay();
        }

        @Override
        public void removeView(View view) {
            // removeView and updateViewLayout are not wrapped, so their exceptions still reach the
            // caller.
            wrapper.removeView(view);
        }

        @Override
        public void removeViewImmediate(View view) {
            wrapper.removeViewImmediate(view);
        }

        @Override
        public void updateViewLayout(View view, ViewGroup.LayoutParams layoutParams) {
            wrapper.updateViewLayout(view, layoutParams);
        }
    }
}
