/*
 * A retryWhen handler that resubscribes after a fixed delay for each error until a set number of
 * errors is reached, then passes the last error downstream.
 */
package com.talvavia.snake.rxjava;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.functions.Function;

import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;

public class FlowableRetryWithDelay implements Function<Flowable<Throwable>, Publisher<?>> {

    private final int maxRetries;
    private final int retryDelayMills;

    /**
     * Counts errors over the whole life of this instance and is never reset, so an instance reused
     * for another subscription starts from the earlier count.
     */
    private int retryCount;

    public FlowableRetryWithDelay(int maxRetries, int retryDelayMills) {
        this.maxRetries = maxRetries;
        this.retryDelayMills = retryDelayMills;
    }

    @Override
    public Publisher<?> apply(@NonNull Flowable<Throwable> flowable) throws Exception {
        return flowable.flatMap(new Function<Throwable, Publisher<?>>() {
            @Override
            public Publisher<?> apply(@NonNull Throwable throwable) throws Exception {
                // Pre-increment makes maxRetries the error count that stops retrying: with 3,
                // errors one and two each wait retryDelayMills and resubscribe, error three is
                // emitted, so at most two retries.
                if (++retryCount < maxRetries) {
                    return Flowable.timer(retryDelayMills, TimeUnit.MILLISECONDS);
                }
                return Flowable.error(throwable);
            }
        });
    }
}
