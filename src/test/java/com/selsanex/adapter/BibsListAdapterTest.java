/*
 * Renders BibsListAdapter rows under Robolectric and checks which sub-rows are visible and what
 * they show for holds, loans and plain bibs. It also covers rows reused through getView's
 * convertView and the extra more row. bib() sets the id, title, format, year and two authors.
 * hold() adds a status, queue position, pickup branch and fixed placed, expiry and pickup-by
 * dates. Expected dates come from day(), so the test assumes the rows use the same pattern and
 * default locale.
 */
package com.selsanex.adapter;

import static org.junit.Assert.*;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selsanex.R;
import com.selsanex.api.BCCheckedOutItem;
import com.selsanex.api.BCHold;
import com.selsanex.api.Bib;
import com.selsanex.api.Format;
import com.selsanex.api.HoldStatus;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BibsListAdapterTest {

    /**
     * Deprecated Date constructor: the year is an offset from 1900 and the month counts from 0, so
     * both dates are local midnight, with PLACED before EXPIRES.
     */
    private static final Date PLACED = new Date(126, 10, 2), EXPIRES = new Date(127, 4, 20);
    private final Application app = RuntimeEnvironment.getApplication();

    private static String day(Date date) {
        return new SimpleDateFormat("MMM dd, yyyy").format(date);
    }

    private <T extends Bib> BibsListAdapter<T> adapter(List<T> bibs) {
        BibsListAdapter<T> adapter = new BibsListAdapter<T>(app);
        adapter.setBibs(bibs);
        return adapter;
    }

    private static View row(BibsListAdapter<?> adapter, int position) {
        // A fresh parent and a null convertView give a newly inflated row on each call.
        return adapter.getView(position, null, new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * The id and title come from the year, so 2019 gives id2019 and Title 2019, and bibs from
     * different years differ.
     */
    private static <T extends Bib> T bib(T bib, Format format, int year) {
        bib.setBcId("id" + year);
        bib.setTitle("Title " + year);
        bib.setFormat(format);
        bib.setYear(year);
        bib.setAuthors(Arrays.asList("Marlow, Edith", "Reed, Paul"));
        return bib;
    }

    /**
     * Every hold is a 2019 book; a position of -1 is used for holds without a queue place.
     */
    private static BCHold hold(HoldStatus status, int position, Date pickupBy) {
        BCHold hold = bib(new BCHold(), Format.BK, 2019);
        hold.setStatus(status);
        hold.setHoldPosition(position);
        hold.setPickupBranch("Central Library");
        hold.setPlacedDate(PLACED);
        hold.setExpiryDate(EXPIRES);
        hold.setPickupByDate(pickupBy);
        return hold;
    }

    @Test
    public void holdRowsShowQueueOrPickup() {
        BibsListAdapter<BCHold> adapter = adapter(Arrays.asList(hold(HoldStatus.SUSPENDED, 2, null),
                hold(HoldStatus.READY_FOR_PICKUP, -1, null), hold(HoldStatus.NOT_YET_AVAILABLE, -1, null)));
        View waiting = row(adapter, 0);
        // A suspended hold shows the suspended label plus both the suspension and status rows.
        assertEquals(app.getString(R.string.suspended), text(waiting, R.id.hold_item_status));
        assertTrue(shown(waiting, R.id.suspension_row) && shown(waiting, R.id.status_row));
        assertEquals("2", text(waiting, R.id.queue_position));
        assertTrue(shown(waiting, R.id.queue_row) && shown(waiting, R.id.placed_row) && shown(waiting, R.id.expires_row));
        // Placed and expiry dates fill their own rows in day() format.
        assertEquals(day(PLACED) + " " + day(EXPIRES), text(waiting, R.id.hold_placed) + " " + text(waiting, R.id.hold_expires));
        // A hold that is still waiting has no pickup-by row.
        assertFalse(shown(waiting, R.id.pickup_by_row));
        View ready = row(adapter, 1);
        assertFalse(shown(ready, R.id.queue_row) || shown(ready, R.id.placed_row));
        assertTrue(shown(ready, R.id.pickup_by_row));
        // With pickupBy null, the ready hold's pickup-by text is its expiry date.
        assertEquals(day(EXPIRES), text(ready, R.id.pickup_by));
        // A not-yet-available hold at position -1 gets no queue row.
        assertFalse(shown(row(adapter, 2), R.id.queue_row));
    }

    @Test
    public void recycledHoldRowShowsOnlyItsOwnHoldsRows() {
        // One ready hold and one in-transit hold lose their expiry dates, so hidden rows can be
        // checked on reuse.
        BCHold readyNoDates = hold(HoldStatus.READY_FOR_PICKUP, -1, null), noExpiry = hold(HoldStatus.IN_TRANSIT, 2, null);
        readyNoDates.setExpiryDate(null);
        noExpiry.setExpiryDate(null);
        BibsListAdapter<BCHold> adapter = adapter(Arrays.asList(hold(HoldStatus.SUSPENDED, 1, null),
                hold(HoldStatus.NOT_YET_AVAILABLE, 2, null), hold(HoldStatus.READY_FOR_PICKUP, -1, PLACED), readyNoDates, noExpiry));
        FrameLayout list = new FrameLayout(app);
        // The same view is passed back as convertView for each later position, as a ListView
        // recycles rows. Each step checks that rows shown for the previous hold are hidden again.
        View row = adapter.getView(0, null, list);
        assertTrue(shown(row, R.id.suspension_row));
        adapter.getView(1, row, list);
        assertFalse(shown(row, R.id.suspension_row));
        assertTrue(shown(row, R.id.expires_row));
        adapter.getView(2, row, list);
        // A ready hold hides expires and shows pickup-by with its own date, PLACED.
        assertFalse(shown(row, R.id.expires_row));
        assertTrue(shown(row, R.id.pickup_by_row));
        adapter.getView(3, row, list);
        // readyNoDates has neither a pickup-by date nor an expiry date, so the pickup-by row left
        // from position 2 is hidden.
        assertFalse(shown(row, R.id.pickup_by_row));
        // Position 1 shows the expires row again, so the check at position 4 proves that a missing
        // expiry date hides it.
        adapter.getView(1, row, list);
        adapter.getView(4, row, list);
        assertFalse(shown(row, R.id.expires_row));
    }

    @Test
    public void loanRowsHideRenewCountForEbooks() {
        // A 2019 book and a 2022 ebook; only the book has a times-renewed count.
        BCCheckedOutItem book = bib(new BCCheckedOutItem(), Format.BK, 2019), ebook = bib(new BCCheckedOutItem(), Format.EBOOK, 2022);
        book.setDueDate(EXPIRES);
        book.setTimesRenewed(1);
        ebook.setDueDate(PLACED);
        View row = row(adapter(Arrays.asList(book, ebook)), 0);
        assertEquals("1", text(row, R.id.times_renewed));
        assertTrue(shown(row, R.id.times_renewed) && shown(row, R.id.times_renewed_text) && shown(row, R.id.bib_item_action));
        // No barcode was set, so the barcode view is empty.
        assertEquals("", text(row, R.id.barcode));
        // With the ebook first, row 0 shows its due date but hides both renew views.
        row = row(adapter(Arrays.asList(ebook, book)), 0);
        assertEquals(day(PLACED), text(row, R.id.due_date));
        assertFalse(shown(row, R.id.times_renewed) || shown(row, R.id.times_renewed_text));
    }

    @Test
    public void bibDetailsShowSubtitleFirstAuthorFormatAndYear() {
        Bib plain = bib(new Bib(), Format.BK, 2019), undated = bib(new Bib(), Format.BK, 0);
        plain.setSubTitle("A novel");
        BibsListAdapter<Bib> bibs = adapter(Arrays.asList(plain, undated));
        // Only the first of the two authors follows the by string.
        String by = app.getString(R.string.by) + " Marlow, Edith\n";
        // The lines are the subtitle, the author, then format and year, with Format.BK shown as
        // Book.
        assertEquals("A novel\n" + by + "(Book - 2019)", text(row(bibs, 0), R.id.bib_item_details));
        // Year 0 drops the dash and year, and with no subtitle there is no first line.
        assertEquals(by + "(Book)", text(row(bibs, 1), R.id.bib_item_details));
    }

    @Test
    public void moreRowOnlyWhenAsked() {
        BibsListAdapter<Bib> adapter = adapter(Arrays.asList(bib(new Bib(), Format.BK, 2019)));
        assertEquals(1, adapter.getCount());
        adapter.setShowMore(true);
        assertEquals(2, adapter.getCount());
        // The position after the last bib is the more row, with view type 1 and a view that
        // carries no tag.
        assertEquals(1, adapter.getItemViewType(1));
        assertNull(row(adapter, 1).getTag());
    }
}
