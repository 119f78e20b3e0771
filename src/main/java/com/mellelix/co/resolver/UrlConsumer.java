package com.mellelix.co.resolver;

import io.reactivex.functions.Consumer;

public final class UrlConsumer implements Consumer {
    private final LinkResolver resolver;
    private final String baseUrl;

    public UrlConsumer(LinkResolver resolver, String baseUrl) {
        this.resolver = resolver;
        this.baseUrl = baseUrl;
    }
    @Override
    public final void accept(Object page) throws Exception {
        this.resolver.parseDoodPage(this.baseUrl, (String)page);
    }
}
