/*
 * Single shared RxJava consumer with no state that casts each received value to Throwable and
 * hands it to ProviderSource.logError.
 */
package com.mellelix.co.n0;

public final class ErrorLogger implements io.reactivex.functions.Consumer {
    public static final ErrorLogger INSTANCE = new ErrorLogger();

    private ErrorLogger() {}

    @Override
    public final void accept(Object value) throws Exception {
        ProviderSource.logError((Throwable) value);
    }
}
