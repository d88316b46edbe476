/*
 * Entry of a driver_location reply; MapsActivity reads only its list's first position.
 */
package belrerio.com.trackyourbus.Models;

import java.util.List;

public class DriverLocationBean {
    private List<DriverLocation> driver;

    public List<DriverLocation> getDriver() {
        return driver;
    }
}
