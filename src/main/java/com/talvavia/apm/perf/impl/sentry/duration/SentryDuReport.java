/*
 * Duration reporting in Sentry: startTransaction stashes a transaction and returns its id,
 * startChildSpan opens a span under a stored span or under that transaction and keeps it by the
 * caller's key, and finishChildSpan removes the span by that key and finishes it.
 */
package com.talvavia.apm.perf.impl.sentry.duration;

import androidx.annotation.NonNull;

import com.talvavia.apm.perf.api.IPerfReport;
import com.talvavia.apm.perf.impl.sentry.AbsSentryReport;

import java.util.concurrent.ConcurrentHashMap;

import io.sentry.ISpan;
import io.sentry.ITransaction;
import io.sentry.Sentry;
import io.sentry.SpanStatus;

/**
 * Durations as Sentry transactions with child spans; spans are kept by the caller's key.
 */
public class SentryDuReport extends AbsSentryReport implements IPerfReport.ISentryDuReport {
    private final ConcurrentHashMap<String, ISpan> spans = new ConcurrentHashMap<>();

    @Override
    public String startTransaction(@NonNull String name, @NonNull String operate, @NonNull String description) {
        ITransaction transaction = Sentry.startTransaction(name, operate);
        transaction.setDescription(description);
        return stash(transaction);
    }

    @Override
    public IPerfReport.ISentryDuReport startChildSpan(@NonNull String transactionId, @NonNull String parentSpanId,
                                                       @NonNull String description, String key) {
        // A span stored under parentSpanId is used first; otherwise the transaction of
        // transactionId becomes the parent. With neither, or with a null key, no span starts.
        ISpan parent = spans.get(parentSpanId);
        if (parent == null) {
            parent = transactions.get(transactionId);
        }
        if (parent != null && key != null) {
            // The description serves as both the span's operation and its description; reusing a
            // key replaces the earlier span in the map.
            spans.put(key, parent.startChild(description, description));
        }
        return this;
    }

    @Override
    public IPerfReport.ISentryDuReport finishChildSpan(@NonNull String spanKey, String key) {
        ISpan span = spans.remove(spanKey);
        if (span != null && !span.isFinished()) {
            span.finish(SpanStatus.OK);
        }
        return this;
    }

    @Override
    public void reset() {
        super.reset();
        spans.clear();
    }
}
