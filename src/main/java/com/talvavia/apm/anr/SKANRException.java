package com.talvavia.apm.anr;

/**
 * Reported when the watched thread stops answering; carries that thread's stack.
 */
public class SKANRException extends RuntimeException {

    public SKANRException(String message, Thread thread) {
        super(message);
        if (thread != null) {
            setStackTrace(thread.getStackTrace());
        }
    }
}
