/*
 * RxJava consumer that pairs each emitted JsonElement with the ProviderModel fixed at construction
 * and passes both to the target's onProviderResult.
 */
package com.mellelix.co.n0;

import com.mellelix.co.model.ProviderModel;

import com.google.gson.JsonElement;

public final class ProviderModelConsumer implements io.reactivex.functions.Consumer {
    private final ProviderSource target;
    /**
     * Sent unchanged alongside every result this consumer receives.
     */
    private final ProviderModel provider;

    public ProviderModelConsumer(ProviderSource target, ProviderModel provider) {
        this.target = target;
        this.provider = provider;
    }

    @Override
    public final void accept(Object value) throws Exception {
        // Unchecked cast: a value that is not a JsonElement throws ClassCastException.
        target.onProviderResult(provider, (JsonElement) value);
    }
}
