/*
 * Static help screen: setView loads the more_help layout, onCreate sets the Help caption, and
 * nothing is fetched.
 */
package com.selsanex.view.more;

import android.os.Bundle;

import com.selsanex.R;
import com.selsanex.view.DefaultMenuActivity;
import com.selsanex.view.widget.TextHeader;

public class MoreHelpActivity extends DefaultMenuActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new TextHeader(this).setCaption(R.string.help);
	}

	@Override
	protected void setView() {
		setContentView(R.layout.more_help);
	}

	@Override
	public String getPageName() {
		return "/More/Help";
	}
}
