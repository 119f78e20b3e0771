package com.mellelix.co.callbacks;

import i.a.x0.g_2;

public final class ErrorConsumer implements g_2 {
    /**
     * Stateless, so one shared instance serves every caller; the private constructor prevents
     * others.
     */
    public static final ErrorConsumer INSTANCE = new ErrorConsumer();

    private ErrorConsumer() {
    }

    @Override
    public final void a(Object obj) throws Exception {
        RequestHandler.handleError((Throwable) obj);
    }
}
