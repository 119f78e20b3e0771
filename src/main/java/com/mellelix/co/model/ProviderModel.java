/*
 * Read-only settings bean with no setters: Gson fills the three fields by reflection, and a key
 * missing from the JSON leaves its field null.
 */
package com.mellelix.co.model;

/**
 * Settings of one link provider, read with Gson from the config JSON stored in prefs ("sbplay",
 * "mixdrop", "upstream"). header has the form "Name:Value".
 */
public class ProviderModel {
    private String domain;
    private String header;
    private String referer;

    public String getDomain() {
        return domain;
    }

    public String getHeader() {
        return header;
    }

    public String getReferer() {
        return referer;
    }
}
