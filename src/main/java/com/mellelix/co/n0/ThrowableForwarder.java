package com.mellelix.co.n0;

public final class ThrowableForwarder implements i.a.x0.g_2 {
    /**
     * Holds no state, so one shared instance suffices; the constructor is private.
     */
    public static final ThrowableForwarder INSTANCE = new ThrowableForwarder();

    private ThrowableForwarder() {}

    @Override
    public final void a(Object value) throws Exception {
        ProviderSource.forwardError((Throwable) value);
    }
}
