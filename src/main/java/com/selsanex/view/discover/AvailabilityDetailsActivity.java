/*
 * Shows a title's copies: the shared screens_list layout gets an Availability caption and an
 * AvailabilityDetailsAdapter filled from the object navigationManager holds for this screen. The
 * caller must share a List<BCLibraryItem> before starting it; a non-List shared object fails at
 * the cast.
 */
package com.selsanex.view.discover;

import android.os.Bundle;
import android.widget.ListView;

import com.selsanex.R;
import com.selsanex.adapter.AvailabilityDetailsAdapter;
import com.selsanex.api.BCLibraryItem;
import com.selsanex.view.DefaultMenuActivity;
import com.selsanex.view.widget.TextHeader;

import java.util.List;

/**
 * A title's copies, passed as the shared object (a list of BCLibraryItem), under a count summary.
 */
public class AvailabilityDetailsActivity extends DefaultMenuActivity
{
	@Override
	protected void setView()
	{
		setContentView(R.layout.screens_list);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		new TextHeader(this).setCaption(R.string.availability);
		AvailabilityDetailsAdapter adapter = new AvailabilityDetailsAdapter(this, myLocationManager);
		// The cast is unchecked, so wrong element types surface only when the items are read.
		adapter.setItems((List<BCLibraryItem>) navigationManager.getSharedObject());
		((ListView) findViewById(R.id.screens_list)).setAdapter(adapter);
	}

	@Override
	public String getPageName()
	{
		return "/Availability";
	}
}
