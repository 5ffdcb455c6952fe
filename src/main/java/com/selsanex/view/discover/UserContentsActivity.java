/*
 * Base screen for lists of user-written content about a title. Each subclass sets the caption and
 * runs a UserContentListTask that supplies the API call and the row-building. The task puts a
 * spinner into the list and gathers every page on a background thread. It then removes the spinner
 * and calls populateView, which adds one row per text through addUserContent and
 * getUserContentView.
 */
package com.selsanex.view.discover;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selsanex.R;
import com.selsanex.api.BCApi;
import com.selsanex.api.BCList;
import com.selsanex.api.BCUserContent;
import com.selsanex.view.DefaultMenuActivity;
import com.selsanex.view.widget.TextHeader;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class UserContentsActivity extends DefaultMenuActivity {
    private LayoutInflater inflater;
    private LinearLayout contentsList;
    /**
     * Number of items requested per page; larger pages mean fewer calls for the same total.
     */
    protected final int MAX_PAGE_SIZE = 100;
    protected TextHeader textHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textHeader = new TextHeader(this);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentsList = (LinearLayout) findViewById(R.id.contents_list);
    }

    protected abstract class UserContentListTask extends AsyncTask<String, Integer, List<BCUserContent>> {
        private ProgressBar progressBar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner goes inside the list itself and is removed in onPostExecute before any
            // rows are added.
            progressBar = new ProgressBar(contentsList.getContext());
            progressBar.setIndeterminate(true);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 5, 0, 0);
            progressBar.setLayoutParams(layoutParams);
            contentsList.addView(progressBar);
        }

        @Override
        protected void onPostExecute(List<BCUserContent> bcUserContents) {
            contentsList.removeView(progressBar);
            populateView(bcUserContents);
        }

        /**
         * Runs on the background thread once per page, with page numbers counting from 0.
         */
        abstract BCList<BCUserContent> doApiCall(BCApi api, String bcid, int page, int pageSize);

        /**
         * Runs on the main thread with the items gathered from all pages, in page order.
         */
        abstract void populateView(List<BCUserContent> bcUserContents);

        @Override
        protected List<BCUserContent> doInBackground(String... params) {
            List<BCUserContent> contentList = new ArrayList<BCUserContent>();
            BCApi api = new BCApi();
            // the total page count is only known after the first page has been loaded
            for (int i = 0, pages = 1; i < pages; i++) {
                try {
                    BCList<BCUserContent> contentPage = doApiCall(api, params[0], i, MAX_PAGE_SIZE);
                    // After each page the loop bound becomes the total page count, so a total of 3
                    // gives i = 0, 1, 2. A failed page leaves the bound as it was, and the loop
                    // moves on to the next page.
                    pages = contentPage.getTotalPages();
                    contentList.addAll(contentPage.getBcObjects());
                } catch (Exception e) {
                    Log.e(getClass().getName(), "get UGC failed");
                }
            }
            return contentList;
        }
    }

    public void addUserContent(BCUserContent userContent, String text) {
        contentsList.addView(getUserContentView(userContent, text));
    }

    @Override
    protected void setView() {
        setContentView(R.layout.user_contents);
    }

    protected void addUserContetView(View userContentView) {
        contentsList.addView(userContentView);
    }

    protected View getUserContentView(BCUserContent userContent, String text) {
        // Inflated without a parent; the caller adds the view to contentsList.
        LinearLayout contentView = (LinearLayout) inflater.inflate(R.layout.content_item2, null);

        TextView contentUser = (TextView) contentView.findViewById(R.id.content_user);
        // Builds a bold line with the localized "by" word and the user's display name, rendered as
        // HTML.
        String user = MessageFormat.format("<b>{0} {1}:</b>", getString(R.string.by), userContent.getUser()
                .getDisplayName());
        contentUser.setText(Html.fromHtml(user));

        RatingBar ratingUser = (RatingBar) contentView.findViewById(R.id.user_rating);
        // The stored rating is halved for the bar, so a rating of 8 shows as 4.0.
        ratingUser.setRating(userContent.getRating() / 2.0f);

        TextView contentText = (TextView) contentView.findViewById(R.id.content_text);
        String comment = MessageFormat.format("{0}", text);
        // The text is rendered as HTML, so any markup in it is interpreted rather than shown.
        contentText.setText(Html.fromHtml(comment));

        return contentView;
    }

    @Override
    public String getPageName() {
        return "";
    }

}
