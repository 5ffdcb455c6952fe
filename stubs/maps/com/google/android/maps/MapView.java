// Stand-in for Google Maps v1 (com.google.android.maps), which is not served by any registry.
// It keeps the controller's state and the overlays; it draws nothing.
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout
{
	private final MapController controller = new MapController();
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	public MapView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MapController getController()
	{
		return controller;
	}

	public List<Overlay> getOverlays()
	{
		return overlays;
	}

	public void setBuiltInZoomControls(boolean on)
	{
		// No controls are drawn.
	}

	public GeoPoint getMapCenter()
	{
		return controller.getCenter();
	}
}
