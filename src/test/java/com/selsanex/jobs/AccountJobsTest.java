/*
 * Drives the account screens under Robolectric: login settings, the More menu, the checked-out
 * list with single and bulk renewals, and the rows BibsListAdapter draws for holds, loans,
 * returned items and shelves. Every test shares the SessionManager held by the ApplicationManager
 * singleton, so what a screen stores there can be asserted directly. Catalog state is reset before
 * each test, and a test that needs a session logs in through BCApi first. Screen starts are
 * asynchronous, so next waits for the started Intent and then builds the target activity from it.
 */
package com.selsanex.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selsanex.AppTestSupport;
import com.selsanex.R;
import com.selsanex.adapter.BibsListAdapter;
import com.selsanex.api.*;
import com.selsanex.manager.ApplicationManager;
import com.selsanex.manager.PreferenceManager;
import com.selsanex.manager.SessionManager;
import com.selsanex.view.borrowing.BorrowingActivity;
import com.selsanex.view.discover.UserRegistrationActivity;
import com.selsanex.view.more.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import catalog.CatalogServer;

import java.text.SimpleDateFormat;
import java.util.List;

/** Login, the More menu, checked out and renewals, list rows of account items. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * This is the same SessionManager the screens read and write, so asserts on it observe the
     * screens' effect.
     */
    private final SessionManager session = ApplicationManager.getInstance().getSessionManager();

    @Before
    public void catalog() throws Exception {
        // Runs before every test; the logins, renewals and holds below change catalog state, so
        // each test starts again from freshCatalog.
        AppTestSupport.freshCatalog();
    }

    /**
     * Waits until the shadow records a started activity, then consumes that Intent, so a later
     * call sees the following start. It asserts the target class and builds the activity through
     * setup with the Intent, so any extras reach the new screen.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        AppTestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Builds a new login settings screen and types the given username or barcode and PIN into its
     * fields.
     */
    private static MoreLoginSettingsActivity settings(String user, String pin) {
        MoreLoginSettingsActivity screen = Robolectric.buildActivity(MoreLoginSettingsActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.username_barcode)).setText(user);
        ((EditText) screen.findViewById(R.id.pin)).setText(pin);
        return screen;
    }

    /** Logs in as LoginTask does and fills the SessionManager the way it does. */
    private String logInAlice() throws Exception {
        BCLogin login = (BCLogin) new BCApi().login("alice", "1234");
        session.setSessionId(login.getSessionId());
        session.setUser(login.getUser());
        return login.getSessionId();
    }

    /**
     * Looks through the first page of up to 10 loans for the given item id. It throws an
     * AssertionError carrying the id when none matches, so a failure names the missing item.
     */
    private static BCCheckedOutItem loan(BCApi api, String sid, String itemId) throws Exception {
        for (BCCheckedOutItem item : api.getCheckedOutItems(sid, 0, 10).getBcObjects()) {
            if (item.getItemId().equals(itemId)) {
                return item;
            }
        }
        throw new AssertionError(itemId);
    }

    @Test
    public void loginSettingsRememberForgotPinSessionCheckRegistrationLogout() throws Exception {
        // An unknown username in the forgot-PIN dialog must show the INVALID_FORGOT_PASSWORD text
        // in that dialog.
        MoreLoginSettingsActivity screen = settings("alice", "1234");
        screen.findViewById(R.id.forgot_pin).performClick();
        AlertDialog forgot = (AlertDialog) JobsSupport.latest();
        ((EditText) shadowOf(forgot).getView()).setText("nobody");
        forgot.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(BCException.Type.INVALID_FORGOT_PASSWORD.getFormattedMessage(), JobsSupport.message(forgot));

        screen.findViewById(R.id.remember_me).performClick();
        assertTrue(JobsSupport.latest().isShowing());
        // The header button logs in with the typed credentials. The screen finishes once login
        // succeeds, and only then are the session user and the remembered username checked.
        screen.findViewById(R.id.button_header).performClick();
        AppTestSupport.waitFor(screen::isFinishing);
        assertEquals("Alice Reader", session.getUser().getDisplayName());
        assertEquals("alice", new PreferenceManager(screen).getValue(PreferenceManager.USERNAME));

        CatalogServer.reset(); // the stand-in forgets every session: it has expired
        // After the server drops its sessions, checkSession must notice and clear the stored
        // session id; the wait covers the asynchronous check.
        screen.checkSession();
        AppTestSupport.waitFor(() -> session.getSessionId() == null);

        // A username the server does not know makes the header button open registration instead.
        // The PIN's space must reach the registration url percent-encoded as %20.
        screen = settings("newuser", "pin 5678");
        screen.findViewById(R.id.button_header).performClick();
        UserRegistrationActivity registration = next(screen, UserRegistrationActivity.class);
        WebView web = registration.findViewById(R.id.web_view);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("?name=newuser&user_pin=pin%205678"));

        // A freshly built settings screen shows the username and logged-in label left by the
        // registration step.
        screen = Robolectric.buildActivity(MoreLoginSettingsActivity.class).setup().get();
        assertEquals("newuser", ((EditText) screen.findViewById(R.id.username_barcode)).getText().toString());
        assertEquals("Logged in as Björn Neuer", ((TextView) screen.findViewById(R.id.username)).getText().toString());
        // Logging out clears both the session id and the remembered username preference.
        screen.findViewById(R.id.log_out).performClick();
        assertNull(session.getSessionId());
        assertNull(new PreferenceManager(screen).getValue(PreferenceManager.USERNAME));
    }

    @Test
    public void moreMenuLogsInForBarcodeAndOpensItsPages() throws Exception {
        MoreMenuActivity more = Robolectric.buildActivity(MoreMenuActivity.class).setup().get();
        Button loginLogout = more.findViewById(R.id.login_logout_button);
        assertEquals("Log in", loginLogout.getText().toString());
        // The barcode page needs a session, so the click first shows the login dialog. Only after
        // logIn completes does the barcode screen open and the menu button switch to "Log out".
        more.findViewById(R.id.library_barcode_button).performClick();
        JobsSupport.logIn("alice", "1234");
        MoreBarcodeActivity barcode = next(more, MoreBarcodeActivity.class);
        assertEquals("21000000000001", ((TextView) barcode.findViewById(R.id.barcode_value)).getText().toString());
        assertEquals("Log out", loginLogout.getText().toString());

        // Both start methods are click handlers and are given a null view here.
        more.startHelpActivity(null);
        next(more, MoreHelpActivity.class);
        more.startSettingsActivity(null);
        MoreSettingsActivity settings = next(more, MoreSettingsActivity.class);
        // The first entry of the settings list leads to the login settings screen.
        shadowOf((ListView) settings.findViewById(R.id.screens_list)).performItemClick(0);
        next(settings, MoreLoginSettingsActivity.class);
        // Only builds the connect menu, so the test fails if that screen cannot be created and set
        // up.
        Robolectric.buildActivity(MoreConnectMenuActivity.class).setup();

        loginLogout.performClick();
        assertNull(session.getSessionId());
        assertEquals("Log in", loginLogout.getText().toString());
    }

    @Test
    public void checkedOutRenewOneAndAll() throws Exception {
        String sid = logInAlice();
        BCApi api = new BCApi();
        api.cacheIfPossible = false;
        assertNull(api.renewItem(sid, "31000000000103")); // River Journeys reaches its maximum
        List<BCCheckedOutItem> before = api.getCheckedOutItems(sid, 0, 10).getBcObjects();
        // The loan order is not assumed. The loop finds the index of item ...101, because
        // OnBibAction takes a row position; if it were the second loan, first would end at 1.
        int first = 0;
        while (!before.get(first).getItemId().equals("31000000000101")) {
            first++;
        }
        BorrowingActivity screen = Robolectric.buildActivity(BorrowingActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.bib_list);
        // Rows are loaded asynchronously; the test waits until all four loans are in the adapter
        // before acting on one.
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 4);

        screen.OnBibAction(first);
        Dialog actions = JobsSupport.latest();
        actions.findViewById(R.id.renew_button_action).performClick();
        assertEquals("The item has been renewed.", JobsSupport.message(actions));
        // A successful single renewal moves the due date later and sets the renewal count to 1.
        BCCheckedOutItem renewed = loan(api, sid, "31000000000101");
        assertTrue(renewed.getDueDate().after(before.get(first).getDueDate()));
        assertEquals(1, renewed.getTimesRenewed());

        Dialog shown = JobsSupport.latest();
        // Renew-all reports every item that could not be renewed in one message, each reason
        // followed by its title. The item renewed once above is renewed again, which the count of
        // 2 checks.
        screen.findViewById(R.id.renew_button).performClick();
        String message = JobsSupport.message(shown);
        assertTrue(message, message.contains(screen.getString(R.string.max_renewals))
                && message.contains("A Short History of Maps and River Journeys.")
                && message.contains(screen.getString(R.string.renew_not_allowed)) && message.contains("Stars Over the Prairie."));
        assertEquals(2, loan(api, sid, "31000000000101").getTimesRenewed());
    }

    @Test
    public void listRowsOfHoldsLoansReturnedAndShelves() throws Exception {
        String sid = logInAlice();
        BCApi api = new BCApi();
        Activity screen = Robolectric.buildActivity(BorrowingActivity.class).setup().get();
        // Matches the row date text, with an abbreviated month, a two-digit day and a four-digit
        // year.
        SimpleDateFormat day = new SimpleDateFormat("MMM dd, yyyy");

        BibsListAdapter<BCHold> holds = new BibsListAdapter<>(screen);
        List<BCHold> held = api.getHolds(sid, true, 0, 10).getBcObjects();
        holds.setBibs(held);
        // The first hold is still queued and shows its pickup branch and queue position. The
        // second is ready: its queue row is hidden and it shows the pickup-by date instead.
        View waiting = holds.getView(0, null, null);
        View ready = holds.getView(1, null, null);
        assertEquals("Central Library", ((TextView) waiting.findViewById(R.id.pickup_at)).getText().toString());
        assertEquals("3", ((TextView) waiting.findViewById(R.id.queue_position)).getText().toString());
        assertEquals(View.GONE, ready.findViewById(R.id.queue_row).getVisibility());
        assertEquals(day.format(held.get(1).getPickupByDate()), ((TextView) ready.findViewById(R.id.pickup_by)).getText().toString());

        BibsListAdapter<BCCheckedOutItem> loans = new BibsListAdapter<>(screen);
        List<BCCheckedOutItem> out = api.getCheckedOutItems(sid, 0, 10).getBcObjects();
        loans.setBibs(out);
        View loan = loans.getView(0, null, null);
        assertEquals(day.format(out.get(0).getDueDate()), ((TextView) loan.findViewById(R.id.due_date)).getText().toString());
        assertEquals(out.get(0).getBarcode(), ((TextView) loan.findViewById(R.id.barcode)).getText().toString());

        BibsListAdapter<BCReturnedItem> returned = new BibsListAdapter<>(screen);
        List<BCReturnedItem> back = api.getReturnedItems(sid, 0, 10).getBcObjects();
        returned.setBibs(back);
        // The returned-item row puts the return date at the end of its details text.
        String details = ((TextView) returned.getView(0, null, null).findViewById(R.id.bib_item_details)).getText().toString();
        assertTrue(details, details.endsWith(day.format(back.get(0).getReturnedDate())));

        BibsListAdapter<BCShelfItem> shelf = new BibsListAdapter<>(screen);
        List<BCShelfItem> future = api.getShelfItems(sid, UserContentStatus.FUTURE, 0, 10, null).getBcObjects();
        shelf.setBibs(future);
        // The second future-shelf row shows its title, and its details end with the date the item
        // was shelved.
        View row = shelf.getView(1, null, null);
        assertEquals(future.get(1).getTitle(), ((TextView) row.findViewById(R.id.bib_item_title)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.bib_item_details)).getText().toString()
                .endsWith(day.format(future.get(1).getCreatedDate())));
    }
}
