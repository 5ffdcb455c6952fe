package com.selsanex.view.discover;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.selsanex.R;

/**
 * Opens the library's digital media page in the browser and finishes.
 */
public class DigitalMediaActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.digital_media_url))));
		finish();
	}
}
