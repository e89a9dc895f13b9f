/*
 * Shared base of the Sentry reports: subclasses start a transaction and stash it under its event
 * id, and report or cancel with that id removes it from the map and finishes it with OK or
 * CANCELLED status.
 */
package com.talvavia.apm.perf.impl.sentry;

import androidx.annotation.NonNull;

import com.talvavia.apm.perf.api.IPerfReport;

import java.util.concurrent.ConcurrentHashMap;

import io.sentry.ITransaction;
import io.sentry.SpanStatus;

/**
 * Open Sentry transactions by id: report finishes one, cancel finishes it as cancelled.
 */
public abstract class AbsSentryReport implements IPerfReport.IReport {
    protected final ConcurrentHashMap<String, ITransaction> transactions = new ConcurrentHashMap<>();

    protected String stash(ITransaction transaction) {
        String id = transaction.getEventId().toString();
        transactions.put(id, transaction);
        return id;
    }

    @Override
    public void reset() {
        // Clearing drops the open transactions from the map without finishing them.
        transactions.clear();
    }

    @Override
    public void report(@NonNull String transactionId) {
        report(transactionId, false);
    }

    @Override
    public void report(@NonNull String transactionId, boolean addBizPressure) {
        // Removing before finishing makes a second report or cancel with the same id a no-op; the
        // isFinished check skips transactions that are already finished.
        ITransaction transaction = transactions.remove(transactionId);
        if (transaction != null && !transaction.isFinished()) {
            if (addBizPressure) {
                transaction.setTag("biz_pressure", "true");
            }
            transaction.finish(SpanStatus.OK);
        }
    }

    @Override
    public void cancel(@NonNull String transactionId) {
        ITransaction transaction = transactions.remove(transactionId);
        if (transaction != null && !transaction.isFinished()) {
            transaction.finish(SpanStatus.CANCELLED);
        }
    }
}
