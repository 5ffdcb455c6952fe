package com.selsanex.api;

/**
 * A successful login: the session, the user and whether the web registration is still pending.
 */
public class BCLogin extends BCObject {

    private String sessionId;
    private BCUser user = new BCUser();
    private String barcode;
    private boolean webRegistrationPending;

    public String getSessionId() { return sessionId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
    public BCUser getUser() { return user; }
    public String getBarcode() { return barcode; }
    public void setBarcode(String barcode) { this.barcode = barcode; }
    public boolean isWebRegistrationPending() { return webRegistrationPending; }
    public void setWebRegistrationPending(boolean pending) { this.webRegistrationPending = pending; }
}
