/*
 * Success callback for the watch-page request; it keeps the resolver and the relative page href it
 * was created with, and passes each response with that href to handleWatchPage.
 */
package com.mellelix.co.lookmovie;

import retrofit2.Response;

public final class SourceResponseConsumer implements io.reactivex.functions.Consumer {
    private final LookMovieResolver resolver;
    private final String pageUrl;

    public SourceResponseConsumer(LookMovieResolver resolver, String pageUrl) {
        this.resolver = resolver;
        this.pageUrl = pageUrl;
    }

    @Override
    public final void accept(Object response) throws Exception {
        resolver.handleWatchPage(pageUrl, (Response) response);
    }
}
