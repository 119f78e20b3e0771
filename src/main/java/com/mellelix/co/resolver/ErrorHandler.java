package com.mellelix.co.resolver;

import io.reactivex.functions.Consumer;

public final class ErrorHandler implements Consumer {
    public static final ErrorHandler INSTANCE = new ErrorHandler();
    @Override
    public final void accept(Object throwable) throws Exception {
        // errors are ignored
    }

    private ErrorHandler() {
    }
}
