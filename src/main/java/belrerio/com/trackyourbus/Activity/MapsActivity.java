/*
 * Sets up osmdroid before the map layout is inflated, reads the driver id from shared preferences
 * and sends one asynchronous driver_location request. The callback runs on the main thread. It
 * dismisses the progress dialog and, if the first bean lists a location, adds a marker and centres
 * the map on it. The position is fetched once per creation and is never refreshed. A failed call
 * only toasts and logs the error text.
 */
package belrerio.com.trackyourbus.Activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import org.osmdroid.config.Configuration;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import belrerio.com.trackyourbus.Interface.RequestInterface;
import belrerio.com.trackyourbus.Models.DriverLocation;
import belrerio.com.trackyourbus.Models.DriverLocationBean;
import belrerio.com.trackyourbus.R;
import belrerio.com.trackyourbus.constant.URL_Mapping;

/** Shows where the driver stored as "DriverID" is, as a marker at the centre of the map. */
public class MapsActivity extends AppCompatActivity {
    MapView map;
    int driver_id;
    /**
     * Last parsed reply. It stays null until a reply arrives, and it is null again when an error
     * status carries no body.
     */
    List<DriverLocationBean> driverLocationBeen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // osmdroid needs its configuration loaded before setContentView inflates the MapView. The
        // user agent is set to the package name so tile requests identify the app.
        Configuration.getInstance().load(this, PreferenceManager.getDefaultSharedPreferences(this));
        Configuration.getInstance().setUserAgentValue(getPackageName());
        setContentView(R.layout.activity_maps);

        map = findViewById(R.id.map);
        // Zoom stays at 15, because the later setCenter moves the map without changing the zoom.
        map.getController().setZoom(15.0);

        SharedPreferences prefs = getSharedPreferences(ViewDriverLocationActivity.MY_PREFS_NAME, MODE_PRIVATE);
        // A missing key gives 0, and 0 is then sent to the server as driver_id.
        driver_id = prefs.getInt("DriverID", 0);
        GetDriverLatitudeLongitude();
    }

    /**
     * A new Retrofit is built on each call and reads URL_Mapping.userpath at that moment, so a
     * base URL changed before the activity starts is used.
     */
    private void GetDriverLatitudeLongitude() {
        final ProgressDialog pDialog = new ProgressDialog(MapsActivity.this);
        pDialog.setMessage("Processing...");
        pDialog.show();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URL_Mapping.userpath)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestInterface requestInterface = retrofit.create(RequestInterface.class);
        Call<List<DriverLocationBean>> listCall = requestInterface.driver_location(driver_id);
        listCall.enqueue(new Callback<List<DriverLocationBean>>() {
            @Override
            public void onResponse(Call<List<DriverLocationBean>> call, Response<List<DriverLocationBean>> response) {
                pDialog.dismiss();
                driverLocationBeen = response.body();
                Log.e("MMM", response.message());
                // isSuccessful is tested first, so a null body from an error status is never read.
                // An empty driver list leaves the map with no marker at its default centre. Only
                // the first location of the first bean is shown.
                if (response.isSuccessful() && !driverLocationBeen.get(0).getDriver().isEmpty()) {
                    DriverLocation location = driverLocationBeen.get(0).getDriver().get(0);
                    // The coordinates arrive as text and are parsed here, so "19.076" becomes
                    // 19.076. Text that is not a number throws here.
                    GeoPoint point = new GeoPoint(Double.parseDouble(location.getLatitude()),
                            Double.parseDouble(location.getLongitude()));
                    Marker marker = new Marker(map);
                    marker.setPosition(point);
                    map.getOverlays().add(marker);
                    map.getController().setCenter(point);
                    // Forces a redraw so the newly added overlay appears.
                    map.invalidate();
                }
            }

            @Override
            public void onFailure(Call<List<DriverLocationBean>> call, Throwable t) {
                pDialog.dismiss();
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();
                Log.e("EXX", t.getMessage());
            }
        });
    }
}
