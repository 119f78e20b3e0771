package com.mellelix.co.lookmovie;

import retrofit2.Response;

/**
 * Watch page success callback that carries the relative page URL on to handleWatchPage.
 */
public final class SourceResponseConsumer implements io.reactivex.functions.Consumer {
    private final LookMovieResolver resolver;
    private final String pageUrl;

    public SourceResponseConsumer(LookMovieResolver resolver, String pageUrl) {
        this.resolver = resolver;
        this.pageUrl = pageUrl;
    }

    @Override // i.a.x0.g_2
    public final void accept(Object obj) throws Exception {
        resolver.handleWatchPage(pageUrl, (Response) obj);
    }
}
