/*
 * Shows bibs of one kind (holds, returned items, checked-out items, shelf items or plain bibs),
 * with an optional trailing "more" row. setBibs copies the given list, and setShowMore adds the
 * extra row, which gets no holder. getView inflates a layout chosen by the class of the first bib,
 * records its views in a ViewHolder, then initBibView fills the text, hold and loan rows and the
 * action button. It then hands the holder to BibViewAsyncUpdater, which startUpdate and stopUpdate
 * control; startUpdate also sets whether the updater may use its cache.
 */
package com.selsanex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.selsanex.BuildConfig;
import com.selsanex.R;
import com.selsanex.api.BCCheckedOutItem;
import com.selsanex.api.BCHold;
import com.selsanex.api.BCReturnedItem;
import com.selsanex.api.BCShelfItem;
import com.selsanex.api.Bib;
import com.selsanex.api.Format;
import com.selsanex.api.HoldStatus;
import com.selsanex.api.Status;
import com.selsanex.async.BibViewAsyncUpdater;
import com.selsanex.listeners.OnBibActionListener;
import com.selsanex.manager.ApplicationManager;
import com.selsanex.utils.StringUtils;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BibsListAdapter<T extends Bib> extends BaseAdapter {
  /**
   * The adapter keeps its own list; setBibs clears and refills it, so later changes to the
   * caller's list do not show here.
   */
  private List<T> bibs = new ArrayList<T>();
  private BibViewAsyncUpdater bibViewAsyncUpdater;
  /**
   * When true, one more row appears at index bibs.size().
   */
  private boolean showMore;
  private Context ctx;
  private OnBibActionListener actionListener;
  /**
   * Abbreviated month, two-digit day and four-digit year in the device's default locale; used for
   * every date this adapter shows.
   */
  private SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");
  /**
   * initBibView only ever hides the button when this is false; true leaves the visibility as the
   * layout or getView set it.
   */
  private boolean isActionBtnVisible = true;

  public BibsListAdapter(Context ctx) {
    this.ctx = ctx;
    this.bibViewAsyncUpdater = new BibViewAsyncUpdater(ctx);
  }

  @Override
  public int getCount() {
    int size = bibs.size();
    // For example, 20 bibs with showMore give 21 rows, and index 20 is the "more" row.
    return size + (showMore ? 1 : 0);
  }

  @Override
  public Object getItem(int position) {
    return position;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  public void setBibs(List<T> bibs) {
    this.bibs.clear();
    this.bibs.addAll(bibs);
  }



  public void setShowMore(boolean showMore) {
    this.showMore = showMore;
  }

  @Override
  public int getViewTypeCount() {
    return 2;
  }

  @Override
  public int getItemViewType(int position) {
    // Type 1 occurs only at index bibs.size(), a row that exists only while showMore is set.
    return position == bibs.size() ? 1 : 0;
  }

  public void setOnBibActionListener(OnBibActionListener actionListener){
    this.actionListener = actionListener;
  }

  public void setActionButtonVisibility(boolean isVisible){
    this.isActionBtnVisible = isVisible;
  }


  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder;
    if (convertView == null) {
      LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // The "more" row gets no holder or tag; the position < bibs.size() check below keeps it from
      // being bound.
      if (position == bibs.size()) {
        convertView = inflater.inflate(R.layout.more_bib_item, parent, false);
      } else {
        viewHolder = new ViewHolder();
        // The layout comes from the first bib's class, not the bib at this position, so every bib
        // in one list is expected to be of the same kind.
        Bib bib = bibs.get(0);
        if (bib instanceof BCHold) {
          convertView = inflater.inflate(R.layout.hold_item, parent, false);
          assert convertView != null;
          viewHolder.pickupAt = (TextView) convertView.findViewById(R.id.pickup_at);
          viewHolder.queuePosition = (TextView) convertView.findViewById(R.id.queue_position);
          viewHolder.holdPlaced = (TextView) convertView.findViewById(R.id.hold_placed);
          viewHolder.holdExpires = (TextView) convertView.findViewById(R.id.hold_expires);
          viewHolder.pickupBy = (TextView) convertView.findViewById(R.id.pickup_by);
          viewHolder.queueRow = (TableRow) convertView.findViewById(R.id.queue_row);
          viewHolder.placedRow = (TableRow) convertView.findViewById(R.id.placed_row);
          viewHolder.expireRow = (TableRow) convertView.findViewById(R.id.expires_row);
          viewHolder.pickupByRow = (TableRow) convertView.findViewById(R.id.pickup_by_row);
          viewHolder.holdStatus = (TextView) convertView.findViewById(R.id.hold_item_status);
          viewHolder.suspensionRow = (TableRow) convertView.findViewById(R.id.suspension_row);

          BCHold hold = (BCHold) bibs.get(0);
          // Initial suspension row state from the first hold; initBibView sets it again for each
          // hold on every bind.
          if (hold.getStatus() == HoldStatus.SUSPENDED && !(BuildConfig.FLAVOR.equals("nypl") || BuildConfig.FLAVOR.equals("brooklynpl"))){
            convertView.findViewById(R.id.suspension_row).setVisibility(View.VISIBLE);
          }

          // The hold status name is mapped to a Status, and the status row is shown only when that
          // status has a label.
          Status st = Status.fromCode(hold.getStatus().toString());
          if (st.getResId() != -1){
            convertView.findViewById(R.id.status_row).setVisibility(View.VISIBLE);
          }

        } else if (bib instanceof BCReturnedItem) {
          convertView = inflater.inflate(R.layout.returned_item, parent, false);
          assert convertView != null;
          viewHolder.bibRating = (RatingBar) convertView.findViewById(R.id.bib_rating);
        } else if (bib instanceof BCCheckedOutItem) {
          convertView = inflater.inflate(R.layout.checked_out_item, parent, false);
          assert convertView != null;
          viewHolder.dueDate = (TextView) convertView.findViewById(R.id.due_date);
          viewHolder.timesRenewed = (TextView) convertView.findViewById(R.id.times_renewed);
          viewHolder.timesRenewedText = (TextView) convertView.findViewById(R.id.times_renewed_text);
          viewHolder.barcode = (TextView) convertView.findViewById(R.id.barcode);
          viewHolder.action = (ImageView) convertView.findViewById(R.id.bib_item_action);
          Format format = bib.getFormat();
          boolean isDownloadable = format != null && format.isDownloadable();
          boolean isEbook = format != null && format.equals(Format.EBOOK);

          // Renewal support comes from a boolean resource read through the application context.
          boolean renewDisabled = ApplicationManager.getInstance().getContext().getResources().getBoolean(R.bool.CCL_renew_disabled);

          // Renewal counts mean nothing for downloadable or e-book formats or when renewal is off,
          // so they are hidden here and again per row in initBibView.
          if (renewDisabled || isDownloadable || isEbook){
            viewHolder.timesRenewed.setVisibility(View.GONE);
            viewHolder.timesRenewedText.setVisibility(View.GONE);
          }

          if (renewDisabled){
              viewHolder.action.setVisibility(View.GONE);
          }
        } else if (bib instanceof BCShelfItem){
          convertView = inflater.inflate(R.layout.shelf_item, parent, false);
        } else {
          convertView = inflater.inflate(R.layout.bib_item, parent, false);
          assert convertView != null;
          viewHolder.status = (TextView) convertView.findViewById(R.id.bib_item_status);
        }
        // Views common to every kind are looked up last; an id missing from a layout gives null,
        // which is why action is checked before use below.
        assert convertView != null;
        viewHolder.image = (ImageView) convertView.findViewById(R.id.bib_item_image);
        viewHolder.progress = (ProgressBar) convertView.findViewById(R.id.bib_item_progress_bar);
        viewHolder.title = (TextView) convertView.findViewById(R.id.bib_item_title);
        viewHolder.details = (TextView) convertView.findViewById(R.id.bib_item_details);
        viewHolder.action = (ImageView) convertView.findViewById(R.id.bib_item_action);

        convertView.setTag(viewHolder);
      }
    }

    // Only real bibs are bound; the "more" row stays as inflated.
    if (position < bibs.size()) {
      Bib bib = bibs.get(position);
      viewHolder = (ViewHolder) convertView.getTag();
      initBibView(bib, viewHolder, position);
    }
    return convertView;
  }

  private void initBibView(Bib bib, ViewHolder holder, final int position) {
    if (!isActionBtnVisible){
      holder.action.setVisibility(View.GONE);
    }
    if (bib.getTitle() != null) {
      holder.title.setText(bib.getTitle());
    }

    // Details are built as an optional subtitle line, a "by" line with the first author, then
    // "(format - year)" or "(format)", then any returned or added date.
    StringBuilder detailsBuilder = new StringBuilder();
    if (!StringUtils.isNullOrEmpty(bib.getSubTitle())){
      detailsBuilder.append(bib.getSubTitle());
      detailsBuilder.append("\n");
    }
    List<String> authors = bib.getAuthors();
    if (authors != null && authors.size() > 0){
      // Only the first author is shown.
      String author = MessageFormat.format("{0} {1}\n", ctx.getString(R.string.by), bib.getAuthors().get(0));
      detailsBuilder.append(author);
    }

    if (bib.getFormat() != null){
      String typeAndDate = "";
      // A year of 0 means no year, so only the format is shown; the ####-pattern prints the year
      // without the grouping separator that a plain {1} would add.
      if (bib.getYear() != 0)
        typeAndDate = MessageFormat.format("({0} - {1,number,####})", bib.getFormat(), bib.getYear());
      else
        typeAndDate = MessageFormat.format("({0})", bib.getFormat());

      detailsBuilder.append(typeAndDate);
    }

    if (bib instanceof BCReturnedItem){
      BCReturnedItem returnedItem = (BCReturnedItem) bib;
      if (returnedItem.getReturnedDate() != null){
        String dateReturned = MessageFormat.format("\n{0} {1}", ctx.getString(R.string.date_returned_label), formatter.format(returnedItem.getReturnedDate()));
        detailsBuilder.append(dateReturned);
      }
    }
    if (bib instanceof BCShelfItem){
      BCShelfItem shelfItem = (BCShelfItem) bib;
      String dateCreated= MessageFormat.format("\n{0} {1}", ctx.getString(R.string.date_added_label), formatter.format(shelfItem.getCreatedDate()));
      detailsBuilder.append(dateCreated);
    }

    holder.details.setText(detailsBuilder.toString());

    // Hold rows show the pickup branch and status label; the rest depends on whether the hold is
    // ready for pickup.
    if (bib instanceof BCHold) {
      BCHold hold = (BCHold) bib;
      holder.pickupAt.setText(hold.getPickupBranch());

      HoldStatus bibHoldStatus = hold.getStatus();
      Status st = Status.fromCode(bibHoldStatus.toString());
      holder.holdStatus.setText(st.toString());
      holder.holdStatus.setTextColor(st.getColor());
      // Set on every bind, so a recycled row follows its own hold.
      holder.suspensionRow.setVisibility(bibHoldStatus == HoldStatus.SUSPENDED && !(BuildConfig.FLAVOR.equals("nypl") || BuildConfig.FLAVOR.equals("brooklynpl")) ? View.VISIBLE : View.GONE);
      // A ready hold hides the queue, placed and expiry rows and shows a pickup-by date, falling
      // back to the expiry date when there is none.
      if (bibHoldStatus == HoldStatus.READY_FOR_PICKUP) {
        holder.queueRow.setVisibility(View.GONE);
        holder.placedRow.setVisibility(View.GONE);
        holder.expireRow.setVisibility(View.GONE);
        Date pickupByDate;
        if (hold.getPickupByDate() != null) {
           pickupByDate = hold.getPickupByDate();
        } else {
          pickupByDate = hold.getExpiryDate();
        }
        // The pickup-by row is driven only when the show_pickup_by resource is true.
        boolean showPickupBy = ctx.getResources().getBoolean(R.bool.show_pickup_by);
        if (showPickupBy){

            if (pickupByDate != null) {
              holder.pickupByRow.setVisibility(View.VISIBLE);
              holder.pickupBy.setText(formatter.format(pickupByDate));
            } else {
              holder.pickupByRow.setVisibility(View.GONE);
            }

        }
      }
      else {
        holder.pickupByRow.setVisibility(View.GONE);


        // A position of -1 means there is no queue position, so the row is hidden.
        if (hold.getHoldPosition() != -1) {
          holder.queueRow.setVisibility(View.VISIBLE);
          holder.queuePosition.setText(Integer.toString(hold.getHoldPosition()));
        } else {
          holder.queueRow.setVisibility(View.GONE);
        }

        // With the "wpl" flavor in BuildConfig this and the next flavor test are false, so placed
        // and expiry rows follow their dates.
        if (!BuildConfig.FLAVOR.equals("nypl")) {
          if (hold.getPlacedDate() != null) {
            holder.placedRow.setVisibility(View.VISIBLE);
            holder.holdPlaced.setText(formatter.format(hold.getPlacedDate()));
          } else {
            holder.placedRow.setVisibility(View.GONE);
          }
        } else {
          holder.placedRow.setVisibility(View.GONE);
        }

        if (!(BuildConfig.FLAVOR.equals("nypl")) && !(BuildConfig.FLAVOR.equals("yprl"))) {
          if (hold.getExpiryDate() != null) {
            holder.expireRow.setVisibility(View.VISIBLE);
            holder.holdExpires.setText(formatter.format(hold.getExpiryDate()));
          } else {
            holder.expireRow.setVisibility(View.GONE);
          }
        } else {
          holder.expireRow.setVisibility(View.GONE);
        }
      }

    }

    if (bib instanceof BCCheckedOutItem) {
      BCCheckedOutItem checkedOutItem = (BCCheckedOutItem) bib;
      // Loan rows show the due date, the renewal count and the barcode.
      holder.dueDate.setText(formatter.format(checkedOutItem.getDueDate()));
      Format format = bib.getFormat();
      // Each row's own format decides, as a recycled row may have hidden the count for another.
      int renewCountVisibility = ctx.getResources().getBoolean(R.bool.CCL_renew_disabled) || format != null && (format.isDownloadable() || format.equals(Format.EBOOK)) ? View.GONE : View.VISIBLE;
      holder.timesRenewed.setVisibility(renewCountVisibility);
      holder.timesRenewedText.setVisibility(renewCountVisibility);

      // The "ccl" flavor hides the renewal count whatever the format.
      if (BuildConfig.FLAVOR.equals("ccl")){
        holder.timesRenewed.setVisibility(View.GONE);
        holder.timesRenewedText.setVisibility(View.GONE);
      }

      // The count is turned into a String because setText(int) would look up a resource id.
      holder.timesRenewed.setText(checkedOutItem.getTimesRenewed() + "");

      // Cleared when missing so a recycled row does not show another item's barcode.
      if (checkedOutItem.getBarcode() != null) {
        holder.barcode.setText(checkedOutItem.getBarcode());
      } else {
          holder.barcode.setText("");
      }
    }

    // Set on every bind, so a recycled image view carries the id of the bib it now shows.
    holder.image.setTag(bib.getBcId());

    if (holder.action != null){
      // A new listener on each bind captures this row's position, so a click reports the current
      // index to the listener.
      holder.action.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (actionListener != null){
              actionListener.OnBibAction(position);
          }
        }
      });
    }
    // Image and progress-bar updates are left to the async updater, which receives the whole
    // holder.
    bibViewAsyncUpdater.updateBibView(bib, holder);
  }

  public void stopUpdate() {
    bibViewAsyncUpdater.stop();
  }


  /**
   * useCache must be set before start so the updater sees it; forceRefresh true turns the cache
   * off.
   */
  public void startUpdate(boolean forceRefresh) {
    bibViewAsyncUpdater.useCache = !forceRefresh;
    bibViewAsyncUpdater.start();
  }

  /**
   * Public so BibViewAsyncUpdater can take it. Only the fields for the inflated layout's kind are
   * set; the rest stay null.
   */
  public static class ViewHolder {
    public TextView title;
    public TextView details;
    public RatingBar bibRating;
    public TextView dueDate;
    public TextView timesRenewed;
    public TextView timesRenewedText;
    public TextView barcode;
    public ImageView image;

    public TextView pickupAt;
    public TextView queuePosition;
    public TextView holdExpires;
    public TextView pickupBy;
    public TableRow queueRow;
    public TableRow placedRow;
    public TableRow expireRow;
    public TableRow pickupByRow;
    public TableRow suspensionRow;

    public ProgressBar progress;

    public TextView holdStatus;
    public TextView holdPlaced;
    public TextView status;
    public ImageView action;

  }


}
