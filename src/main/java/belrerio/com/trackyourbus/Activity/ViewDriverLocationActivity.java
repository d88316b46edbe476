/*
 * Lists the drivers linked to the stored user id and, on a tap, saves the chosen driver's id to
 * shared preferences and opens MapsActivity. onCreate first starts a version check against the
 * server, then reads the user id saved under "id" and requests the driver list. Both requests run
 * asynchronously, each with its own progress dialog. The version check compares a hard-coded code
 * with the server's and, on any difference, shows a dialog that cannot be cancelled and opens the
 * store page. A network failure on that check sends the user to the home screen and finishes the
 * activity.
 */
package belrerio.com.trackyourbus.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import belrerio.com.trackyourbus.Interface.RequestInterface;
import belrerio.com.trackyourbus.Models.AllUserBean;
import belrerio.com.trackyourbus.Models.CheckAppUpdate;
import belrerio.com.trackyourbus.Models.DriverLocation;
import belrerio.com.trackyourbus.Models.DriverLocationBean;
import belrerio.com.trackyourbus.Models.GetAllDriverBean;
import belrerio.com.trackyourbus.R;
import belrerio.com.trackyourbus.constant.URL_Mapping;

public class ViewDriverLocationActivity extends AppCompatActivity {

    CheckAppUpdate checkAppUpdates;
    TextView dayday;
    public int appcode;
    int versionCode, user_id, driver_id;
    /**
     * Preference file holding the logged-in user's "id" and, after a tap, the chosen "DriverID".
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    private List<DriverLocation> driverLocations;
    List<GetAllDriverBean> getAllDriverBeen;
    List<AllUserBean> allUserBeen;
    List<DriverLocationBean> driverLocationBeen;
    /**
     * Only checkappupdate assigns this field; the other requests use their own local dialogs.
     */
    ProgressDialog pDialog;
    LinearLayout llChooseDriver, llAllDrivers;
    String strLat, strLng;
    /********** Recycler View Object *********************/
    RecyclerView.LayoutManager recyclerViewlayoutManager;
    RecyclerView.Adapter recyclerViewadapter;
    RecyclerView rvDriverList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_driver_location);

        // Compared by inequality with the server's code, so any difference, higher or lower,
        // brings up the update dialog.
        versionCode = 8;
        checkappupdate();

        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        // With no saved id, the driver request goes out for user 0.
        user_id = prefs.getInt("id", 0); //0 is the default value.
        Log.e("idd", String.valueOf(user_id));
        GetAllDriver();

        /********* Find android view as per it's id **********************/
        rvDriverList=findViewById(R.id.rvDriverList);
        /********* Setting some property to recycler view *****************/
        rvDriverList.setHasFixedSize(true);
        /********* Using Layout manager (reason for making recycler view scrollable) ***********/
        recyclerViewlayoutManager = new LinearLayoutManager(this);
        rvDriverList.setLayoutManager(recyclerViewlayoutManager);

        // The position indexes allUserBeen, which backs the adapter set in GetAllDriver. Before
        // that reply arrives there are no rows to tap.
        rvDriverList.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), rvDriverList, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Each row's driver_id object carries the user id that identifies the driver.
                driver_id = allUserBeen.get(position).getDriver_id().getUser_id();

                // The id is saved before MapsActivity starts, and the in-memory value is visible at
                // once even though apply() writes to disk later.
                SharedPreferences DriverPref = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = DriverPref.edit();
                editor.putInt("DriverID", driver_id);
                editor.apply();

                Toast.makeText(getApplicationContext(),String.valueOf(driver_id) +" is selected!", Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(ViewDriverLocationActivity.this, MapsActivity.class);
                startActivity(intent);

            }
            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    private void GetAllDriver() {
        final ProgressDialog pDialog = new ProgressDialog(ViewDriverLocationActivity.this);
        pDialog.setMessage("Processing...");
        pDialog.show();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URL_Mapping.userpath)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestInterface requestInterface = retrofit.create(RequestInterface.class);
        Call<List<GetAllDriverBean>> listCall = requestInterface.all_driver(user_id);
        listCall.enqueue(new Callback<List<GetAllDriverBean>>() {
            @Override
            public void onResponse(Call<List<GetAllDriverBean>> call, Response<List<GetAllDriverBean>> response) {
                pDialog.dismiss();
                getAllDriverBeen = response.body();
                Log.e("MMM",response.message());
                // Only the first element's user list is shown; an empty reply leaves the list
                // without an adapter.
                if (response.isSuccessful() && !getAllDriverBeen.isEmpty()) {
                    allUserBeen = getAllDriverBeen.get(0).getUser();
                    recyclerViewadapter = new RecyclerViewAdapter(allUserBeen);
                    rvDriverList.setAdapter(recyclerViewadapter);
                }
            }
            @Override
            public void onFailure(Call<List<GetAllDriverBean>> call, Throwable t) {
                pDialog.dismiss();
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();
                Log.e("EXX",t.getMessage());
            }
        });
    }

    /**
     * Stores the first location entry for driver_id in strLat and strLng as text. Nothing on
     * screen changes here.
     */
    private void GetDriverLatitudeLongitude() {
        final ProgressDialog pDialog = new ProgressDialog(ViewDriverLocationActivity.this);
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
                driverLocations = driverLocationBeen.get(0).getDriver();
                Log.e("MMM",response.message());
                if (response.isSuccessful()) {
                    strLat = driverLocations.get(0).getLatitude();
                    strLng = driverLocations.get(0).getLongitude();
                }
            }
            @Override
            public void onFailure(Call<List<DriverLocationBean>> call, Throwable t) {
                pDialog.dismiss();
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();
                Log.e("EXX",t.getMessage());
            }
        });
    }

    /**
     * Uses the shared pDialog field and makes it non-cancelable, so the screen waits for the
     * version reply.
     */
    public void checkappupdate(){
        pDialog = new ProgressDialog(ViewDriverLocationActivity.this);
        pDialog.setMessage("Please Wait");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URL_Mapping.userpath)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestInterface requestInterface = retrofit.create(RequestInterface.class);
        Call<CheckAppUpdate> versionCall = requestInterface.checkappversion();
        versionCall.enqueue(new Callback<CheckAppUpdate>() {
            @Override
            public void onResponse(Call<CheckAppUpdate> call, Response<CheckAppUpdate> response) {
                pDialog.dismiss();
                checkAppUpdates = response.body();

                // A null body, for example from an error status, only shows a toast and leaves the
                // screen usable.
                if(checkAppUpdates==null){
                    Toast.makeText(getApplicationContext(), "Not able to Connect with Web Server. Try Again!", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // The version code arrives as text and is parsed to an int here.
                    appcode = Integer.parseInt(checkAppUpdates.getApp_version_code());
                    if(versionCode != appcode){
                        AlertDialog.Builder dialog = new AlertDialog.Builder(ViewDriverLocationActivity.this);
                        dialog.setMessage("New Version of App Found.")
                                .setPositiveButton("Update Now", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        Intent appstore = new Intent(Intent.ACTION_VIEW);
                                        appstore.setData(Uri.parse("https://play.google.com/store/apps/details?id=belrerio.com.trackyourbus&hl=en"));
                                        startActivity(appstore);
                                    }
                                });
                        // The dialog has only a positive button and cannot be cancelled, so after
                        // a mismatch the user stays on it. The button opens the store page through
                        // a view intent.
                        dialog.setCancelable(false);
                        dialog.create().show();

                    }
                }
            }
            @Override
            public void onFailure(Call<CheckAppUpdate> call, Throwable t) {
                pDialog.dismiss();
                // A failed check sends the user to the home screen and closes this activity; the
                // home intent carries the new-task flag.
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startMain);
                finish();
                Log.e("eerr",t.toString());
            }
        });
    }
}
