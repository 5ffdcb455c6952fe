/*
 * Signs the user in on the library's website using the username and PIN that the previous screen
 * shared, then lets them complete registration inside a WebView. Every followed link and every
 * finished page is checked for a registration_success query parameter. When that parameter reads
 * true, the activity sets RESULT_OK and closes. A progress dialog covers loading until a page with
 * content finishes.
 */
package com.selsanex.view.discover;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selsanex.R;
import com.selsanex.async.LoginTask;
import com.selsanex.manager.ApplicationManager;
import com.selsanex.manager.NavigationManager;
import com.selsanex.utils.LogUtils;
import com.selsanex.view.widget.TextHeader;

import java.text.MessageFormat;

public class UserRegistrationActivity extends Activity {

    private ProgressDialog progressDialog;
    private WebView webView;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_registration);

        ApplicationManager applicationManager = ApplicationManager.getInstance();
        NavigationManager navigationManager = applicationManager.getNavigationManager();
        TextHeader textHeader = new TextHeader(this);
        textHeader.setCaption(R.string.user_registration);

        // The shared object is cast to LoginData, so the previous screen must have shared one; the
        // username and PIN are URL-encoded into the login query.
        LoginTask.LoginData loginData = (LoginTask.LoginData) navigationManager.getSharedObject();
        String loginUrl = MessageFormat.format("https://library.example/user/login?name={0}&user_pin={1}",
                Uri.encode(loginData.username), Uri.encode(loginData.pin));

        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSaveFormData(true);

        webView.setWebViewClient(new WebViewClient() {

            private Uri uri;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the link in this WebView itself and returns true, so navigation stays
                // inside the activity.
                uri = Uri.parse(url);
                view.loadUrl(url);
                LogUtils.d("REGISTRATION " + uri.getPath());
                // Boolean.valueOf gives false for a missing parameter and true only for "true" in
                // any letter case, so only an explicit success closes the screen.
                if (Boolean.valueOf(uri.getQueryParameter("registration_success"))) {
                    LogUtils.d("REGISTRATION SUCCESS");
                    setResult(RESULT_OK);
                    dismissProgress();
                    finish();
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtils.d("PAGE FINISHED " + Uri.parse(url).getPath());
                uri = Uri.parse(url);
                // Repeats the success check because the initial loadUrl does not pass through
                // shouldOverrideUrlLoading, so a success page can arrive only here.
                if (Boolean.valueOf((uri.getQueryParameter("registration_success")))) {
                    setResult(RESULT_OK);
                    dismissProgress();
                    finish();
                }
                // A content height of zero means nothing has been drawn yet, so the dialog stays
                // until a page with content finishes.
                if (view.getContentHeight() != 0) {
                    dismissProgress();
                }
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                // Resends the form data without asking the user.
                resend.sendToTarget();
            }

        });
        webView.setWebChromeClient(new WebChromeClient());
        showProgress();
        webView.loadUrl(loginUrl);
    }

    @Override
    public void onBackPressed() {
        LogUtils.d("canGoBack() " + webView.canGoBack());
        // Back first steps through the page history and leaves the activity only when no history
        // is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void showProgress() {
        if (progressDialog == null || progressDialog.isShowing()) {
            progressDialog = ProgressDialog.show(this, null, getString(R.string.loading), true, false);
        }
    }

    private void dismissProgress() {
        // Does nothing when no dialog was ever created.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

}
