/*
 * Shows library branches as markers on a map and lets the user jump to their own location or the
 * nearest branch, or open a branch list. onCreate picks the branch list and reads the current
 * location once. It then runs updateBranches, which clears the overlay, rebuilds it with one
 * marker per branch while computing the bounding-box centre, and finally centres and zooms the
 * map. The click handler reads the branches and location fields later, so a null in either makes
 * the buttons that need it show a message or do nothing.
 */
package com.selsanex.view.branches;

import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.selsanex.BuildConfig;
import com.selsanex.R;
import com.selsanex.api.BCBranchInfo;
import com.selsanex.view.MapMenuActivity;
import com.selsanex.view.widget.BranchesItemizedOverlay;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.List;

public class BranchesMapActivity extends MapMenuActivity implements View.OnClickListener
{	
	private MapController mapController;
	private MapView mapView;

	private List<BCBranchInfo> branches; 
	private Location location;
	private BranchesItemizedOverlay itemizedOverlay;
	/**
	 * Centre of the bounding box of the branches that have coordinates, in microdegrees.
	 * loadBranches writes it and displayMap reads it.
	 */
	int centerLatitudeE6;
	int centerLongitudeE6;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.branches_map);
		
		mapView = (MapView) findViewById(R.id.mapview);
		mapView.setBuiltInZoomControls(true);
		
		mapController = mapView.getController();
		
		Drawable marker = getResources().getDrawable(R.drawable.marker);
		itemizedOverlay = new BranchesItemizedOverlay(marker, mapView);
		
		ImageButton imgButton = (ImageButton) findViewById(R.id.branches_target);
		imgButton.setOnClickListener(this);
		
		Button button = (Button)findViewById(R.id.branches_nearest);		
		button.setOnClickListener(this);
		if (getResources().getBoolean(R.bool.single_library))
		    button.setVisibility(View.GONE);
			
		button = (Button)findViewById(R.id.bracnhes_alphabet);
		button.setOnClickListener(this);
		if (getResources().getBoolean(R.bool.single_library))
		    button.setText(R.string.location_info);
		    
		// A shared list is used only if it is non-empty with a non-null first element. Otherwise,
		// or when the shared object is not a list, all branches come from applicationManager.
		Object o = navigationManager.getSharedObject();
		if (o instanceof List<?>) {
			List<?> lo = (List<?>)o;
			branches = (List<BCBranchInfo>)o;
			if (lo.size() == 0 || lo.get(0) == null)
				branches = null;
			} 
		if (branches == null)
			branches = applicationManager.getBranches();
		
		location = myLocationManager.getLocation();
		// The location is read once above, so later button presses use that reading. The flavor
		// zoom settings below run after updateBranches, so they override the zoom that displayMap
		// sets.
		updateBranches();
		
		// Zoom level depends on the library the app is built for
		// In the wpl flavor none of these branches apply, and the zoom comes from displayMap.
		if (BuildConfig.FLAVOR.equals("chinook")) { mapView.getController().setZoom(8); }
		else if (BuildConfig.FLAVOR.equals("brooklynpl")) { mapView.getController().setZoom(12); }
		else if (BuildConfig.FLAVOR.equals("pima")) { mapView.getController().setZoom(10); }
		else if (BuildConfig.FLAVOR.equals("nbpl")) { mapView.getController().setZoom(8); }
		else if (BuildConfig.FLAVOR.equals("mysapl")) { mapView.getController().setZoom(13); }
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.branches_target:
			if (location != null)
			{
				GeoPoint point = new GeoPoint(BCBranchInfo.toE6(location.getLatitude()), BCBranchInfo.toE6(location.getLongitude()));
				mapController.animateTo(point);
			}
			else
				showMessage(R.string.cannot_find_target);
			break;
		case R.id.branches_nearest:
			// The else below pairs with the location check, so a null branch list does nothing,
			// while a missing location shows a message.
			if (branches != null)
				if (location != null)
				{
					BCBranchInfo nearest = null;
					// Linear scan for the smallest getDistanceTo. On a tie the earlier branch is
					// kept, because the comparison is strict.
					float minDistance = Float.MAX_VALUE;
					for (BCBranchInfo branch : branches)
					{
						float currentDistance = branch.getDistanceTo(location);
						if (currentDistance < minDistance)
						{
							minDistance = currentDistance;
							nearest = branch;
						}
					}
					if (nearest != null)
					{
						GeoPoint point = new GeoPoint(nearest.getLatitudeE6(), nearest.getLongitudeE6());
						mapController.animateTo(point);
						itemizedOverlay.showPopupAt(point, nearest);
					}
				}
				else
					showMessage(R.string.cannot_find_nearest);
			break;
		case R.id.bracnhes_alphabet:
			if (branches != null) {
				// A single-library build opens the first branch's details. Otherwise the list
				// screen gets every branch from applicationManager, not only the shared subset.
				if (getResources().getBoolean(R.bool.single_library))
					navigationManager.startActivity(this, BranchDetailsActivity.class, branches.get(0));
				else
					navigationManager.startActivity(this, BranchesListActivity.class, applicationManager.getBranches());
			    }
			break;
		}
	}

	@Override
	protected boolean isRouteDisplayed()
	{	
		return false;
	}
	
	private void loadBranches() 
	{
		// Every branch gets a marker, even one with zero coordinates. If no branch has
		// coordinates, the bounds keep their start values and the centre becomes
		// (Integer.MAX_VALUE + Integer.MIN_VALUE) / 2 = -1 / 2 = 0.
		int min_lat, min_lng, max_lat, max_lng;
		min_lat = min_lng = Integer.MAX_VALUE;
		max_lat = max_lng = Integer.MIN_VALUE;
		for (BCBranchInfo branch : branches) {
			GeoPoint point = new GeoPoint(branch.getLatitudeE6(), branch.getLongitudeE6());
			BranchesItemizedOverlay.BranchOverlayItem overlayitem = new BranchesItemizedOverlay.BranchOverlayItem(point, branch);	
			itemizedOverlay.addOverlay(overlayitem);
			// Branches without coordinates are left out of the bounding box
			if (!(branch.getLatitudeE6() == 0 || branch.getLongitudeE6() == 0)) {
		    	min_lat = Math.min(min_lat, branch.getLatitudeE6());
		    	max_lat = Math.max(max_lat, branch.getLatitudeE6());
		    	min_lng = Math.min(min_lng, branch.getLongitudeE6());
		    	max_lng = Math.max(max_lng, branch.getLongitudeE6());
			}
		}
		
		// For example, latitudes 49,000,000 and 49,200,000 give 49,100,000. E6 sums stay well
		// inside int range.
		centerLatitudeE6 = (min_lat + max_lat) / 2;
		centerLongitudeE6 = (min_lng + max_lng) / 2;
	}
	private void updateBranches() 
	{
		// Clearing first keeps a repeated call from adding every marker twice.
		itemizedOverlay.clear();
		loadBranches();
		displayMap();
	}
	
	private void displayMap() 
	{
		// With no markers the overlay is not added, and the map keeps its existing centre and
		// zoom.
		if (itemizedOverlay.size() != 0) {
			List<Overlay> mapOverlays = mapView.getOverlays();
			mapOverlays.add(itemizedOverlay);
			// Only "virl" gets an offset centre and zoom 6. Every other flavor centres on the
			// bounding box at zoom 11.
			if (BuildConfig.FLAVOR.equals("virl")) {
				// The offsets are in microdegrees: 10 is 0.00001 degrees north and 200 is 0.0002
				// degrees west.
				mapController.setCenter(new GeoPoint(centerLatitudeE6 + 10, centerLongitudeE6 - 200));
				mapController.setZoom(6); }
			else { 
				mapController.setCenter(new GeoPoint(centerLatitudeE6, centerLongitudeE6));
				mapController.setZoom(11); }
		}		
	}
}
