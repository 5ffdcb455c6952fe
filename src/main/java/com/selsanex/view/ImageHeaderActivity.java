package com.selsanex.view;

import android.os.Bundle;
import android.view.View;

import com.selsanex.R;

/**
 * A top screen: its layout starts with the library's header image (@id/image_header).
 */
public abstract class ImageHeaderActivity extends DefaultMenuActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View header = findViewById(R.id.image_header);
		if (header != null) {
			header.setContentDescription(getString(R.string.app_name));
		}
	}
}
