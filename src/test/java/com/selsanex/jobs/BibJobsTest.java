/*
 * Drives BibMainActivity and the screens it opens under Robolectric: details, contents, full
 * record, cover, community lists, copy availability with distances, the branch map, rating, holds
 * and shelves. Before each test the catalog is reset and branches are loaded into the
 * ApplicationManager singleton. A bib screen counts as loaded once its call number text is filled
 * in. Started screens are taken from the shadow's next started Intent. Actions that need a session
 * go through the login dialog first, and their effect is then read back from the server through a
 * BCApi instance.
 */
package com.selsanex.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.selsanex.AppTestSupport;
import com.selsanex.R;
import com.selsanex.api.BCApi;
import com.selsanex.manager.ApplicationManager;
import com.selsanex.view.discover.AvailabilityDetailsActivity;
import com.selsanex.view.discover.BibMainActivity;
import com.selsanex.view.discover.BookCoverActivity;
import com.selsanex.view.discover.CommentsActivity;
import com.selsanex.view.discover.ContentsActivity;
import com.selsanex.view.discover.FullRecordActivity;
import com.selsanex.view.discover.VideosActivity;
import com.selsanex.view.branches.BranchesMapActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The bib's screens and its actions. */
@RunWith(RobolectricTestRunner.class)
public class BibJobsTest {

    @Before
    public void catalog() throws Exception {
        AppTestSupport.freshCatalog();
        ApplicationManager.getInstance().loadBranches();
    }

    /**
     * Shares the bib for the screen to pick up, builds the screen, and waits for the call number
     * text as a sign that the bib's data has been shown.
     */
    private static BibMainActivity open(String bcId) throws Exception {
        JobsSupport.share(JobsSupport.bib(bcId));
        BibMainActivity screen = Robolectric.buildActivity(BibMainActivity.class).setup().get();
        TextView code = screen.findViewById(R.id.bib_item_code);
        AppTestSupport.waitFor(() -> code.getText().length() > 0);
        return screen;
    }

    /**
     * Waits for the asynchronous start, consumes the recorded Intent, checks its target class and
     * builds that activity with the Intent.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        AppTestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void bibDetailsShowTextsStatusRatingAndPreviews() throws Exception {
        BibMainActivity screen = open("1001");
        assertEquals("The Lighthouse Keeper's Daughter", text(screen, R.id.bib_item_title));
        assertTrue(text(screen, R.id.bib_item_details).startsWith("A novel\nMarlow, Edith\n"));
        assertEquals("FIC MAR", text(screen, R.id.bib_item_code));
        assertEquals("Available", text(screen, R.id.bib_item_status));
        // The rating bar shows 4 for this bib.
        assertEquals(4f, ((RatingBar) screen.findViewById(R.id.bib_item_ratingbar)).getRating(), 0.01);
        AppTestSupport.waitFor(() -> screen.findViewById(R.id.community_activity).getVisibility() == View.VISIBLE);
        // Two comments are counted, yet the comment container holds three child views.
        assertEquals("2", text(screen, R.id.comments_size));
        assertEquals(3, ((ViewGroup) screen.findViewById(R.id.comments_list)).getChildCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.age_list).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.videos_list).getVisibility());
        ViewGroup comments = screen.findViewById(R.id.comments_list);
        View shown = comments.getChildAt(1);
        // Waits until the second preview view is replaced or the list grows, then expects still
        // three children, so a refresh replaces the previews rather than appending a second set.
        screen.onRefresh(); // pull to refresh: the same previews, once
        AppTestSupport.waitFor(() -> comments.getChildAt(1) != shown || comments.getChildCount() > 3);
        assertEquals(3, comments.getChildCount());
    }

    @Test
    public void fullRecordContentsAndCover() throws Exception {
        BibMainActivity screen = open("1001");
        ListView menu = screen.findViewById(R.id.bib_menu_list);
        // Menu entry 0 opens the contents screen and entry 1 the full record; each start is
        // consumed in turn by next.
        shadowOf(menu).performItemClick(0);
        ContentsActivity contents = next(screen, ContentsActivity.class);
        assertEquals(2, ((ListView) contents.findViewById(R.id.screens_list)).getAdapter().getCount());
        shadowOf(menu).performItemClick(1);
        FullRecordActivity record = next(screen, FullRecordActivity.class);
        List<String> texts = AppTestSupport.texts(record.findViewById(R.id.full_record_list));
        assertTrue(texts.toString(), texts.contains("Harbour Press") && texts.contains("9780000010011"));
        ImageView image = screen.findViewById(R.id.bib_item_image);
        // The cover view becomes visible only after its image has loaded, so the click waits for
        // that.
        AppTestSupport.waitFor(() -> image.getVisibility() == View.VISIBLE);
        image.performClick();
        BookCoverActivity cover = next(screen, BookCoverActivity.class);
        ImageView big = cover.findViewById(R.id.book_cover);
        // The large cover loads asynchronously; its height must be more than one pixel once it is
        // a bitmap.
        AppTestSupport.waitFor(() -> big.getDrawable() instanceof BitmapDrawable);
        assertTrue(((BitmapDrawable) big.getDrawable()).getBitmap().getHeight() > 1);
    }

    @Test
    public void communityListsShowEveryEntry() throws Exception {
        // Here a bare bcId is shared rather than a bib object. The wait also checks that the first
        // child is no longer a ProgressBar, so the loading indicator is not counted as an entry.
        JobsSupport.share("1001");
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class).setup().get();
        ViewGroup list = comments.findViewById(R.id.contents_list);
        AppTestSupport.waitFor(() -> list.getChildCount() == 2 && !(list.getChildAt(0) instanceof android.widget.ProgressBar));
        assertTrue(AppTestSupport.texts(list).contains("The storm chapters are wonderful."));
        JobsSupport.share("1005");
        VideosActivity videos = Robolectric.buildActivity(VideosActivity.class).setup().get();
        ViewGroup videoList = videos.findViewById(R.id.contents_list);
        AppTestSupport.waitFor(() -> AppTestSupport.texts(videoList).contains("https://catalog.example/videos/1005.mp4"));
    }

    @Test
    public void availabilityListAndMap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants location permission, enables GPS and simulates a fix at the first branch's
        // coordinates, so availability rows can show distances from there.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(43.4705); // Riverside Branch
        here.setLongitude(-80.5230);
        here.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);
        BibMainActivity screen = open("1001");
        screen.findViewById(R.id.button_list).performClick();
        AvailabilityDetailsActivity copies = next(screen, AvailabilityDetailsActivity.class);
        ListView rows = copies.findViewById(R.id.screens_list);
        // One header row precedes the three copies. It reports three copies in total with two
        // available.
        assertEquals(4, rows.getAdapter().getCount()); // the header and three copies
        View header = rows.getAdapter().getView(0, null, rows);
        assertEquals("3", ((TextView) header.findViewById(R.id.total_copies_count)).getText().toString());
        assertEquals("2", ((TextView) header.findViewById(R.id.available_count)).getText().toString());
        for (int i = 1; i < 4; i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            String branch = ((TextView) row.findViewById(R.id.library_item_branch)).getText().toString();
            String distance = ((TextView) row.findViewById(R.id.library_item_branch_distance)).getText().toString();
            // matches tests the whole string. The branch at the simulated position must read
            // exactly ".0 km". Any other branch needs a non-zero distance, such as "2.5 km" or
            // "3.0 km", while ".0 km" and "0.0 km" fail.
            assertTrue(branch + " " + distance, distance.matches("Riverside".equals(branch) ? "\\.0 km" : "[0-9]*\\.[1-9] km|[1-9][0-9]*\\.[0-9] km"));
        }
        BibMainActivity other = open("1002"); // copies at Central, then at Hillcrest, no pickup location
        other.findViewById(R.id.button_list).performClick();
        ListView otherRows = next(other, AvailabilityDetailsActivity.class).findViewById(R.id.screens_list);
        View central = otherRows.getAdapter().getView(1, null, otherRows);
        TextView distance = central.findViewById(R.id.library_item_branch_distance);
        assertTrue(distance.getText().length() > 0);
        // Reusing the Central row's view for a branch without a location must clear the old
        // distance to empty text rather than keep it.
        otherRows.getAdapter().getView(2, central, otherRows); // the row recycled for Hillcrest
        assertEquals("", distance.getText().toString());
        screen.findViewById(R.id.button_location).performClick();
        BranchesMapActivity map = next(screen, BranchesMapActivity.class);
        MapView mapView = map.findViewById(R.id.mapview);
        // The first map overlay holds one marker for each of the three branches.
        assertEquals(3, ((ItemizedOverlay<?>) mapView.getOverlays().get(0)).size());
    }

    @Test
    public void rateTitleLogsInThenStoresRating() throws Exception {
        BibMainActivity screen = open("1002");
        ((RatingBar) screen.findViewById(R.id.my_rating_bar)).setRating(3.5f);
        JobsSupport.logIn("alice", "1234");
        AppTestSupport.waitFor(() -> JobsSupport.sessionId() != null);
        BCApi api = new BCApi();
        api.cacheIfPossible = false;
        AppTestSupport.waitFor(() -> {
            try {
                // The server holds 7 for 3.5 stars, twice the bar value. Exceptions while polling
                // count as not yet stored.
                return api.getBibRating(JobsSupport.sessionId(), "1002") == 7;
            } catch (Exception e) {
                return false;
            }
        });
        int dialogs = ShadowDialog.getShownDialogs().size();
        RatingBar mine = open("1002").findViewById(R.id.my_rating_bar);
        assertEquals(3.5f, mine.getRating(), 0);
        // Reopening shows the stored 3.5, and the dialog count is unchanged, so displaying a
        // stored rating sends no new request.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size()); // showing it sends nothing
    }

    @Test
    public void holdCancelAddAndMoveShelf() throws Exception {
        BibMainActivity screen = open("1005");
        BCApi api = new BCApi();
        api.cacheIfPossible = false;
        screen.findViewById(R.id.button_plus).performClick();
        JobsSupport.latest().findViewById(R.id.hold_button).performClick();
        Dialog login = JobsSupport.logIn("alice", "1234");
        AlertDialog pickup = (AlertDialog) JobsSupport.next(login);
        // The pickup dialog lists three branches, and the second is chosen.
        assertEquals(3, pickup.getListView().getCount());
        shadowOf(pickup.getListView()).performItemClick(1);
        assertEquals("Your hold has been placed.", JobsSupport.message(pickup));
        String sid = JobsSupport.sessionId();
        assertEquals("1005", api.isAlreadyItemHolded(sid, "1005"));

        screen.findViewById(R.id.button_plus).performClick();
        Dialog actions = JobsSupport.latest();
        actions.findViewById(R.id.cancel_hold_button).performClick();
        assertEquals("Your hold has been cancelled.", JobsSupport.message(actions));
        // After the cancel, the held count returns to 2.
        assertEquals(2, api.getHolds(sid, true, 0, 10).getTotalCount());

        screen.findViewById(R.id.button_plus).performClick();
        actions = JobsSupport.latest();
        actions.findViewById(R.id.shelf_button).performClick();
        AlertDialog shelves = (AlertDialog) JobsSupport.latest();
        // The shelf dialog offers three choices; entry 0 puts the bib on PAST.
        assertEquals(3, shelves.getListView().getCount());
        shadowOf(shelves.getListView()).performItemClick(0);
        assertEquals("Your shelves have been updated.", JobsSupport.message(shelves));
        assertEquals("PAST", api.onWhichSheleveBibIs(sid, "1005"));

        screen.findViewById(R.id.button_plus).performClick();
        actions = JobsSupport.latest();
        actions.findViewById(R.id.move_shelf_button).performClick();
        shelves = (AlertDialog) JobsSupport.latest();
        shadowOf(shelves.getListView()).performItemClick(1);
        // The message text is not checked here; the server is queried only after it has been read.
        JobsSupport.message(shelves);
        assertEquals("FUTURE", api.onWhichSheleveBibIs(sid, "1005"));
    }
}
