/*
 * Holds a branch as a parser fills it. setBcId upper-cases the id, so getId returns the upper-case
 * form whatever case was set. toE6 converts degree coordinates to micro-degrees. getDistanceTo
 * measures from a device Location with the platform's distanceBetween, scaled by
 * Constants.USES_METRIC.
 */
package com.selsanex.api;

import android.location.Location;

import com.selsanex.settings.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A branch of the library. Its id is kept upper-case; coordinates are degrees (0 = unknown).
 */
public class BCBranchInfo extends BCObject {

    private String name;
    private String shortName;
    private double latitude;
    private double longitude;
    private String address;
    private String phone;
    private String hours;
    /**
     * Starts as an empty list and has no setter, so closures are added through the list the getter
     * returns.
     */
    private List<BCBranchHolidayClosure> holidayClosures = new ArrayList<BCBranchHolidayClosure>();

    @Override
    public void setBcId(String bcId) {
        // Locale.US keeps the upper-casing the same whatever the device language is; a null id
        // stays null instead of throwing.
        super.setBcId(bcId == null ? null : bcId.toUpperCase(Locale.US));
    }

    public String getId() { return getBcId(); }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getShortName() { return shortName; }
    public void setShortName(String shortName) { this.shortName = shortName; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public int getLatitudeE6() { return toE6(latitude); }
    public int getLongitudeE6() { return toE6(longitude); }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    /** Opening hours, one line a day. */
    public String getHours() { return hours; }
    public void setHours(String hours) { this.hours = hours; }
    public List<BCBranchHolidayClosure> getHolidayClosures() { return holidayClosures; }

    /** Degrees to the micro-degrees of a map GeoPoint. */
    public static int toE6(double degrees) {
        // Rounds instead of truncating: 45.1234567 degrees is 45123456.7 micro-degrees, which
        // becomes 45123457.
        return (int) Math.round(degrees * 1E6);
    }

    /** Distance from the location to this branch, in km, or in miles when not metric. */
    public float getDistanceTo(Location location) {
        float[] meters = new float[1];
        // distanceBetween writes the distance in meters into the array's first slot; a branch left
        // at 0,0 is measured as a point at 0,0.
        Location.distanceBetween(location.getLatitude(), location.getLongitude(), latitude, longitude, meters);
        // A mile is 1609.344 meters, so 3218.688 m gives 2.0 miles, or 3.218688 km when metric.
        return Constants.USES_METRIC ? meters[0] / 1000f : meters[0] / 1609.344f;
    }
}
