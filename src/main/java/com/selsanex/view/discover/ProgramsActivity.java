package com.selsanex.view.discover;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.selsanex.R;

/**
 * Opens the library's programs page in the browser and finishes.
 */
public class ProgramsActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.programs_url))));
		finish();
	}
}
