/*
 * Callback that LoginTask runs after a login succeeds and the session is stored.
 */
package com.selsanex.listeners;

public interface OnLoggedInListener
{
    void onLoggedIn();
}
