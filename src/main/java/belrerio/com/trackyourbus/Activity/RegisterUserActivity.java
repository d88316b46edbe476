/*
 * Collects registration details for a parent or driver, checks them locally, then asks the server
 * whether the email and mobile number are free before handing the details to
 * OTPVerificationActivity. onCreate starts a background fetch of institutes that fills the
 * institute dropdown, and the two dropdown listeners store the chosen role code and institute id
 * in fields. The Register button first runs validatedRegistration, which also copies the typed
 * email and mobile into fields. Only if it passes does userEmailVerification send those fields,
 * and on success code 1 it forwards the trimmed inputs plus the stored role and institute as
 * intent extras.
 */
package belrerio.com.trackyourbus.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import belrerio.com.trackyourbus.Interface.RequestInterface;
import belrerio.com.trackyourbus.Models.EmailVerificationBean;
import belrerio.com.trackyourbus.Models.GetAllInstituteBean;
import belrerio.com.trackyourbus.R;
import belrerio.com.trackyourbus.constant.URL_Mapping;

public class RegisterUserActivity extends AppCompatActivity {
    Button btRegister;
    MaterialBetterSpinner spUserType, spInstitute;
    EditText etUserName, etUserEmail, etUserContactNo, etUserPassword, etUserConfirmPassword;
    /**
     * Order matters: the user-type listener indexes this array with the clicked position, so a
     * position maps straight to its label.
     */
    String[] arr_user_type = {"Parent", "Driver"};
    /**
     * Holds institute names in the same order as instituteList, so a dropdown position also
     * indexes instituteList for the id.
     */
    String[] arr_institute;
    /**
     * parent_driver holds the role code sent on to OTP verification: "3" for Parent, "4" for
     * Driver, and null until a role is picked. email and mobile are filled by
     * validatedRegistration and read by userEmailVerification, so the request carries the values
     * from the last validation.
     */
    String strDriverParent, userName, email, mobile, password, confirmPassword, parent_driver;
    String strInstitute;

    List<GetAllInstituteBean> instituteList;
    List<EmailVerificationBean> userSuccessBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_user_activity);

        spUserType = findViewById(R.id.spUserType);
        spInstitute = findViewById(R.id.spInstitute);
        etUserName = findViewById(R.id.etUserName);
        etUserEmail = findViewById(R.id.etUserEmail);
        etUserContactNo = findViewById(R.id.etUserContactNumber);
        etUserPassword = findViewById(R.id.etUserPassword);
        etUserConfirmPassword = findViewById(R.id.etUserConfirmPassword);
        btRegister = findViewById(R.id.btn_register);

        // The fetch runs in the background while the rest of onCreate wires up listeners; the
        // results arrive later in the callback.
        getAll_InstituteList();

        btRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The server check is requested only when every local check passes, including a
                // chosen role and institute.
                if (validatedRegistration()) {
                    userEmailVerification();
                }
            }
        });

        ArrayAdapter userTypeAdapter = new ArrayAdapter<String>(RegisterUserActivity.this, android.R.layout.simple_list_item_1, arr_user_type);
        userTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spUserType.setAdapter(userTypeAdapter);

        spUserType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label, not the position, decides the code: for example, position 1 gives
                // "Driver" and so parent_driver becomes "4".
                strDriverParent = arr_user_type[position];
                if (strDriverParent.equals("Parent")) {
                    parent_driver = String.valueOf(3);
                    Log.e("PP", parent_driver);
                }
                if (strDriverParent.equals("Driver")) {
                    parent_driver = String.valueOf(4);
                    Log.e("DD", parent_driver);
                }
            }
        });

        spInstitute.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes instituteList directly, which holds because
                // all_institute_list_adapter builds the names in list order. The id is kept as
                // text for the intent extra.
                strInstitute = String.valueOf(instituteList.get(i).getInstitute_id());
                Log.e("IIII", strInstitute);
            }
        });


    }

    public void getAll_InstituteList() {
        final ProgressDialog pDialog = new ProgressDialog(RegisterUserActivity.this);
        pDialog.setMessage("Processing...");
        pDialog.show();
        // Back cannot dismiss this dialog, so the user waits until a response or failure arrives.
        pDialog.setCancelable(false);

        // Each request builds its own Retrofit instance against URL_Mapping.userpath with Gson
        // conversion. Retrofit delivers callbacks on the Android main thread, so they can touch
        // views directly.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URL_Mapping.userpath)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestInterface requestInterface = retrofit.create(RequestInterface.class);
        Call<List<GetAllInstituteBean>> listCall = requestInterface.getAllInstituteList();
        listCall.enqueue(new Callback<List<GetAllInstituteBean>>() {
            @Override
            public void onResponse(Call<List<GetAllInstituteBean>> call, Response<List<GetAllInstituteBean>> response) {
                pDialog.dismiss();
                // The institute dropdown stays empty until this response arrives. On failure or an error
                // status it is only logged, so no institute can be chosen and strInstitute stays null.
                instituteList = response.body();
                Log.e("array__liost", response.message());
                if (instituteList != null) {
                    all_institute_list_adapter();
                }
            }

            @Override
            public void onFailure(Call<List<GetAllInstituteBean>> call, Throwable t) {
                pDialog.dismiss();
                Log.e("faill", t.toString());
            }
        });

    }

    public void all_institute_list_adapter() {

        // Replaces any earlier adapter; an empty list gives an empty dropdown.
        arr_institute = new String[instituteList.size()];
        for (int i = 0; i < instituteList.size(); i++) {
            arr_institute[i] = instituteList.get(i).getInstitute_name();
        }
        ArrayAdapter instituteAdapter = new ArrayAdapter<String>(RegisterUserActivity.this, android.R.layout.simple_list_item_1, arr_institute);
        instituteAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spInstitute.setAdapter(instituteAdapter);
    }

    private void userEmailVerification() {
        final ProgressDialog pDialog = new ProgressDialog(RegisterUserActivity.this);
        pDialog.setMessage("Registering...");
        pDialog.show();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URL_Mapping.userpath)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestInterface requestInterface = retrofit.create(RequestInterface.class);
        // Only the email and mobile are sent here; the name, password, role and institute stay
        // local until OTP verification.
        Call<List<EmailVerificationBean>> listCall = requestInterface.email_verification(email, mobile);
        listCall.enqueue(new Callback<List<EmailVerificationBean>>() {
            @Override
            public void onResponse(Call<List<EmailVerificationBean>> call, Response<List<EmailVerificationBean>> response) {
                pDialog.dismiss();
                userSuccessBean = response.body();

                // Only the first element of the reply is read, and its success code picks the
                // outcome: 1 moves on, 2 means the contact number is taken, 3 means the email is
                // taken, and any other value gives a generic duplicate message.
                if (response.isSuccessful()) {

                    String message = userSuccessBean.get(0).getMessage();
                    int success = userSuccessBean.get(0).getSuccess();
                    Log.e("sss", String.valueOf(success));
                    if (success == 1) {
                        // The values are read again from the fields and trimmed, so the extras can
                        // differ from the untrimmed email and mobile that were sent for the check.
                        String strUserName = etUserName.getText().toString().trim();
                        String strUserEmail = etUserEmail.getText().toString().trim();
                        String strUserContactNo = etUserContactNo.getText().toString().trim();
                        String strPassword = etUserPassword.getText().toString().trim();
                        /*************** Pass registration details to OTP verification ********************/
                        Intent intent = new Intent(RegisterUserActivity.this, OTPVerificationActivity.class);
                        intent.putExtra("NNN", strUserName);
                        intent.putExtra("EEE", strUserEmail);
                        intent.putExtra("MMM", strUserContactNo);
                        intent.putExtra("PPP", strPassword);
                        intent.putExtra("PPDD", parent_driver);
                        intent.putExtra("INST", strInstitute);
                        startActivity(intent);
                        // finish removes this screen from the back stack, so pressing back from
                        // OTP verification does not return here.
                        finish();
                    } else if (success == 2) {
                        Toast.makeText(getApplicationContext(), "Contact No. Already Exist", Toast.LENGTH_SHORT).show();
                    } else if (success == 3) {
                        Toast.makeText(getApplicationContext(), "Email Already Exist", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Email or Mobile Already Exist", Toast.LENGTH_SHORT).show();

                    }
                }
            }

            @Override
            public void onFailure(Call<List<EmailVerificationBean>> call, Throwable t) {
                pDialog.dismiss();
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();
                Log.e("EXX", t.getMessage());
            }
        });
    }


    /**
     * As a side effect, fills the userName, email, mobile, password and confirmPassword fields;
     * userEmailVerification relies on these values.
     */
    public boolean validatedRegistration() {
        userName = etUserName.getText().toString();
        email = etUserEmail.getText().toString();
        mobile = etUserContactNo.getText().toString();
        password = etUserPassword.getText().toString();
        confirmPassword = etUserConfirmPassword.getText().toString();

        // A missing dropdown choice only shows a toast here, but it still makes the final result
        // false.
        if (strDriverParent == null) {
            Toast.makeText(getApplicationContext(), "Select a option", Toast.LENGTH_SHORT).show();
        }
        if (strInstitute == null) {
            Toast.makeText(getApplicationContext(), "Select Institute", Toast.LENGTH_SHORT).show();
        }


        // Every field is checked even after one fails, so all error markers show at once. Later
        // checks can only clear valid, so the name branch setting it to true does no harm because
        // it runs first.
        boolean valid = true;
        if (etUserName.getText().toString().trim().equals("")) {
            etUserName.setError("Enter Your Name");
            valid = false;
        } else {
            // The untrimmed text is matched, so leading or trailing spaces count toward the 2 to
            // 40 characters of letters and spaces.
            if (isValidName(etUserName.getText().toString())) {
                valid = true;
            } else {
                etUserName.setError("Please Enter Only Alphabets");
                valid = false;
            }
        }

        if (!isValidEmail(email)) {
            etUserEmail.setError("Enter Valid Email");
            valid = false;
        }

        if (etUserContactNo.getText().toString().trim().equals("")) {
            etUserContactNo.setError("Enter Contact Number");
            valid = false;
        } else {
            // The number must be exactly ten ASCII digits: "0123456789" passes, while the same
            // digits with a space or a leading "+" fail.
            if (!isValidMobileNo(etUserContactNo.getText().toString())) {
                etUserContactNo.setError("Please enter 10 digit Mobile number");
                valid = false;
            }
        }
        if (etUserPassword.getText().toString().trim().equals("")) {
            etUserPassword.setError("Enter Password");
            valid = false;
        }
        if (etUserConfirmPassword.getText().toString().trim().equals("")) {
            etUserConfirmPassword.setError("Confirm Password");
            valid = false;
        } else {
            // Passwords are compared untrimmed, while the emptiness checks trim, so a password of
            // only spaces fails as empty.
            if (!password.equals(confirmPassword)) {
                etUserConfirmPassword.setError("Password Didn't match");
                valid = false;
            }
        }
        return valid && strDriverParent != null && strInstitute != null;
    }

    private boolean isValidName(String name) {
        // matches() requires the whole string to fit, so "Al" passes and "A1" fails.
        String NAME_PATTERN = "[a-zA-Z ]{2,40}";
        Pattern pattern = Pattern.compile(NAME_PATTERN);
        Matcher matcher = pattern.matcher(name);
        return matcher.matches();
    }

    private boolean isValidEmail(String email) {
        String EMAIL_REGEX = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_REGEX);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    private boolean isValidMobileNo(String contactNo) {
        String MOBILE_PATTERN = "[0-9]{10}";
        Pattern pattern = Pattern.compile(MOBILE_PATTERN);
        Matcher matcher = pattern.matcher(contactNo);
        return matcher.matches();
    }
}
