/*
 * Supplies the handler for RxJava's retryWhen: each error of the chain becomes either a delay
 * timer, whose tick makes retryWhen resubscribe the source, or an error again, which ends the
 * chain.
 */
package com.mellelix.co.network;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * For retryWhen: resubscribes after delayMillis, up to maxRetries times, then passes the last
 * error on. The count starts again for every subscription of the chain.
 */
public class RetryPolicy implements Function<Observable<Throwable>, ObservableSource<?>> {
    private final int maxRetries;
    private final int delayMillis;

    public RetryPolicy(int maxRetries, int delayMillis) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> errors) {
        return errors.flatMap(new Function<Throwable, ObservableSource<?>>() {
            private int retryCount = 0;

            @Override
            public ObservableSource<?> apply(Throwable throwable) {
                // With maxRetries 2, the first two errors each wait delayMillis and retry, and the
                // third is passed on; with 0 or less, the first error is passed on at once.
                if (retryCount < maxRetries) {
                    retryCount++;
                    return Observable.timer(delayMillis, TimeUnit.MILLISECONDS);
                }
                return Observable.error(throwable);
            }
        });
    }
}
