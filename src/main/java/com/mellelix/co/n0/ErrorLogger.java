package com.mellelix.co.n0;

public final class ErrorLogger implements i.a.x0.g_2 {
    public static final ErrorLogger INSTANCE = new ErrorLogger();

    private ErrorLogger() {}

    @Override
    public final void a(Object value) throws Exception {
        // Goes to logError rather than forwardError; non-Throwable values throw
        // ClassCastException.
        ProviderSource.logError((Throwable) value);
    }
}
