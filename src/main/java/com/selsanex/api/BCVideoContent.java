package com.selsanex.api;

/**
 * The video of a VIDEO user content.
 */
public class BCVideoContent {

    private String url;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
