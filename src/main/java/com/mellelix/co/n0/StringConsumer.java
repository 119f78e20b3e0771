/*
 * RxJava consumer that casts each emitted value to String and passes it to the target's
 * onStringResult.
 */
package com.mellelix.co.n0;

public final class StringConsumer implements io.reactivex.functions.Consumer {
    private final ProviderSource target;

    public StringConsumer(ProviderSource target) {
        this.target = target;
    }

    @Override
    public final void accept(Object value) throws Exception {
        // A non-null value of another type throws ClassCastException here.
        target.onStringResult((String) value);
    }
}
