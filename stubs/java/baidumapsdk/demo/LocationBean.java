/*
 * Stand-in for the Baidu map demo's LocationBean, which no registry serves: a located place
 * (position, city, name and address), passed between pages as a Serializable extra.
 */
package baidumapsdk.demo;

import java.io.Serializable;

public class LocationBean implements Serializable {
    public double latitude;
    public double longitude;
    public String city;
    private String locName;
    private String addStr;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getLocName() {
        return locName;
    }

    public void setLocName(String locName) {
        this.locName = locName;
    }

    public String getAddStr() {
        return addStr;
    }

    public void setAddStr(String addStr) {
        this.addStr = addStr;
    }
}
