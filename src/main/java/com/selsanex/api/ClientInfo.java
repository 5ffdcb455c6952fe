/*
 * Holds the server's latest version string and whether an update is required; updateRequired is
 * false and latestVersion null until set.
 */
package com.selsanex.api;

/**
 * What the server says about this app version.
 */
public class ClientInfo extends BCObject {

    private String latestVersion;
    private boolean updateRequired;

    public String getLatestVersion() { return latestVersion; }
    public void setLatestVersion(String latestVersion) { this.latestVersion = latestVersion; }
    public boolean isUpdateRequired() { return updateRequired; }
    public void setUpdateRequired(boolean updateRequired) { this.updateRequired = updateRequired; }
}
