package com.mellelix.co.lookmovie;

import o.t;

/**
 * Watch page success callback that carries the relative page URL on to handleWatchPage.
 */
public final class SourceResponseConsumer implements i.a.x0.g_2 {
    private final LookMovieResolver resolver;
    private final String pageUrl;

    public SourceResponseConsumer(LookMovieResolver resolver, String pageUrl) {
        this.resolver = resolver;
        this.pageUrl = pageUrl;
    }

    @Override // i.a.x0.g_2
    public final void a(Object obj) throws Exception {
        resolver.handleWatchPage(pageUrl, (t) obj);
    }
}
