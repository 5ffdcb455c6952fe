/*
 * Runs BCApi.login in doInBackground and settles the outcome in onPostExecute on the main thread,
 * by the result's type. A BCException shows its formatted message, a BCLogin is stored in the
 * SessionManager, and anything else, including null after a thrown failure, goes to the activity's
 * error display. The error field carries a thrown exception from the background step to
 * onPostExecute, which AsyncTask runs after doInBackground returns.
 */
package com.selsanex.async;

import android.os.AsyncTask;

import com.selsanex.api.BCApi;
import com.selsanex.api.BCException;
import com.selsanex.api.BCLogin;
import com.selsanex.api.BCObject;
import com.selsanex.listeners.OnLoggedInListener;
import com.selsanex.manager.ApplicationManager;
import com.selsanex.manager.PreferenceManager;
import com.selsanex.manager.SessionManager;
import com.selsanex.utils.LogUtils;
import com.selsanex.view.DefaultMenuActivity;
import com.selsanex.view.discover.UserRegistrationActivity;

/**
 * Logs in off the main thread. The caller shows the progress before execute(); this task dismisses
 * it. On success the session is kept, the credentials are remembered only with remember-me, a
 * pending web registration opens UserRegistrationActivity, and the listener is told.
 */
public class LoginTask extends AsyncTask<Void, Void, BCObject>
{
    private final String username;
    private final String pin;
    private final DefaultMenuActivity activity;
    private final boolean rememberMe;
    private final OnLoggedInListener listener;
    private Exception error;

    public LoginTask(String username, String pin, DefaultMenuActivity activity, boolean rememberMe,
            OnLoggedInListener listener)
    {
        this.username = username;
        this.pin = pin;
        this.activity = activity;
        this.rememberMe = rememberMe;
        this.listener = listener;
    }

    @Override
    protected BCObject doInBackground(Void... params)
    {
        try {
            // A BCException can come back here as the result rather than be thrown; onPostExecute
            // tells it apart from a BCLogin.
            return new BCApi().login(username, pin);
        } catch (Exception e) {
            LogUtils.d("login", e);
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(BCObject result)
    {
        // The progress is dismissed first on every path, so it never outlives the task.
        activity.dismissProgress();
        if (result instanceof BCException) {
            activity.showOkDialog(((BCException) result).getFormattedMessage());
        } else if (result instanceof BCLogin) {
            BCLogin login = (BCLogin) result;
            SessionManager sessionManager = ApplicationManager.getInstance().getSessionManager();
            // The session is stored before the registration screen starts and before the listener
            // runs, so both see the user as logged in.
            sessionManager.setSessionId(login.getSessionId());
            sessionManager.setUser(login.getUser());
            sessionManager.setBarcode(login.getBarcode());
            // Without remember-me, credentials saved by an earlier login are left as they are.
            if (rememberMe) {
                PreferenceManager preferenceManager = new PreferenceManager(activity);
                preferenceManager.putValue(PreferenceManager.USERNAME, username);
                preferenceManager.putValue(PreferenceManager.PASSWORD, pin);
            }
            if (login.isWebRegistrationPending()) {
                // LoginData reaches the new screen as NavigationManager's shared object; the
                // listener below is still called.
                ApplicationManager.getInstance().getNavigationManager()
                        .startActivity(activity, UserRegistrationActivity.class, new LoginData(username, pin));
            }
            if (listener != null) {
                listener.onLoggedIn();
            }
        } else {
            activity.setError(error);
            activity.showError();
        }
    }

    /**
     * What UserRegistrationActivity needs to log the user in on the web page.
     */
    public static class LoginData
    {
        public final String username;
        public final String pin;

        public LoginData(String username, String pin)
        {
            this.username = username;
            this.pin = pin;
        }
    }
}
