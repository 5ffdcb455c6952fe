/*
 * Lists notices for the title whose id the previous screen shared, using the paged loader from
 * UserContentsActivity. Each content advisory of each notice becomes its own row, so a notice with
 * three advisories adds three rows and a notice with none adds nothing.
 */
package com.selsanex.view.discover;

import android.os.Bundle;
import android.util.Log;

import com.selsanex.R;
import com.selsanex.api.BCApi;
import com.selsanex.api.BCContentAdvisory;
import com.selsanex.api.BCList;
import com.selsanex.api.BCUserContent;

import java.util.List;

public class NoticesActivity extends UserContentsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textHeader.setCaption(R.string.notices);
        String bcid = (String) navigationManager.getSharedObject();
        // Cleared after reading, so the id does not carry over to the next screen that reads the
        // shared slot.
        navigationManager.setSharedObject(null);

        new UserContentListTask() {
            @Override
            BCList<BCUserContent> doApiCall(BCApi api, String bcid, int page, int pageSize) {
                BCList<BCUserContent> userNoticesList;
                try {
                    userNoticesList = api.getNoticesList(bcid, page, pageSize);
                } catch (Exception e) {
                    Log.e("NoticesActivity", "get UGC failed");
                    userNoticesList = new BCList<BCUserContent>();
                }
                return userNoticesList;
            }

            @Override
            void populateView(List<BCUserContent> bcUserContents) {
                for (BCUserContent notice : bcUserContents) {
                    for (BCContentAdvisory bcContentAdvisory : notice.getContentAdvisories()) {
                        addUserContent(notice, bcContentAdvisory.getFormattedValue());
                    }
                }
            }
        }.execute(bcid);
    }
}
