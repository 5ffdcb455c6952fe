/*
 * Starts the catalogue server, launches MainMenuActivity and waits until the gallery progress view
 * is gone. It then prints the activity title, every visible non-empty text in the window, and the
 * title of each bib in the activity's bibs list.
 */
package com.selsanex;

import android.view.View;

import com.selsanex.api.Bib;
import com.selsanex.view.discover.MainMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start command (see README): the stand-in serves, the launcher screen opens and its texts are printed. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppTestSupport.freshCatalog();
        // setup() takes the activity through creation until it is visible, which is what starts
        // its work.
        MainMenuActivity activity = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        View progress = activity.findViewById(R.id.gallery_progress);
        // A gone progress view is taken as the end of loading; waitFor fails if that does not
        // happen within 20 s.
        AppTestSupport.waitFor(() -> progress.getVisibility() == View.GONE);
        System.out.println("== " + activity.getTitle());
        for (String text : AppTestSupport.texts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
        System.out.println("== gallery");
        for (Bib bib : activity.bibs) {
            System.out.println(bib.getTitle());
        }
    }
}
