/*
 * Lists user summaries for the title whose id the previous screen shared, using the paged loader
 * from UserContentsActivity, with one row per summary entry.
 */
package com.selsanex.view.discover;

import android.os.Bundle;
import android.util.Log;

import com.selsanex.R;
import com.selsanex.api.BCApi;
import com.selsanex.api.BCList;
import com.selsanex.api.BCUserContent;

import java.util.List;

public class SummariesActivity extends UserContentsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textHeader.setCaption(R.string.summaries);
        String bcid = (String) navigationManager.getSharedObject();
        // Cleared after reading, so the id does not carry over to the next screen that reads the
        // shared slot.
        navigationManager.setSharedObject(null);

        new UserContentListTask() {
            @Override
            BCList<BCUserContent> doApiCall(BCApi api, String bcid, int page, int pageSize) {
                BCList<BCUserContent> userSummaryList;
                try {
                    userSummaryList = api.getUserSummaryList(bcid, page, pageSize);
                } catch (Exception e) {
                    Log.e("SummariesActivity", "get UGC failed");
                    userSummaryList = new BCList<BCUserContent>();
                }
                return userSummaryList;
            }

            @Override
            void populateView(List<BCUserContent> bcUserContents) {
                for (BCUserContent summary : bcUserContents) {
                    addUserContent(summary, summary.getSummary());
                }
            }
        }.execute(bcid);
    }
}
