package com.mellelix.co.resolver;

import i.a.x0.g_2;

public final class ErrorHandler implements g_2 {
    public static final ErrorHandler INSTANCE = new ErrorHandler();
    @Override
    public final void a(Object throwable) throws Exception {
        // errors are ignored
    }

    private ErrorHandler() {
    }
}
