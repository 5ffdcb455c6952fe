/*
 * Walks the branch screens end to end. The catalogue is reset, branches are loaded, location
 * permission is granted and a GPS fix at 43.47, -80.52 is fed to the location service, and then
 * the map screen is built. From the map the test checks the markers, recentring on the user, the
 * nearest-branch popup and the details screen it opens with phone and holiday closures, and then
 * the A-Z list and its item click. Each next screen is built from the intent the previous one
 * started, taken through started.
 */
package com.selsanex.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.selsanex.AppTestSupport;
import com.selsanex.R;
import com.selsanex.manager.ApplicationManager;
import com.selsanex.view.branches.BranchDetailsActivity;
import com.selsanex.view.branches.BranchesListActivity;
import com.selsanex.view.branches.BranchesMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Branches map, my location, nearest, A-Z list, details with holiday closures. */
@RunWith(RobolectricTestRunner.class)
public class BranchesJobsTest {

    /**
     * Pops the next intent the activity started and fails unless it targets type, then returns it
     * so the test can build that screen. Each intent can be popped only once, and when nothing was
     * started the null intent throws on getComponent.
     */
    private static Intent started(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void mapLocationNearestListAndDetails() throws Exception {
        AppTestSupport.freshCatalog();
        ApplicationManager.getInstance().loadBranches();
        // Granted before the map screen is built, so the screen may read the location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(43.4700);
        here.setLongitude(-80.5200);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);

        BranchesMapActivity map = Robolectric.buildActivity(BranchesMapActivity.class).setup().get();
        MapView mapView = map.findViewById(R.id.mapview);
        // Expects one marker per branch, and the catalogue holds four branches.
        assertEquals(4, ((ItemizedOverlay<?>) mapView.getOverlays().get(0)).size());
        map.findViewById(R.id.branches_target).performClick();
        // Latitudes are in microdegrees: 43.4700 x 1,000,000 = 43470000, so the target button
        // centred the map on the simulated fix.
        assertEquals(43470000, mapView.getMapCenter().getLatitudeE6());

        map.findViewById(R.id.branches_nearest).performClick();
        // The popup is taken to be the child that the nearest click added last to the map view.
        TextView popup = (TextView) mapView.getChildAt(mapView.getChildCount() - 1);
        assertEquals("Riverside Branch", popup.getText().toString());
        // The map moved on to the nearest branch, at 43.4705 degrees (43470500 microdegrees).
        assertEquals(43470500, mapView.getMapCenter().getLatitudeE6());
        popup.performClick();
        BranchDetailsActivity details = Robolectric.buildActivity(BranchDetailsActivity.class,
                started(map, BranchDetailsActivity.class)).setup().get();
        assertEquals("555-0103", ((TextView) details.findViewById(R.id.branch_phone)).getText().toString());
        String closures = ((TextView) details.findViewById(R.id.branch_closures)).getText().toString();
        assertTrue(closures, closures.contains("Christmas") && closures.contains("New Year's Day"));

        map.findViewById(R.id.bracnhes_alphabet).performClick();
        BranchesListActivity list = Robolectric.buildActivity(BranchesListActivity.class,
                started(map, BranchesListActivity.class)).setup().get();
        ListView names = list.findViewById(R.id.screens_list);
        assertEquals(4, names.getAdapter().getCount());
        // The list is alphabetical, so Hillcrest Branch comes third, at index 2.
        assertEquals("Hillcrest Branch", names.getAdapter().getItem(2));
        shadowOf(names).performItemClick(2);
        started(list, BranchDetailsActivity.class);
    }
}
