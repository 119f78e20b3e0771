package com.mellelix.co.resolver;

import i.a.x0.g_2;

public final class UrlConsumer implements g_2 {
    private final LinkResolver resolver;
    private final String baseUrl;

    public UrlConsumer(LinkResolver resolver, String baseUrl) {
        this.resolver = resolver;
        this.baseUrl = baseUrl;
    }
    @Override
    public final void a(Object page) throws Exception {
        this.resolver.parseDoodPage(this.baseUrl, (String)page);
    }
}
