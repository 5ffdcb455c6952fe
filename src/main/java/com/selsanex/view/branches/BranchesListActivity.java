/*
 * Lists branch names sorted case-insensitively, taken from the shared object when it is a List,
 * otherwise from the application's branches. A tap opens the details of the branch at that
 * position.
 */
package com.selsanex.view.branches;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selsanex.R;
import com.selsanex.api.BCBranchInfo;
import com.selsanex.view.DefaultMenuActivity;
import com.selsanex.view.widget.TextHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Branches A-Z, from the shared list or else the application's list; a tap opens the branch's details.
 */
public class BranchesListActivity extends DefaultMenuActivity implements AdapterView.OnItemClickListener
{
	private List<BCBranchInfo> branches;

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
		new TextHeader(this).setCaption(R.string.alphabetical);
		Object o = navigationManager.getSharedObject();
		// Copied so that sorting reorders neither the shared list nor the application's list; the
		// unchecked cast means elements of another type fail only when read.
		branches = new ArrayList<BCBranchInfo>(o instanceof List<?> ? (List<BCBranchInfo>) o : applicationManager.getBranches());
		Collections.sort(branches, new Comparator<BCBranchInfo>()
		{
			@Override
			public int compare(BCBranchInfo a, BCBranchInfo b)
			{
				// String.valueOf turns a null name into "null", so the sort never meets a null.
				return String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(a.getName()), String.valueOf(b.getName()));
			}
		});
		List<String> names = new ArrayList<String>();
		// Names follow the sorted order, so row n of the list is branches.get(n).
		for (BCBranchInfo branch : branches)
			names.add(branch.getName());
		ListView list = (ListView) findViewById(R.id.screens_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		navigationManager.startActivity(this, BranchDetailsActivity.class, branches.get(position));
	}

	@Override
	public String getPageName()
	{
		return "/Branches/List";
	}
}
