/* Stand-in for Huawei location kit (com.huawei.hms.location), which no registry serves: only the members this app calls. */
package com.huawei.hms.location;

/** One position fix in WGS-84: degrees, speed in m/s, bearing in degrees. */
public class HWLocation {

    private double latitude;
    private double longitude;
    private float speed;
    private float bearing;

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

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }
}
