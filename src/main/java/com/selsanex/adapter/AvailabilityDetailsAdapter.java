/*
 * Lists the copies of one catalog record: row 0 is a summary header and each later row is one
 * copy. setItems stores the copies and computes the total, available and holds counts that the
 * header shows. getView picks a layout by position and binds it through a ViewHolder kept in the
 * view's tag. Copy rows look up their branch in a map of pickup branches built once in the
 * constructor, then show the branch's short or full name and, when a location fix and branch
 * coordinates exist, the distance to it.
 */
package com.selsanex.adapter;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selsanex.BuildConfig;
import com.selsanex.R;
import com.selsanex.api.BCBranchInfo;
import com.selsanex.api.BCLibraryItem;
import com.selsanex.api.Status;
import com.selsanex.manager.ApplicationManager;
import com.selsanex.manager.MyLocationManager;
import com.selsanex.settings.Constants;
import com.selsanex.utils.StringUtils;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AvailabilityDetailsAdapter extends BaseAdapter {

  private List<BCLibraryItem> items = new ArrayList<BCLibraryItem>();
  /**
   * Keyed by the branch's getId value, while lookups upper-case the copy's branch id with
   * Locale.US, so a match needs the stored id to be upper case as well.
   */
  private Map<String, BCBranchInfo> branches = new HashMap<String, BCBranchInfo>();


  /**
   * Always prints one decimal place with no forced integer digit, so 12.34 shows as "12.3" and 0.4
   * as ".4".
   */
  private DecimalFormat numberFormatter = new DecimalFormat("#####.0");

  /**
   * Header figures are recomputed only by setItems and read by updateAvailabilityHeaderView.
   */
  private int totalCopiesCount;
  private int availableCount;
  private int holdsCount;

  private Context context;
  private MyLocationManager locationManager;

  public AvailabilityDetailsAdapter(Context context, MyLocationManager locationManager){
    this.context = context;
    this.locationManager = locationManager;
    // A snapshot of the pickup branches at construction; branches added to the manager later are
    // not seen by this adapter.
    for (BCBranchInfo branch : ApplicationManager.getInstance().getPickupBranches()){
      branches.put(branch.getId(), branch);
    }

  }
    @Override
  public int getCount() {
    // One extra row for the header, so an empty list still yields a count of 1 showing only the
    // header.
    return items.size() + 1;
  }

  @Override
  public Object getItem(int position) {
    // Returns the position, not the copy; callers must index the items themselves.
    return position;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public int getViewTypeCount() {
    return 2;
  }

  @Override
  public int getItemViewType(int position) {
    // Separate view types keep the list from handing a header view to a copy row or the reverse,
    // so a recycled convertView always carries the holder fields its row needs.
    return position == 0 ? 0 : 1;
  }

  /**
   * The list is kept by reference; a null argument is ignored and leaves the previous items and
   * counts in place.
   */
  public void setItems(List<BCLibraryItem> items){
    if (items != null){
      this.items = items;
      totalCopiesCount = items.size();
      availableCount = 0;
      if(items.size() != 0){
          // Holds are read from the first copy only; an empty list leaves holdsCount at its
          // previous value.
          holdsCount = items.get(0).getHoldsCount();
      }
      for (BCLibraryItem libraryItem : items){
        // For example, 5 copies of which 2 report isConsideredAvailable give a header of 5 total
        // and 2 available.
        if (libraryItem.getStatus().isConsideredAvailable())
          availableCount++;
      }
    }
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder;
    // Inflate only when there is nothing to reuse; the row type from getItemViewType decides which
    // layout and which holder fields get filled.
    if (convertView == null) {
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      viewHolder = new ViewHolder();

      if (position != 0) {
        convertView = inflater.inflate(R.layout.availability_details_item, parent, false);
        assert convertView != null;

        viewHolder.branchName = (TextView) convertView.findViewById(R.id.library_item_branch);
        viewHolder.collection = (TextView) convertView.findViewById(R.id.library_item_collection);
        viewHolder.callNumber = (TextView) convertView.findViewById(R.id.library_item_call_number);
        viewHolder.status = (TextView) convertView.findViewById(R.id.library_item_status);
        viewHolder.branchDistance = (TextView) convertView.findViewById(R.id.library_item_branch_distance);
      } else {
        convertView = inflater.inflate(R.layout.availability_details_header_item, parent, false);
        assert convertView != null;

        viewHolder.totalCopies = (TextView) convertView.findViewById(R.id.total_copies_count);
        viewHolder.available = (TextView) convertView.findViewById(R.id.available_count);
        viewHolder.holds = (TextView) convertView.findViewById(R.id.holds_count);
      }

      convertView.setTag(viewHolder);
    }

    // Fresh and recycled views both carry their holder in the tag.
    viewHolder = (ViewHolder) convertView.getTag();


    if (position != 0) {
      // Shift by one because row 0 is the header.
      BCLibraryItem item = items.get(position - 1);
      updateAvailabilityView(item, viewHolder);
    } else {
      updateAvailabilityHeaderView(viewHolder);
    }

    return convertView;
  }


  private void updateAvailabilityHeaderView(ViewHolder holder) {
    // The count is turned into a String because setText(int) would treat the number as a resource
    // id.
    holder.totalCopies.setText(totalCopiesCount + "");
    holder.available.setText(availableCount + "");
    holder.holds.setText(holdsCount + "");
  }

  private void updateAvailabilityView(BCLibraryItem item, ViewHolder holder) {
    holder.branchName.setText(item.getBranchName());

    // Locale.US keeps the upper-casing independent of the device language.
    String branchId = item.getBranchId().toUpperCase(Locale.US);
    BCBranchInfo branchInfo;
    if (branches.containsKey(branchId)) {
      branchInfo = branches.get(branchId);
      // When the branch is known, its short name, or its full name if the short one is empty,
      // replaces the name set from the copy above.
      if (StringUtils.isNullOrEmpty(branchInfo.getShortName())){
        holder.branchName.setText(branchInfo.getName());
      }  else {
        holder.branchName.setText(branchInfo.getShortName());
      }
      Location location = locationManager.getLocation();
      // A branch whose latitude and longitude are both 0.0 counts as having no coordinates, so no
      // distance is shown for it.
      if (location != null && (branchInfo.getLatitude() != 0.0 || branchInfo.getLongitude() != 0.0)) {
        float distance = branchInfo.getDistanceTo(location);
        String msg;
        if (Constants.USES_METRIC)
          msg = context.getString(R.string.km);
        else
          msg = context.getString(R.string.mi);
        // The unit string is used as a MessageFormat pattern and the formatted distance fills its
        // first argument.
        msg = MessageFormat.format(msg, numberFormatter.format(distance));
        holder.branchDistance.setText(msg);
      } else {
        // Cleared in both branches so a recycled row does not keep another copy's distance.
        holder.branchDistance.setText("");
      }
    } else {
      holder.branchDistance.setText("");
    }

    holder.collection.setText(item.getCollection());
    holder.callNumber.setText(item.getCallNumber());

    Status status = item.getStatus();
    // The status supplies a default label; AVAILABLE swaps in a flavor-specific string, which is
    // R.string.available for the "wpl" flavor in BuildConfig.
    int textId = status.getResId();
    switch (status){
      case AVAILABLE:
        if (BuildConfig.FLAVOR.equals("nypl"))
          textId = R.string.available_to_borrow;
        else
          textId = R.string.available;
    }

    // -1 means the status has no label; the text is cleared instead so a recycled row shows
    // nothing.
    if (textId != -1)
      holder.status.setText(textId);
    else
      holder.status.setText("");
    int color = status.getColor();
    // ON_HOLD is drawn in the dark_yellow resource color; every other status uses its own color.
    if (status == Status.ON_HOLD)
          color = context.getResources().getColor(R.color.dark_yellow);
    holder.status.setTextColor(color);
  }


  /**
   * Header rows fill only the first three fields and copy rows only the rest, so the other group
   * stays null.
   */
  private static class ViewHolder {
    private TextView totalCopies;
    private TextView available;
    private TextView holds;

    private TextView callNumber;
    private TextView collection;
    private TextView branchName;
    private TextView branchDistance;
    private TextView status;
  }
}
