package com.mellelix.co.n0;

import com.mellelix.co.model.ProviderModel;

import f.c.d.l_2;

public final class ProviderModelConsumer implements i.a.x0.g_2 {
    private final ProviderSource target;
    private final ProviderModel provider;

    public ProviderModelConsumer(ProviderSource target, ProviderModel provider) {
        this.target = target;
        // The provider is fixed at construction and passed with every value this instance
        // receives.
        this.provider = provider;
    }

    @Override
    public final void a(Object value) throws Exception {
        // Unchecked cast: a value that is not an l_2 throws ClassCastException.
        target.onProviderResult(provider, (l_2) value);
    }
}
