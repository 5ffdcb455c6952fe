/*
 * Shows the library card barcode held by sessionManager. When the session has none, onCreate shows
 * progress and runs BarcodeTask, which asks BCApi for it with the session id and stores the answer
 * back in the session. onPostExecute then shows whatever the session holds. While the session
 * keeps the value, later visits skip the network call.
 */
package com.selsanex.view.more;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.selsanex.R;
import com.selsanex.api.BCApi;
import com.selsanex.utils.LogUtils;
import com.selsanex.utils.StringUtils;
import com.selsanex.view.DefaultMenuActivity;
import com.selsanex.view.widget.TextHeader;

/**
 * The signed-in user's library card barcode, fetched from the account when the session lacks it.
 */
public class MoreBarcodeActivity extends DefaultMenuActivity {

	private TextView barcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new TextHeader(this).setCaption(R.string.my_barcode);
		barcode = (TextView) findViewById(R.id.barcode_value);
		if (StringUtils.isNullOrEmpty(sessionManager.getBarcode())) {
			showProgress();
			new BarcodeTask().execute();
		} else
			barcode.setText(sessionManager.getBarcode());
	}

	@Override
	protected void setView() {
		setContentView(R.layout.more_barcode);
	}

	@Override
	public String getPageName() {
		return "/More/Barcode";
	}

	private class BarcodeTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Stored in the session, not written to the view, because views may only be
				// touched on the UI thread in onPostExecute.
				sessionManager.setBarcode(new BCApi().getBarcode(sessionManager.getSessionId()));
			} catch (Exception e) {
				LogUtils.d("get barcode", e);
				setError(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			dismissProgress();
			// After a failure this shows the session's value unchanged from the check in onCreate.
			barcode.setText(sessionManager.getBarcode());
			showError();
		}
	}
}
