// Stand-in for Google Maps v1 (com.google.android.maps), which is not served by any registry.
package com.google.android.maps;

public class MapController
{
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoom = 1;

	public void animateTo(GeoPoint point)
	{
		setCenter(point);
	}

	public void setCenter(GeoPoint point)
	{
		center = point;
	}

	public int setZoom(int level)
	{
		zoom = level;
		return zoom;
	}

	GeoPoint getCenter()
	{
		return center;
	}
}
