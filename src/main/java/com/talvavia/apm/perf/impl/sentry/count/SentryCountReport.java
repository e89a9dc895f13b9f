/*
 * Starts a Sentry transaction with the given name, operation and description, records the value as
 * its count measurement and returns it wrapped in a SentrySyncReport.
 */
package com.talvavia.apm.perf.impl.sentry.count;

import androidx.annotation.NonNull;

import com.talvavia.apm.perf.api.IPerfReport;
import com.talvavia.apm.perf.impl.ISyncReport;
import com.talvavia.apm.perf.impl.sentry.AbsSentryReport;
import com.talvavia.apm.perf.impl.sentry.SentrySyncReport;

import io.sentry.ITransaction;
import io.sentry.Sentry;

/**
 * A count sent as the "count" measurement of a Sentry transaction.
 */
public class SentryCountReport extends AbsSentryReport implements IPerfReport.ISentryCountReport {

    @Override
    public ISyncReport startTransaction(@NonNull String name, @NonNull String operate,
                                        @NonNull String description, @NonNull Number value) {
        // The transaction is not stashed, so report and cancel by id from the base class never
        // reach it; it finishes only through the returned wrapper.
        ITransaction transaction = Sentry.startTransaction(name, operate);
        transaction.setDescription(description);
        transaction.setMeasurement("count", value);
        return new SentrySyncReport(transaction);
    }
}
