/*
 * Abstract checked exception with the four usual Exception constructors. Each subclass must also
 * return a non-null package name and class name.
 */
package com.talvavia.apm.exception;

import org.jetbrains.annotations.NotNull;

public abstract class IExceptionWrapper extends Exception {
    public IExceptionWrapper() {
        super();
    }

    public IExceptionWrapper(String message) {
        super(message);
    }

    public IExceptionWrapper(String message, Throwable cause) {
        super(message, cause);
    }

    public IExceptionWrapper(Throwable cause) {
        super(cause);
    }

    @NotNull
    public abstract String getPackageName();

    @NotNull
    public abstract String getClassName();
}
