/*
 * Shows the detailed fields of one bibliographic record as a vertical list of label and value
 * rows. onCreate reads the record from the shared object and queues a row for each field that has
 * content. updateRecordView then inflates one row per queued item, in queue order, with a thin
 * divider between rows. Multi-valued fields show either their first value or the whole list joined
 * with commas.
 */
package com.selsanex.view.discover;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsanex.R;
import com.selsanex.api.Bib;
import com.selsanex.utils.StringUtils;
import com.selsanex.view.DefaultMenuActivity;
import com.selsanex.view.widget.TextHeader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FullRecordActivity extends DefaultMenuActivity
{
	/**
	 * Rows in display order, filled in onCreate before updateRecordView reads them.
	 */
	private List<RecordItem> items = new ArrayList<RecordItem>();
	
	/**
	 * One pending row: a string resource for the label and the text shown beside it.
	 */
	private static class RecordItem
	{
		public int resId;
		public String value;
	}

	@Override
	protected void setView()
	{
		setContentView(R.layout.full_record);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		TextHeader textHeader = new TextHeader(this);
    	textHeader.setCaption(R.string.full_record);
		
		// The shared object must be a Bib. It is cast without a check and is not cleared
		// afterwards.
		Bib bib = (Bib)navigationManager.getSharedObject();
		
		// Contributors, publishers, series, performers and suitability show only their first
		// entry. Only the publisher list is checked for null before use.
		if (bib.getAddedAuthors().size() != 0) {
			addRecordItem(R.string.additional_contributors, bib.getAddedAuthors().get(0)); }
		if ((bib.getPublishers() != null) && (bib.getPublishers().size() != 0)) {
			addRecordItem(R.string.publisher, bib.getPublishers().get(0)); }
		// A page count of 0 produces no row.
		if (bib.getPages() != 0) {
			addRecordItem(R.string.pages, Integer.toString(bib.getPages())); }
		if (bib.getSeries().size() != 0) {
			addRecordItem(R.string.series, bib.getSeries().get(0)); }
		if (!StringUtils.isNullOrEmpty(bib.getEdition())) {
			addRecordItem(R.string.edition, bib.getEdition()); }
		if (bib.getIsbns().size() != 0) {
			// ISBNs, languages, notes and physical description are passed whole to
			// StringUtils.join with a ',' separator instead of being cut to their first entry.
			addRecordItem(R.string.isbn, StringUtils.join(bib.getIsbns(), ',')); }
		if (bib.getLanguages().size() != 0) {
			addRecordItem(R.string.language, StringUtils.join(bib.getLanguages(), ',')); }
		if (!StringUtils.isNullOrEmpty(bib.getCredits())) {
			addRecordItem(R.string.credits, bib.getCredits()); }
		if (bib.getPerformers().size() != 0) {
			addRecordItem(R.string.performers, bib.getPerformers().get(0)); }
		if (bib.getSuitability().size() != 0) {
			addRecordItem(R.string.suitability, bib.getSuitability().get(0)); }
		if (bib.getNotes().size() != 0) {
			addRecordItem(R.string.notes, StringUtils.join(bib.getNotes(), ',')); }
		if (!StringUtils.isNullOrEmpty(bib.getStatementOfResponsibility())) {
			addRecordItem(R.string.stetementOfResponsibility, bib.getStatementOfResponsibility()); }
		if (bib.getPhysicalDescription().size() != 0) {
			addRecordItem(R.string.physicalDescription, StringUtils.join(bib.getPhysicalDescription(), ',')); }
						
		updateRecordView();	
	}
	
	private void addRecordItem(int resId, String value)
	{
		RecordItem item = new RecordItem();
		item.resId = resId;
		item.value = value;
		items.add(item);
	}
	
	private void updateRecordView()
	{
		LinearLayout fullRecord = (LinearLayout)findViewById(R.id.full_record_list);
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		for (Iterator<RecordItem> iterator = items.iterator(); iterator.hasNext();)
		{
			RecordItem recordItem = iterator.next();
			// Inflating without a parent means the row's root layout attributes from the XML are
			// not applied, and addView supplies default ones.
			View recordView = inflater.inflate(R.layout.record_item, null);
			assert (recordView != null);
			
			TextView recordName = (TextView)recordView.findViewById(R.id.record_name);
			TextView recordValue = (TextView)recordView.findViewById(R.id.record_value);
			recordName.setText(recordItem.resId);
			recordValue.setText(recordItem.value);	
			fullRecord.addView(recordView);
	
			// Divider between records, not after the last one
			if (iterator.hasNext())
			{
				View divider = new View(this);
				divider.setBackgroundColor(getResources().getColor(R.color.gray_border));
				// The divider is a plain view one pixel high that spans the full width.
				fullRecord.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1));
			}
		}
	}
	
	@Override
	public String getPageName()
	{
		return "/FullRecord";
	}
}
