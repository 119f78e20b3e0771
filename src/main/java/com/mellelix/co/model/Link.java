/*
 * Bean for one playable link; ProviderSource fills every field, and Gson writes it inside
 * MediaDataOnePlayer.links, so the field names become JSON keys.
 */
package com.mellelix.co.model;

/**
 * One playable link found by a link source. realSize is the size used to sort links; colorCode and
 * colorTwo are the text colours of the host and info lines. Written with Gson inside play.txt.
 */
public class Link {
    private String quality;
    private String url;
    /**
     * A double, not a byte count: ProviderSource gives all its links the same 1.5, so they sort
     * level with each other.
     */
    private double realSize;
    /**
     * Copied by ProviderSource from the host's ProviderModel referer, so it is null when the
     * config has none.
     */
    private String referer;
    private String host;
    private String infoTwo;
    /**
     * ARGB colour ints as android.graphics.Color gives them, for example Color.WHITE.
     */
    private int colorCode;
    private int colorTwo;

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public double getRealSize() {
        return realSize;
    }

    public void setRealSize(double realSize) {
        this.realSize = realSize;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getInfoTwo() {
        return infoTwo;
    }

    public void setInfoTwo(String infoTwo) {
        this.infoTwo = infoTwo;
    }

    public int getColorCode() {
        return colorCode;
    }

    public void setColorCode(int colorCode) {
        this.colorCode = colorCode;
    }

    public int getColorTwo() {
        return colorTwo;
    }

    public void setColorTwo(int colorTwo) {
        this.colorTwo = colorTwo;
    }
}
