/*
 * Lets the user log in with a username or barcode and a PIN, keep the credentials through a
 * remember-me box, log out, or open PIN recovery and registration. onCreate fills the form from
 * stored preferences and the current session. onClick dispatches on the clicked view's id. A
 * successful LoginTask leads to onLoggedIn, which closes the screen; logOut clears everything and
 * also closes it.
 */
package com.selsanex.view.more;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.selsanex.R;
import com.selsanex.async.LoginTask;
import com.selsanex.listeners.OnLoggedInListener;
import com.selsanex.manager.PreferenceManager;
import com.selsanex.utils.LogUtils;
import com.selsanex.utils.StringUtils;
import com.selsanex.view.DefaultMenuActivity;
import com.selsanex.view.dialog.ForgotPinDialog;
import com.selsanex.view.widget.ButtonHeader;

import java.text.MessageFormat;

public class MoreLoginSettingsActivity extends DefaultMenuActivity implements View.OnClickListener, OnLoggedInListener {
	
	private EditText usernameField;
	private EditText pinField;
	private TextView loggedAs;
	private ForgotPinDialog forgotPinDialog;
	private CheckBox rememberMe;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The header's done button is the login trigger; its clicks reach onClick as
		// R.id.button_header.
		ButtonHeader buttonHeader = new ButtonHeader(this);
		buttonHeader.setCaption(R.string.login_settings);
		buttonHeader.setOnDoneClickListener(this);
		
		View forgotPin = findViewById(R.id.forgot_pin);
		forgotPin.setOnClickListener(this);
		
		View notRegistered = findViewById(R.id.not_registered);
		notRegistered.setOnClickListener(this);
		
		loggedAs = (TextView) findViewById(R.id.username);
		rememberMe = (CheckBox) findViewById(R.id.remember_me);
		rememberMe.setOnClickListener(this);
		usernameField = (EditText) findViewById(R.id.username_barcode);
		pinField = (EditText) findViewById(R.id.pin);
		forgotPinDialog = new ForgotPinDialog(this);

		String username = preferenceManager.getValue(PreferenceManager.USERNAME);
		String pin = preferenceManager.getValue(PreferenceManager.PASSWORD);
		
        // The fields are prefilled only when both a username and a PIN are stored, and remember me
        // is checked to match.
        if (!StringUtils.isNullOrEmpty(username) && !StringUtils.isNullOrEmpty(pin)) {
			usernameField.setText(username);
			pinField.setText(pin);
			rememberMe.setChecked(true);
		}
		
		if (sessionManager.getUser() != null) {
			loggedAs.setText(MessageFormat.format(getString(R.string.user_logged_in_as), sessionManager.getUser().getDisplayName()));
			loggedAs.setVisibility(View.VISIBLE);
		}
		
		Button logout = (Button) findViewById(R.id.log_out);
		// The logout button is shown and wired only when a session id exists.
		if (!StringUtils.isNullOrEmpty(sessionManager.getSessionId())) {
			logout.setVisibility(View.VISIBLE);
			logout.setOnClickListener(this);
		}
	}
	
	@Override
	protected void setView() {
		setContentView(R.layout.more_login_settings);
	}
	
	private class RememberMeCancelListener implements DialogInterface.OnClickListener {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			rememberMe.setChecked(false);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_header:
				String username = usernameField.getText().toString();
				String pin = pinField.getText().toString();
				// validateCredentials returns -1 when the input passes and otherwise a string
				// resource id to show in an OK dialog. Login therefore starts only on -1.
				int messageId = sessionManager.validateCredentials(username, pin);
				if (messageId != -1) {
					showOkDialog(messageId);
				} else {
					showProgress();
					// The remember-me state goes to the task. This activity implements
					// OnLoggedInListener, whose onLoggedIn closes the screen.
					new LoginTask(username, pin, this, rememberMe.isChecked(), this).execute();
				}
				break;
			case R.id.remember_me:
				// A CheckBox toggles before onClick runs, so isChecked is the new state. Turning
				// it on asks for confirmation, and the cancel listener unchecks it again. Turning
				// it off logs out fully.
				if (rememberMe.isChecked()) {
					setOnDialogCancelClickListener( new RememberMeCancelListener());
					showDialog(DIALOG_REMEMBER_ME);
				} else {
					logOut();
				}
				break;
			case R.id.forgot_pin:
				forgotPinDialog.show();
				break;
			case R.id.log_out:
				logOut();
				break;
			case R.id.not_registered:
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The locale parameter from StringUtils is appended to the registration page
				// address.
				String url = "https://northlib.catalog.example/user/login" + StringUtils.getLocaleUrlParameter();
				LogUtils.d(url + " | URL HERE");
				Uri uri = Uri.parse(url);
				intent.setData(uri);
				startActivity(intent);
		}
	}
	
	/**
	 * Clears the session, the form and the stored username and PIN, so the next onCreate has
	 * nothing to prefill. finish closes the screen even when called from the remember-me box.
	 */
	private void logOut() {
		sessionManager.logout();
		usernameField.setText(null);
		
		pinField.setText(null);
		rememberMe.setChecked(false); 
		
		loggedAs.setText(null);
		loggedAs.setVisibility(View.GONE);
		
		preferenceManager.putValue(PreferenceManager.USERNAME, null);
		preferenceManager.putValue(PreferenceManager.PASSWORD, null);
		
		finish();
	}
	
	@Override
	public void onLoggedIn() {
		finish();
	}
	
	@Override
	public String getPageName() {
		return "/LoginSettings";
	}
}
