/*
 * Keeps the logged-in session state in memory (barcode, user, session id and cookies) and checks
 * the session id against the server's validation endpoint with a Volley request. Activity resumes
 * trigger a check only if more than a minute has passed since the last one, while verifySession()
 * sends one whenever an id is set. A body that doesn't look like a session id, or a non-connection
 * error, clears the id and user, unless the id changed while the request was pending. logout
 * clears the same state and shows a toast.
 */
package com.selsanex.manager;

import android.content.Context;
import android.text.format.DateUtils;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selsanex.R;
import com.selsanex.api.BCUser;
import com.selsanex.settings.Constants;
import com.selsanex.utils.StringUtils;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.cookie.Cookie;

public class SessionManager
{
    /**
     * Socket timeout for validation requests; with zero retries below, this is the whole time a
     * check can take before the error listener runs.
     */
    private final static int TIMEOUT_IN_MS = 10 * 1000;
    
    private String barcode;
    private BCUser user;
    private String sessionId;
    private List<Cookie> cookies;
    
    /**
     * Start time of the last check in ms since the epoch; clearSession resets it to 0 so the next
     * resume check always runs.
     */
    private long lastSessionVerificationInMs = 0;
    /**
     * Set on every check, but the callbacks compare against their own final copy,
     * verifiedSessionId, not this field.
     */
    private String lastSessionVerificationId = null;
        
    public String getBarcode()
    {
        return barcode;
    }
    
    public void setBarcode(String barcode)
    {
        this.barcode = barcode;
    }
    
    public BCUser getUser()
    {
        return user;
    }
    
    public void setUser(BCUser user)
    {
        this.user = user;
    }
    
    public String getSessionId()
    {
        return sessionId;
    }
    
    public void setSessionId(String sessionId)
    {
        this.sessionId = sessionId;
    }

    /**
     * Example: last check at 1,000,000 ms and a resume at 1,050,000 gives 50,000, not above
     * 60,000, so nothing is sent; a resume at 1,070,000 sends a check and records 1,070,000.
     */
    public void verifySessionOnActivityResume() {

      if (StringUtils.isNullOrEmpty(getSessionId())) {
          return;
      }

      long timeNowInMs = new Date().getTime();
      if ((timeNowInMs - lastSessionVerificationInMs) > DateUtils.MINUTE_IN_MILLIS) {
          // The timestamp is stored before the request; verifySession(true) then leaves it alone.
          lastSessionVerificationInMs = timeNowInMs;
          verifySession(true);
      }
    }
    
    public void verifySession() {
        verifySession(false);
    }
    
    public void verifySession(boolean onActivityResume) {

        if (StringUtils.isNullOrEmpty(getSessionId())) {
            return;
        }
        // Explicit checks also restart the one-minute window, so a resume right after one does not
        // send a second request.
        if (!onActivityResume) {
            lastSessionVerificationInMs = new Date().getTime();
        }
        // Callbacks compare against the id this request checks and drop results for a session that
        // changed while the request was in flight.
        lastSessionVerificationId = getSessionId();
        final String verifiedSessionId = lastSessionVerificationId;

        String url = MessageFormat.format(Constants.VALIDATE_SESSION_URL, Constants.API_URL, lastSessionVerificationId);
        StringRequest request = new StringRequest(url,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // A body counts as valid only when wrapped in SessionId tags and containing a
                    // hyphen; a valid body changes nothing, any other body ends the session.
                    if (!response.startsWith("<SessionId>") ||
                        !response.endsWith("</SessionId>") ||
                        !response.contains("-")) {

                        //if sessionId was changed while request was in progress -
                        //the response no longer applies to the current session
                        if (!verifiedSessionId.equals(getSessionId())) {
                            return;
                        }
                        // The session is cleared for every invalid body; only the two recognised
                        // reason strings get a toast, other bodies end it silently.
                        clearSession();
                        Context context = ApplicationManager.getInstance().getContext();
                        if(response.contains("SESSION_TIMED_OUT")) {
                            Toast.makeText(context, R.string.session_expired, Toast.LENGTH_LONG).show();
                        } else if(response.contains("LOGGED_IN_BY_ANOTHER_SESSION")) {
                            Toast.makeText(context, R.string.logged_in_elsewhere, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                   //ignore connection related errors - and not terminate session on such errors
                   if (!verifiedSessionId.equals(getSessionId())) {
                       return;
                   }
                   Context context = ApplicationManager.getInstance().getContext();
                   // Timeouts, missing connectivity and network failures keep the session so being
                   // offline does not sign the user out; other errors, such as server errors,
                   // clear it.
                   if (isConnectionRelatedError(error)){
                       return;
                   }
                   clearSession();
                   Toast.makeText(context, R.string.session_verify_error, Toast.LENGTH_LONG).show();
                   
               }
            });
              // Zero retries means a single attempt; the backoff multiplier then has no effect.
              RetryPolicy policy = new DefaultRetryPolicy(TIMEOUT_IN_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
              request.setRetryPolicy(policy);
              ApplicationManager.getInstance().getRequestQueue().add(request);
    }
    
    private boolean isConnectionRelatedError(VolleyError error) {
        return (error instanceof TimeoutError || error instanceof NoConnectionError || error instanceof NetworkError);
    }
    
    /**
     * Barcode and cookies survive this; only the id, the user and the check timestamp are reset.
     */
    private void clearSession() {
        sessionId = null;
        user = null;
        lastSessionVerificationInMs = 0;
    }

    public void logout() 
    {
        clearSession();
        int duration = Toast.LENGTH_LONG;

        Context context = ApplicationManager.getInstance().getContext();
        String message = context.getString(R.string.signed_out_alert);
        
        Toast toast = Toast.makeText(context, message, duration);
        toast.show();
    }
    
    /**
     * Returns a string resource id for the first missing field, or -1 when both are filled;
     * whitespace-only input counts as empty. Both arguments must be non-null because trim() runs
     * before the emptiness test.
     */
    public int validateCredentials(String username, String password)
    {
        int message = -1;
        if(StringUtils.isNullOrEmpty(username.trim()) && StringUtils.isNullOrEmpty(password.trim()))
        {
            message = R.string.enter_credentials_message;
        }
        else if(StringUtils.isNullOrEmpty(username.trim()))
        {
            message = R.string.enter_username_message;
        }
        else if(StringUtils.isNullOrEmpty(password.trim()))
        {
            message = R.string.enter_pin_message;
        }
        return message;
    }

	public List<Cookie> getCookies() {
		return cookies;
	}

	public void setCookies(List<Cookie> cookies) {
		this.cookies = cookies;
	}
}
