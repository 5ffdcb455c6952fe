/*
 * Shows one branch taken from the shared object: its name in the header, address, phone, hours,
 * and its holiday closures one per line as "name: date".
 */
package com.selsanex.view.branches;

import android.os.Bundle;
import android.widget.TextView;

import com.selsanex.R;
import com.selsanex.api.BCBranchHolidayClosure;
import com.selsanex.api.BCBranchInfo;
import com.selsanex.view.DefaultMenuActivity;
import com.selsanex.view.widget.TextHeader;

/**
 * Address, phone, opening hours and holiday closures of the BCBranchInfo passed as the shared object.
 */
public class BranchDetailsActivity extends DefaultMenuActivity
{
	@Override
	protected void setView()
	{
		setContentView(R.layout.branch_details);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The shared object must be a BCBranchInfo, as BranchesListActivity passes; anything else
		// throws here.
		BCBranchInfo branch = (BCBranchInfo) navigationManager.getSharedObject();
		new TextHeader(this).setCaption(branch.getName());
		((TextView) findViewById(R.id.branch_address)).setText(branch.getAddress());
		((TextView) findViewById(R.id.branch_phone)).setText(branch.getPhone());
		((TextView) findViewById(R.id.branch_hours)).setText(branch.getHours());
		// Every closure ends with a newline and trim removes the last one; no closures gives empty
		// text.
		StringBuilder closures = new StringBuilder();
		for (BCBranchHolidayClosure closure : branch.getHolidayClosures())
			closures.append(closure.getHolidayName()).append(": ").append(closure.getFormattedDate()).append('\n');
		((TextView) findViewById(R.id.branch_closures)).setText(closures.toString().trim());
	}

	@Override
	public String getPageName()
	{
		return "/Branches/Details";
	}
}
