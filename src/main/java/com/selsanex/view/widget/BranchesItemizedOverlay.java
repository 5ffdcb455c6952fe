/*
 * Map overlay of branch markers backed by its own item list. ItemizedOverlay reads the items
 * through size() and createItem(i), so every change to the list is followed by populate(), which
 * rebuilds the overlay's items. A tap on a marker centres the map there and shows one shared
 * TextView popup, created on first use and added to the MapView. Clicking the popup opens
 * BranchDetailsActivity for that branch through the navigation manager.
 */
package com.selsanex.view.widget;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.selsanex.R;
import com.selsanex.api.BCBranchInfo;
import com.selsanex.manager.ApplicationManager;
import com.selsanex.view.branches.BranchDetailsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The branch markers; a tapped marker shows a popup with the branch name that opens its details.
 */
public class BranchesItemizedOverlay extends ItemizedOverlay<BranchesItemizedOverlay.BranchOverlayItem> {

	public static class BranchOverlayItem extends OverlayItem {
		/**
		 * Kept so that a tap can hand the whole branch to the popup, not just its title.
		 */
		private final BCBranchInfo branch;

		public BranchOverlayItem(GeoPoint point, BCBranchInfo branch) {
			super(point, branch.getName(), "");
			this.branch = branch;
		}
	}

	private final List<BranchOverlayItem> items = new ArrayList<BranchOverlayItem>();
	private final MapView mapView;
	private TextView popup;

	public BranchesItemizedOverlay(Drawable marker, MapView mapView) {
		// boundCenterBottom sets the marker's bounds so that its bottom centre sits on the point.
		super(boundCenterBottom(marker));
		this.mapView = mapView;
	}

	public void addOverlay(BranchOverlayItem item) {
		items.add(item);
		// Runs on every add, so adding n branches rebuilds the overlay n times.
		populate();
	}

	public void clear() {
		items.clear();
		populate();
		// popup stays null until the first tap.
		if (popup != null) {
			popup.setVisibility(View.GONE);
		}
	}

	@Override
	protected BranchOverlayItem createItem(int i) {
		return items.get(i);
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	protected boolean onTap(int index) {
		BranchOverlayItem item = items.get(index);
		showPopupAt(item.getPoint(), item.branch);
		// true marks the tap as handled.
		return true;
	}

	/** Centres the map on the point and shows the branch's popup there. */
	public void showPopupAt(GeoPoint point, final BCBranchInfo branch) {
		if (popup == null) {
			popup = (TextView) View.inflate(mapView.getContext(), R.layout.branch_popup, null);
			mapView.addView(popup, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
		// The popup is laid out at the map view's centre, so centring the map on the point is what
		// puts the popup over the branch.
		mapView.getController().setCenter(point);
		popup.setText(branch.getName());
		popup.setVisibility(View.VISIBLE);
		// Each call replaces the previous listener, so the popup always opens the branch it last
		// showed.
		popup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ApplicationManager.getInstance().getNavigationManager().startActivity(v.getContext(),
						BranchDetailsActivity.class, branch);
			}
		});
	}
}
