/*
 * One driver_location position, with both coordinates as text that MapsActivity parses.
 */
package belrerio.com.trackyourbus.Models;

public class DriverLocation {
    private String latitude;
    private String longitude;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
