/*
 * Exercises the home screen, the app menu and the paged bib lists against a freshly reset
 * catalogue. The home test waits for the gallery load, checks the bibs and the branches the screen
 * loads along with them, refreshes, and then opens Bestsellers. The menu test clicks each menu
 * entry and follows Checked out through the login dialog, and the last test pages Just ordered
 * through its more row. Loads finish later than the call that starts them, so counts are awaited
 * with AppTestSupport.waitFor rather than asserted at once.
 */
package com.selsanex.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;

import com.selsanex.AppTestSupport;
import com.selsanex.R;
import com.selsanex.api.BCLibraryItem;
import com.selsanex.manager.ApplicationManager;
import com.selsanex.view.borrowing.BorrowingActivity;
import com.selsanex.view.branches.BranchesMapActivity;
import com.selsanex.view.discover.BestsellersActivity;
import com.selsanex.view.discover.JustOrderedActivity;
import com.selsanex.view.discover.MainMenuActivity;
import com.selsanex.view.more.MoreMenuActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Home, the app menu and the paged lists. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverJobsTest {

    /**
     * Runs before each test, so no test sees catalogue changes made by another.
     */
    @Before
    public void catalog() throws Exception {
        AppTestSupport.freshCatalog();
    }

    @Test
    public void homeShowsReviewedBibsLoadsBranchesAndRefreshes() throws Exception {
        MainMenuActivity home = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        View progress = home.findViewById(R.id.gallery_progress);
        Gallery gallery = home.findViewById(R.id.main_menu_gallery);
        // The progress view hides once the gallery load ends, which marks when the counts can be
        // read.
        AppTestSupport.waitFor(() -> progress.getVisibility() == View.GONE);
        assertEquals(6, gallery.getAdapter().getCount());
        assertEquals("Baking Bread at Home", home.bibs.get(0).getTitle());
        assertEquals(4, ApplicationManager.getInstance().getBranches().size());
        // Three of the four branches take pickups.
        assertEquals(3, ApplicationManager.getInstance().getPickupBranches().size());

        home.onRefresh();
        // Refresh shows the progress view again at once, before the reload ends.
        assertEquals(View.VISIBLE, progress.getVisibility());
        AppTestSupport.waitFor(() -> progress.getVisibility() == View.GONE);
        assertEquals(6, home.bibs.size());

        // Called directly as a click handler, with a null view.
        home.startBestsellersActivity(null);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BestsellersActivity.class.getName(), next.getComponent().getClassName());
        BestsellersActivity best = Robolectric.buildActivity(BestsellersActivity.class, next).setup().get();
        ListView list = best.findViewById(R.id.bib_list);
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 4);
    }

    @Test
    public void appMenuReachesTopScreensAndLogsInForCheckedOut() throws Exception {
        JustOrderedActivity screen = Robolectric.buildActivity(JustOrderedActivity.class).setup().get();
        // Parallel arrays: clicking items[i] must start screens[i].
        int[] items = { R.id.menu_discover, R.id.menu_more, R.id.menu_branches };
        Class<?>[] screens = { MainMenuActivity.class, MoreMenuActivity.class, BranchesMapActivity.class };
        // a list that an earlier screen handed on (a bib's copies) is not taken for the branches
        ApplicationManager.getInstance().getNavigationManager().setSharedObject(Arrays.asList(new BCLibraryItem()));
        for (int i = 0; i < items.length; i++) {
            shadowOf(screen).clickMenuItem(items[i]);
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Each target screen is also created from its intent, so a crash during set-up fails
            // the test.
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup();
        }
        shadowOf(screen).clickMenuItem(R.id.menu_checked_out);
        // Checked out needs a login, so the login dialog is filled and submitted. The borrowing
        // screen starts only after the login reply, hence the wait.
        JobsSupport.logIn("alice", "1234");
        AppTestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(BorrowingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void justOrderedPagesOnMoreRow() throws Exception {
        JustOrderedActivity screen = Robolectric.buildActivity(JustOrderedActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.bib_list);
        // 12 bibs: a page of 10 and the "more" row
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 11);
        assertTrue(AppTestSupport.texts(list.getAdapter().getView(0, null, list)).contains("The Clockmaker's Apprentice"));
        // Rows 0 to 9 are bibs and row 10 is the more row. Clicking it loads the last 2 bibs,
        // which gives 12 rows with no more row left.
        shadowOf(list).performItemClick(10);
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 12);
    }
}
