package com.talvavia.download.core.internal.impl.exception;

/**
 * Failure of a download task or block.
 */
public class TaskException extends Exception {
    public TaskException(String message) {
        super(message);
    }

    public TaskException(Throwable cause) {
        super(cause);
    }
}
