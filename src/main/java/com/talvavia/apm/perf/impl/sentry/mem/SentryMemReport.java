/*
 * Starts a Sentry transaction with the given name, operation and description, sets the value as
 * its memory measurement and hands it back inside a SentrySyncReport.
 */
package com.talvavia.apm.perf.impl.sentry.mem;

import androidx.annotation.NonNull;

import com.talvavia.apm.perf.api.IPerfReport;
import com.talvavia.apm.perf.impl.ISyncReport;
import com.talvavia.apm.perf.impl.sentry.AbsSentryReport;
import com.talvavia.apm.perf.impl.sentry.SentrySyncReport;

import io.sentry.ITransaction;
import io.sentry.Sentry;

/**
 * A memory figure sent as the "memory" measurement of a Sentry transaction.
 */
public class SentryMemReport extends AbsSentryReport implements IPerfReport.ISentryMemReport {

    @Override
    public ISyncReport startTransaction(@NonNull String name, @NonNull String operate,
                                        @NonNull String description, @NonNull Number value) {
        // Callers must finish this transaction through the returned SentrySyncReport, because it
        // never enters the base class's id map.
        ITransaction transaction = Sentry.startTransaction(name, operate);
        transaction.setDescription(description);
        transaction.setMeasurement("memory", value);
        return new SentrySyncReport(transaction);
    }
}
