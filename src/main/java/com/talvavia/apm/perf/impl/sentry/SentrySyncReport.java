/*
 * Wraps one already-started Sentry transaction: the addLabel overloads attach string values as
 * tags and int, long, double and boolean values as transaction data, and report finishes the
 * transaction with OK status.
 */
package com.talvavia.apm.perf.impl.sentry;

import com.talvavia.apm.perf.impl.ISyncReport;

import io.sentry.ITransaction;
import io.sentry.SpanStatus;

/**
 * One Sentry transaction carrying a measured value; labels become tags (strings) or data.
 */
public class SentrySyncReport implements ISyncReport {
    private final ITransaction transaction;

    public SentrySyncReport(ITransaction transaction) {
        this.transaction = transaction;
    }

    @Override
    public ISyncReport addLabel(String key, String value) {
        transaction.setTag(key, value);
        return this;
    }

    @Override
    public ISyncReport addLabel(String key, int value) {
        return data(key, value);
    }

    @Override
    public ISyncReport addLabel(String key, double value) {
        return data(key, value);
    }

    @Override
    public ISyncReport addLabel(String key, long value) {
        return data(key, value);
    }

    @Override
    public ISyncReport addLabel(String key, boolean value) {
        return data(key, value);
    }

    private ISyncReport data(String key, Object value) {
        transaction.setData(key, value);
        return this;
    }

    @Override
    public void report(boolean addBizPressure) {
        // With biz pressure, the transaction is tagged biz_pressure=true before it is finished.
        if (addBizPressure) {
            transaction.setTag("biz_pressure", "true");
        }
        report();
    }

    @Override
    public void report() {
        // The isFinished check turns every report call after the first into a no-op.
        if (!transaction.isFinished()) {
            transaction.finish(SpanStatus.OK);
        }
    }
}
