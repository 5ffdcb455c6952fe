/*
 * Calls every public BCApi method once against a freshly reset catalog and checks counts, ids and
 * result types. The steps run in one test because later ones depend on earlier state. Login
 * supplies the session id for the account calls, a placed hold is cancelled, a suspended hold is
 * reactivated, and a shelved bib is moved and removed. Failed calls return BCException objects
 * rather than throwing, so their Type is compared. A null result marks success for the calls that
 * change state.
 */
package com.selsanex.jobs;

import static org.junit.Assert.*;

import android.text.format.DateUtils;

import com.selsanex.AppTestSupport;
import com.selsanex.api.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** Every public BCApi call against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiJobsTest {

    /**
     * Joins the bcIds of one page with single spaces and trims the trailing one. Two bibs give
     * "1007 1012"; an empty page gives "".
     */
    private static String ids(BCList<? extends Bib> list) {
        StringBuilder b = new StringBuilder();
        for (Bib bib : list.getBcObjects()) {
            b.append(bib.getBcId()).append(' ');
        }
        return b.toString().trim();
    }

    /**
     * The cast fails with a ClassCastException, failing the test, when the call returned a
     * non-error object.
     */
    private static BCException.Type type(BCObject o) {
        return ((BCException) o).getType();
    }

    @Test
    public void everyCall() throws Exception {
        AppTestSupport.freshCatalog();
        BCApi api = new BCApi();
        api.cacheIfPossible = false;
        // library-wide calls
        assertEquals("North Library", api.getLibrary().getName());
        assertTrue(api.getDefaultImageUrl("1001").endsWith("/images/1001.png"));
        assertTrue(api.getImageUrl("1002", 100, 150).endsWith("/images/1002.png"));
        assertEquals(6, api.getRecentlyReviewedBibs(Format.ANY).getBcObjects().size());
        // Six reviewed bibs paged four at a time give four on page 0 and two pages in all, since 6
        // / 4 rounds up to 2.
        BCList<Bib> reviewed = api.getRecentlyReviewedBibs(Format.ANY, 0, 4);
        assertEquals(4, reviewed.getBcObjects().size());
        assertEquals(2, reviewed.getTotalPages());
        assertEquals("AVAILABLE", api.getRollupStatus("1001"));
        assertEquals("ON_HOLD", api.getRollupStatus("1007"));
        assertEquals(8.5, Double.parseDouble(api.getItemRating("1001")), 0.01);
        assertEquals("UA-NORTH-1", api.getAnalyticsInfo().getAnalyticsId());
        assertEquals(5, api.getUserContentList("1001").getBcObjects().size());
        assertEquals(5, api.getUserContentList("1001", 0, 10).getTotalCount());
        assertEquals(2, api.getUserCommentsList("1001").getBcObjects().size());
        // Page 1 with size 1 over the two comments returns only the second comment.
        assertEquals(1, api.getUserCommentsList("1001", 1, 1).getBcObjects().size());
        assertEquals(1, api.getUserSummaryList("1001").getBcObjects().size());
        assertEquals(1, api.getUserSummaryList("1003", 0, 2).getTotalCount());
        assertEquals(2, api.getUserQuotationsList("1001").getBcObjects().get(0).getQuotations().size());
        assertEquals(1, api.getUserQuotationsList("1001", 0, 2).getTotalCount());
        assertEquals(1, api.getUserAgeSuitabilityList("1005").getBcObjects().size());
        assertEquals(1, api.getUserAgeSuitabilityList("1001", 0, 2).getTotalCount());
        assertEquals(1, api.getNoticesList("1005").getBcObjects().get(0)
                .getContentAdvisories().size());
        assertEquals(0, api.getNoticesList("1001", 0, 2).getTotalCount());
        assertEquals(1, api.getVideosList("1005").getBcObjects().size());
        assertEquals(1, api.getVideosList("1005", 0, 2).getTotalCount());
        assertEquals(10, api.getRecentlyAddedBibs(Format.ANY, true, 0, 20, null).getBcObjects().size());
        // The boolean argument changes the result: true gives 10 bibs and false gives all 12, with
        // 1011 first.
        BCList<Bib> added = api.getRecentlyAddedBibs(Format.ANY, false, 0, 20, null);
        assertEquals(12, added.getBcObjects().size());
        assertEquals("1011", added.getBcObjects().get(0).getBcId());
        assertEquals("1007 1001 1008 1012", ids(api.getBestsellers(0, 10)));
        assertEquals(3, api.search("marlow", 0, 10, null).getTotalCount());
        assertEquals(3, api.searchEbookOnly(0, 10, null).getBcObjects().size());
        assertEquals("1009", ids(api.searchEResources("python", 0, 10)));
        assertEquals(4, api.getBranches().size());
        assertEquals(3, api.getLibraryBranches().size());
        assertEquals(3, api.getItems("1001").size());
        // A client version below the server's minimum reports that an update is required; version
        // 4.0 does not.
        assertTrue(api.getClientInfo("3.9.2").isUpdateRequired() && !api.getClientInfo("4.0").isUpdateRequired());
        // A known user gets a BCLibrary back, while an unknown one gets an exception object of
        // type INVALID_FORGOT_PASSWORD.
        assertTrue(api.forgotPassword("alice") instanceof BCLibrary);
        assertEquals(BCException.Type.INVALID_FORGOT_PASSWORD, type(api.forgotPassword("nobody")));

        // login and the account
        assertEquals(BCException.Type.INVALID_USERNAME_OR_PASSWORD, type(api.login("alice", "9999")));
        BCLogin login = (BCLogin) api.login("alice", "1234");
        assertEquals("Alice Reader", login.getUser().getDisplayName());
        String sid = login.getSessionId();
        assertFalse(api.sessionInvalid(sid));
        assertEquals("21000000000001", api.getBarcode(sid));
        assertEquals(4, api.getCheckedOutCount(sid, ItemStatus.OUT));
        assertEquals(1.75, api.getFinesTotalAmount(sid), 0.001);
        assertEquals(2, api.getFines(sid, 0, 10).getBcObjects().size());
        assertEquals(2, api.getReturnedItems(sid, 0, 10).getBcObjects().size());
        assertTrue(api.getRecentlyReturned(sid));

        // holds
        assertEquals("1007 1012", ids(api.getHolds(sid, true, 0, 10)));
        // When the bib is already on hold, the call returns that bib's id.
        assertEquals("1007", api.isAlreadyItemHolded(sid, "1007"));
        assertNull(api.placeHold(sid, "1001", "MAIN"));
        // Placing the same hold twice returns HOLD_ALREADY_EXISTS. The hold count goes from 2 to 3
        // and back to 2 after the cancel.
        assertEquals(BCException.Type.HOLD_ALREADY_EXISTS, api.placeHold(sid, "1001", "MAIN").getType());
        assertEquals(3, api.getHolds(sid, true, 0, 10).getTotalCount());
        assertNull(api.cancelHold(sid, true, "1001"));
        assertEquals(2, api.getHolds(sid, true, 0, 10).getTotalCount());
        // The suspension window starts one day from now and ends a week after that. Passing the
        // dates in reverse order is rejected as INVALID_SUSPEND_DATE.
        Date from = new Date(System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS);
        Date to = new Date(from.getTime() + 7 * DateUtils.DAY_IN_MILLIS);
        assertEquals(BCException.Type.INVALID_SUSPEND_DATE, api.suspendHold(sid, true, "1007", to, from).getType());
        assertNull(api.suspendHold(sid, true, "1007", from, to));
        // With false, the list holds 1008 plus the just-suspended 1007; activating 1007 takes it
        // back out.
        assertEquals("1007 1008", ids(api.getHolds(sid, false, 0, 10)));
        assertNull(api.activateHold(sid, false, "1007"));
        assertEquals("1008", ids(api.getHolds(sid, false, 0, 10)));

        // loans
        BCCheckedOutItem loan = api.getCheckedOutItems(sid, 0, 10).getBcObjects().get(0);
        assertEquals(4, api.getCheckedOutItems(sid, 0, 10).getTotalCount());
        assertNull(api.renewItem(sid, loan.getItemId()));
        // The loan list is fetched again after the renewal and its first loan must now be due
        // later than before.
        assertTrue(api.getCheckedOutItems(sid, 0, 10).getBcObjects().get(0).getDueDate().after(loan.getDueDate()));
        assertEquals(BCException.Type.MAX_RENEWAL, api.renewItem(sid, "31000000000102").getType());

        // shelves and ratings
        assertEquals("1003 1012", ids(api.getShelfItems(sid, UserContentStatus.FUTURE, 0, 10, null)));
        // Adding to PAST and then moving to FUTURE raises the FUTURE count from the two initial
        // entries to 3. Removing the bib makes the shelf lookup return empty text.
        assertNull(api.addToShelf(sid, "1005", UserContentStatus.PAST));
        assertEquals("PAST", api.onWhichSheleveBibIs(sid, "1005"));
        assertNull(api.moveToShelf(sid, "1005", UserContentStatus.FUTURE));
        assertEquals(3, api.getShelfItems(sid, UserContentStatus.FUTURE, 0, 10, null).getTotalCount());
        api.setPrivateOption(sid, "1005", true);
        api.removeFromShelf(sid, "1005");
        assertEquals("", api.onWhichSheleveBibIs(sid, "1005"));
        assertNull(api.setBibRating(sid, "1001", 4));
        assertEquals(4, api.getBibRating(sid, "1001"));
        // Storing a rating of 4 changes the library-wide rating read at the start from 8.5 to 7.0.
        assertEquals(7.0, Double.parseDouble(api.getItemRating("1001")), 0.01);

        // an expired session
        assertTrue(api.sessionInvalid("dead-beef"));
        BCException expired = api.placeHold("dead-beef", "1002", "MAIN");
        assertEquals(BCException.Type.SESSION_TIMED_OUT, expired.getType());
        assertTrue(expired.isTypeSessionInvalid());
    }
}
