// Stand-in for Google Maps v1 (com.google.android.maps), which is not served by any registry.
package com.google.android.maps;

public class OverlayItem
{
	protected final GeoPoint mPoint;

	public OverlayItem(GeoPoint point, String title, String snippet)
	{
		mPoint = point;
	}

	public GeoPoint getPoint()
	{
		return mPoint;
	}
}
