/*
 * Shows a user's videos as a list of tappable links. An anonymous UserContentListTask is started
 * with the user id taken from the navigation manager's shared object. It fetches one page of
 * videos through doApiCall and passes the items to populateView, which builds an HTML anchor per
 * item and appends the resulting view.
 */
package com.selsanex.view.discover;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsanex.R;
import com.selsanex.api.BCApi;
import com.selsanex.api.BCList;
import com.selsanex.api.BCUserContent;

import java.text.MessageFormat;
import java.util.List;

public class VideosActivity extends UserContentsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        textHeader.setCaption(R.string.videos);

        // The shared object is cleared right after it is read, so a later screen does not pick up
        // the same id.
        String bcid = (String) navigationManager.getSharedObject();
        navigationManager.setSharedObject(null);

        (new UserContentListTask() {

            @Override
            BCList<BCUserContent> doApiCall(BCApi api, String bcid, int page, int pageSize) {
                BCList<BCUserContent> videosList;
                try {
                    videosList = api.getVideosList(bcid, page, pageSize);
                } catch (Exception e) {
                    Log.e("VideosActivity", "get UGC failed");
                    videosList = new BCList<BCUserContent>();
                }
                return videosList;
            }

            @Override
            void populateView(List<BCUserContent> userContentList) {
                for (BCUserContent content : userContentList) {
                    String videoUrl = content.getVideoContent().getUrl();
                    // htmlEncode escapes quotes, angle brackets and ampersands before the URL goes
                    // into the href attribute. Because {0} fills both places, a&b appears as
                    // a&amp;b in the attribute and in the link text.
                    String encodedUrl = videoUrl == null ? null : TextUtils.htmlEncode(videoUrl);
                    String linkHTML = MessageFormat.format("<a href=\"{0}\">{0}</a>", encodedUrl);

                    LinearLayout userContentView = (LinearLayout) getUserContentView(content, linkHTML);

                    TextView contentUser = (TextView) userContentView.findViewById(R.id.content_user);
                    TextView contentText = (TextView) userContentView.findViewById(R.id.content_text);
                    // LinkMovementMethod makes these text views handle taps on the anchors they
                    // contain.
                    contentUser.setMovementMethod(LinkMovementMethod.getInstance());
                    contentText.setMovementMethod(LinkMovementMethod.getInstance());

                    addUserContetView(userContentView);
                }
            }

        }).execute(bcid);
    }
}
