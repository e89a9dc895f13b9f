/*
 * Netty logger factory that builds SKNettyLogger instances. Each new logger copies the factory's
 * threshold (WARN by default) when it is created, so setLogLevel here affects only loggers created
 * afterwards.
 */
package io.netty.log;

import io.netty.util.internal.logging.InternalLogLevel;
import io.netty.util.internal.logging.InternalLogger;
import io.netty.util.internal.logging.InternalLoggerFactory;

public class SKNettyLoggerFactory extends InternalLoggerFactory {

    private volatile InternalLogLevel logLevel = InternalLogLevel.WARN;

    @Override
    protected InternalLogger newInstance(String s) {
        SKNettyLogger logger = new SKNettyLogger(s);
        // Overrides the logger's own TRACE default with the factory threshold current at this
        // moment.
        logger.setLogLevel(logLevel);
        return logger;
    }

    public void setLogLevel(final InternalLogLevel logLevel) {
        this.logLevel = logLevel;
    }
}
