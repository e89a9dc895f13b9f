/*
 * Chainable builder for one open transaction: each addLabel returns a builder to chain on, and
 * report() ends the chain.
 */
package com.talvavia.apm.perf.impl;

public interface ISyncReport {

    ISyncReport addLabel(String key, String value);

    ISyncReport addLabel(String key, int value);

    ISyncReport addLabel(String key, double value);

    ISyncReport addLabel(String key, long value);

    ISyncReport addLabel(String key, boolean value);

    void report(boolean addBizPressure);

    void report();

}
