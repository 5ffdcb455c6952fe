/*
 * Checks the header row at position 0 of AvailabilityDetailsAdapter, which the test reads as
 * total/available/holds from three text views. The counts are checked after a filled list, after
 * null, and after an empty list.
 */
package com.selsanex.adapter;

import static org.junit.Assert.*;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selsanex.R;
import com.selsanex.api.BCLibraryItem;
import com.selsanex.api.Status;
import com.selsanex.manager.MyLocationManager;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AvailabilityDetailsAdapterTest {

    /**
     * Each copy sits at branch MAIN with the given status and holds count.
     */
    private static BCLibraryItem copy(Status status, int holds) {
        BCLibraryItem item = new BCLibraryItem();
        item.setBranchId("MAIN");
        item.setStatus(status);
        item.setHoldsCount(holds);
        return item;
    }

    private static String header(AvailabilityDetailsAdapter adapter) {
        View header = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        return ((TextView) header.findViewById(R.id.total_copies_count)).getText() + "/"
                + ((TextView) header.findViewById(R.id.available_count)).getText() + "/"
                + ((TextView) header.findViewById(R.id.holds_count)).getText();
    }

    @Test
    public void headerCountsCopiesAvailableAndHolds() {
        Application app = RuntimeEnvironment.getApplication();
        AvailabilityDetailsAdapter adapter = new AvailabilityDetailsAdapter(app, new MyLocationManager(app));
        adapter.setItems(Arrays.asList(copy(Status.AVAILABLE, 3), copy(Status.CHECKED_OUT, 9),
                copy(Status.HOLD_SHELF, 3), copy(Status.IN_TRANSIT, 3), copy(Status.AVAILABLE, 3)));
        // Five copies plus the header row make 6.
        assertEquals(6, adapter.getCount());
        // Total is 5; available is 2, because only the AVAILABLE copies count, not hold shelf or
        // in transit; holds is 3, not the sum 21 or the largest value 9.
        assertEquals("5/2/3", header(adapter));
        // A null list leaves the earlier counts in place.
        adapter.setItems(null);
        assertEquals("5/2/3", header(adapter));
        adapter.setItems(new ArrayList<BCLibraryItem>());
        assertEquals(1, adapter.getCount());
        // An empty list resets total and available to 0, yet holds stays 3, and only the header
        // row remains.
        assertEquals("0/0/3", header(adapter));
    }
}
