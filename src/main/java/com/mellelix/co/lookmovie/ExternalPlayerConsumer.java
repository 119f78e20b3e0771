package com.mellelix.co.lookmovie;

/**
 * Hands the external-player page of an episode to LookMovieResolver.resolveEpisode.
 */
public final class ExternalPlayerConsumer implements io.reactivex.functions.Consumer {
    private final LookMovieResolver resolver;
    private final String pageUrl;
    private final String cookies;

    public ExternalPlayerConsumer(LookMovieResolver resolver, String pageUrl, String cookies) {
        this.resolver = resolver;
        this.pageUrl = pageUrl;
        this.cookies = cookies;
    }

    @Override
    public final void accept(Object page) throws Exception {
        this.resolver.resolveEpisode(this.pageUrl, this.cookies, (String) page);
    }
}
