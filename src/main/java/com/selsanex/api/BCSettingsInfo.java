package com.selsanex.api;

/**
 * The library's app settings (the analytics account the app reports to).
 */
public class BCSettingsInfo extends BCObject {

    private String analyticsId;

    public String getAnalyticsId() { return analyticsId; }
    public void setAnalyticsId(String analyticsId) { this.analyticsId = analyticsId; }
}
