/*
 * Lists the contents of the Bib shared through navigationManager under a Contents caption, one row
 * per entry from getContents.
 */
package com.selsanex.view.discover;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selsanex.R;
import com.selsanex.api.Bib;
import com.selsanex.view.DefaultMenuActivity;
import com.selsanex.view.widget.TextHeader;

/**
 * The contents list of the Bib passed as the shared object.
 */
public class ContentsActivity extends DefaultMenuActivity
{
	@Override
	protected void setView()
	{
		setContentView(R.layout.screens_list);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		new TextHeader(this).setCaption(R.string.contents);
		Bib bib = (Bib) navigationManager.getSharedObject();
		ListView list = (ListView) findViewById(R.id.screens_list);
		// Each entry fills one platform simple_list_item_1 row with its toString() text.
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, bib.getContents()));
	}

	@Override
	public String getPageName()
	{
		return "/Contents";
	}
}
