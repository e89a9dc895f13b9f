/*
 * Checked exception that carries an optional message and has no constructor taking a cause.
 */
package com.talvavia.apm.exception;

public class LowMemException extends Exception {
    public LowMemException() {
        super();
    }

    public LowMemException(String message) {
        super(message);
    }
}
