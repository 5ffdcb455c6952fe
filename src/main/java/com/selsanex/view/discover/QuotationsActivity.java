/*
 * Lists user quotations for the title whose id the previous screen shared, using the paged loader
 * from UserContentsActivity. Each quotation string becomes its own row, so one user entry holding
 * several quotations adds several rows.
 */
package com.selsanex.view.discover;

import android.os.Bundle;
import android.util.Log;

import com.selsanex.R;
import com.selsanex.api.BCApi;
import com.selsanex.api.BCList;
import com.selsanex.api.BCUserContent;

import java.util.List;

public class QuotationsActivity extends UserContentsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textHeader.setCaption(R.string.quotations);
        String bcid = (String) navigationManager.getSharedObject();
        // Cleared after reading, so the id does not carry over to the next screen that reads the
        // shared slot.
        navigationManager.setSharedObject(null);

        new UserContentListTask(){
            @Override
            BCList<BCUserContent> doApiCall(BCApi api, String bcid, int page, int pageSize) {
                BCList<BCUserContent> userQuotationsList;
                try {
                    userQuotationsList = api.getUserQuotationsList(bcid, page, pageSize);
                } catch (Exception e) {
                    Log.e("QuotationsActivity", "get UGC failed");
                    userQuotationsList = new BCList<BCUserContent>();
                }
                return userQuotationsList;
            }

            @Override
            void populateView(List<BCUserContent> bcUserContents) {
                for (BCUserContent quotation : bcUserContents) {
                    for (String quotationText : quotation.getQuotations()) {
                        addUserContent(quotation, quotationText);
                    }
                }
            }
        }.execute(bcid);
    }
}
