package com.mellelix.co.n0;

public final class StringConsumer implements i.a.x0.g_2 {
    private final ProviderSource target;

    public StringConsumer(ProviderSource target) {
        this.target = target;
    }

    @Override
    public final void a(Object value) throws Exception {
        // Non-String values throw ClassCastException; null passes through unchanged.
        target.onStringResult((String) value);
    }
}
