/*
 * Single shared RxJava consumer with no state that casts each value to Throwable and passes it to
 * the static ProviderSource.forwardError.
 */
package com.mellelix.co.n0;

public final class ThrowableForwarder implements io.reactivex.functions.Consumer {
    public static final ThrowableForwarder INSTANCE = new ThrowableForwarder();

    private ThrowableForwarder() {}

    @Override
    public final void accept(Object value) throws Exception {
        ProviderSource.forwardError((Throwable) value);
    }
}
