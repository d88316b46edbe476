/*
 * Copies the registration fields from the launching intent into fields once, in onCreate. The
 * verify button trims the typed code and passes it to userRegistration, which posts all seven
 * values as a form to user_registration. The server decides whether the code matches, and the
 * first bean of its reply carries success, message and user_id. Success 1 stores user_id under
 * "id" and replaces this screen with ViewDriverLocationActivity. Any other value toasts the
 * server's message and keeps the screen open for another try.
 */
package belrerio.com.trackyourbus.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import belrerio.com.trackyourbus.Interface.RequestInterface;
import belrerio.com.trackyourbus.Models.RegistrationBean;
import belrerio.com.trackyourbus.R;
import belrerio.com.trackyourbus.constant.URL_Mapping;

/**
 * Takes the OTP that the server texted and submits the registration details handed on by
 * RegisterUserActivity. On success the new user's id is stored and the drivers screen opens.
 */
public class OTPVerificationActivity extends AppCompatActivity {
    EditText etOTP;
    Button btVerify;
    /**
     * Each of these is null when the intent lacks the matching extra.
     */
    String userName, email, mobile, password, parent_driver, institute;
    /**
     * Reply of the last registration attempt.
     */
    List<RegistrationBean> registrationBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otpverification);

        Intent intent = getIntent();
        userName = intent.getStringExtra("NNN");
        email = intent.getStringExtra("EEE");
        mobile = intent.getStringExtra("MMM");
        password = intent.getStringExtra("PPP");
        // The value under "PPDD" is later posted as the user_type field.
        parent_driver = intent.getStringExtra("PPDD");
        institute = intent.getStringExtra("INST");

        etOTP = findViewById(R.id.etOTP);
        btVerify = findViewById(R.id.btn_verify);
        btVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim drops surrounding spaces only. An empty code is still sent, and the server
                // judges it.
                userRegistration(etOTP.getText().toString().trim());
            }
        });
    }

    private void userRegistration(String otp) {
        final ProgressDialog pDialog = new ProgressDialog(OTPVerificationActivity.this);
        pDialog.setMessage("Registering...");
        pDialog.show();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URL_Mapping.userpath)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestInterface requestInterface = retrofit.create(RequestInterface.class);
        // The arguments follow the interface's parameter order: parent_driver fills user_type, and
        // institute fills institute_id.
        Call<List<RegistrationBean>> listCall = requestInterface.user_registration(userName, email, mobile,
                password, parent_driver, institute, otp);
        listCall.enqueue(new Callback<List<RegistrationBean>>() {
            @Override
            public void onResponse(Call<List<RegistrationBean>> call, Response<List<RegistrationBean>> response) {
                pDialog.dismiss();
                registrationBean = response.body();
                Log.e("MMM", response.message());
                // A non-2xx status shows nothing beyond the dismissed dialog.
                if (response.isSuccessful()) {
                    if (registrationBean.get(0).getSuccess() == 1) {
                        // apply writes to disk in the background, but the new value can be read
                        // from these preferences at once.
                        SharedPreferences.Editor editor = getSharedPreferences(ViewDriverLocationActivity.MY_PREFS_NAME, MODE_PRIVATE).edit();
                        editor.putInt("id", registrationBean.get(0).getUser_id());
                        editor.apply();
                        startActivity(new Intent(OTPVerificationActivity.this, ViewDriverLocationActivity.class));
                        // finish removes this screen, so Back from the drivers screen does not
                        // return to code entry.
                        finish();
                    } else {
                        // Shows the server's text as sent, for example "Invalid OTP" for a wrong
                        // code.
                        Toast.makeText(getApplicationContext(), registrationBean.get(0).getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<RegistrationBean>> call, Throwable t) {
                // Network failures also dismiss the dialog, so it never stays up after a call
                // ends.
                pDialog.dismiss();
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();
                Log.e("EXX", t.getMessage());
            }
        });
    }
}
