/*
 * Tests SessionManager's credential checks and how it handles the replies to session checks. The
 * shared request queue is stopped so no check reaches the network. checks collects the queued
 * requests and reply hands one a body as Volley would, so each test decides every outcome itself.
 */
package com.selsanex.manager;

import static org.junit.Assert.*;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.selsanex.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    private final SessionManager session = new SessionManager();

    private static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    /** Session checks queued so far; the queue is stopped so that only the test answers them. */
    private static List<Request<?>> checks() {
        List<Request<?>> requests = new ArrayList<>();
        RequestQueue queue = ApplicationManager.getInstance().getRequestQueue();
        queue.stop();
        // The filter adds each queued request to the list and, because add returns true, answers
        // false, so nothing is cancelled. The requests stay queued, and later calls count them
        // again.
        queue.cancelAll((RequestQueue.RequestFilter) r -> !requests.add(r));
        return requests;
    }

    private static void reply(Request<?> request, String body) throws Exception {
        // deliverResponse is protected, so reflection calls it with the body. The request must be
        // a StringRequest or a subclass of it.
        Method deliver = StringRequest.class.getDeclaredMethod("deliverResponse", String.class);
        deliver.setAccessible(true);
        deliver.invoke(request, body);
    }

    @Test
    public void credentialsNameWhatIsMissing() {
        assertEquals(R.string.enter_credentials_message, session.validateCredentials(" ", ""));
        assertEquals(R.string.enter_username_message, session.validateCredentials("  ", "1234"));
        assertEquals(R.string.enter_pin_message, session.validateCredentials("alice", " "));
        // -1 means valid. Blank fields count as missing, while a PIN with a space inside it is
        // accepted.
        assertEquals(-1, session.validateCredentials("alice", "pin 5678"));
    }

    @Test
    public void repliesThatEndOrKeepTheSession() throws Exception {
        // Stops the queue before the check is made.
        checks();
        session.setSessionId("1-a");
        session.verifySession();
        Request<?> check = checks().get(0);
        // Timeouts and lost connections neither end the session nor show a toast, as the asserts
        // below confirm.
        check.deliverError(new TimeoutError());
        check.deliverError(new NoConnectionError());
        reply(check, "<SessionId>1-a</SessionId>");
        assertEquals("1-a", session.getSessionId());
        assertEquals(0, ShadowToast.shownToastCount());
        // A reply carrying another id ends the session without a toast.
        reply(check, "<SessionId>1a</SessionId>");
        assertNull(session.getSessionId());
        assertEquals(0, ShadowToast.shownToastCount());
        session.setSessionId("1-a");
        reply(check, "<Exception><Message>LOGGED_IN_BY_ANOTHER_SESSION</Message></Exception>");
        assertNull(session.getSessionId());
        assertEquals(text(R.string.logged_in_elsewhere), ShadowToast.getTextOfLatestToast());
        session.setSessionId("1-a");
        reply(check, "<Exception><Message>SESSION_TIMED_OUT</Message></Exception>");
        assertEquals(text(R.string.session_expired), ShadowToast.getTextOfLatestToast());
        session.setSessionId("1-a");
        // A server error ends the session and shows the verify-error toast.
        check.deliverError(new ServerError());
        assertNull(session.getSessionId());
        assertEquals(text(R.string.session_verify_error), ShadowToast.getTextOfLatestToast());
        // Once the id has changed, replies to the check made for 1-a leave the new session alone.
        session.setSessionId("1-b");
        reply(check, "<Exception><Message>SESSION_TIMED_OUT</Message></Exception>");
        check.deliverError(new ServerError());
        assertEquals("1-b", session.getSessionId());
    }

    @Test
    public void resumeChecksAtMostOncePerMinute() throws Exception {
        session.verifySessionOnActivityResume();
        assertEquals(0, checks().size());
        session.setSessionId("1-a");
        session.verifySessionOnActivityResume();
        session.verifySessionOnActivityResume();
        // Two resumes in a row queue only one check.
        assertEquals(1, checks().size());
        session.verifySession();
        session.verifySessionOnActivityResume();
        // An explicit check is queued regardless, and the resume right after it adds none, so the
        // running count grows by one.
        assertEquals(2, checks().size());
        checks().get(1).deliverError(new ServerError());
        session.setSessionId("1-b");
        session.verifySessionOnActivityResume();
        // After that check failed and a new id was set, the next resume checks again.
        assertEquals(3, checks().size());
    }
}
