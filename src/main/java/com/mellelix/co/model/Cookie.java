package com.mellelix.co.model;

/**
 * A site cookie: the cookie header value, the domain it belongs to and the user agent that got it.
 */
public class Cookie {
    private String cookie;
    private String domain;
    private String userAgent;

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
