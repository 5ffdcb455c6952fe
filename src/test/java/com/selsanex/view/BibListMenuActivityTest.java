package com.selsanex.view;

import static org.junit.Assert.*;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.selsanex.AppTestSupport;
import com.selsanex.R;
import com.selsanex.view.discover.JustOrderedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BibListMenuActivityTest {

    @Test
    public void moreRowLoadsNextPageAndGoesOnTheLast() throws Exception {
        AppTestSupport.freshCatalog();
        JustOrderedActivity activity = Robolectric.buildActivity(JustOrderedActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.bib_list);
        ListAdapter adapter = list.getAdapter();
        AppTestSupport.waitFor(() -> adapter.getCount() > 0);
        assertEquals(11, adapter.getCount());
        assertEquals(1, adapter.getItemViewType(10));
        list.performItemClick(adapter.getView(10, null, list), 10, 10);
        AppTestSupport.waitFor(() -> adapter.getCount() != 11);
        assertEquals(12, adapter.getCount());
        assertEquals(0, adapter.getItemViewType(11));
    }
}
