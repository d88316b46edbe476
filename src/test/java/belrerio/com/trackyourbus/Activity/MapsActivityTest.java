/*
 * Stores driver id 3 under the key MapsActivity reads, opens the activity and idles the main
 * looper until the driver_location callback has added an overlay.
 */
package belrerio.com.trackyourbus.Activity;

import org.junit.Test;
import org.osmdroid.views.overlay.Marker;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class MapsActivityTest extends ServerTest {
    @Test
    public void marksTheDriversLocation() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", 0).edit().putInt("DriverID", 3).apply();
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        waitFor(() -> !activity.map.getOverlays().isEmpty());
        // Exactly one overlay means the reply added a single marker and nothing else.
        assertEquals(1, activity.map.getOverlays().size());
        Marker marker = (Marker) activity.map.getOverlays().get(0);
        // The printed form of both coordinates is compared, so parsing must keep them exact. The
        // map centre below is checked within 1e-4 instead.
        assertEquals("19.076 72.8777", marker.getPosition().getLatitude() + " " + marker.getPosition().getLongitude());
        assertEquals(19.076, activity.map.getMapCenter().getLatitude(), 1e-4);
        assertEquals(72.8777, activity.map.getMapCenter().getLongitude(), 1e-4);
    }
}
