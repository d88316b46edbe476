package belrerio.com.trackyourbus.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import belrerio.com.trackyourbus.constant.URL_Mapping;
import stubs.ServerStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class RegisterUserActivityTest extends ServerTest {
    RegisterUserActivity activity;

    /**
     * Waits until the institute list has arrived and the spinner has an adapter, so every test
     * starts with institutes to pick.
     */
    @Before
    public void open() throws Exception {
        activity = Robolectric.buildActivity(RegisterUserActivity.class).setup().get();
        waitFor(() -> activity.spInstitute.getAdapter() != null);
    }

    /**
     * Calls the spinner's item-click listener directly with the position, as a pick from its
     * dropdown would, without opening it. Parent and view are null, so this works only while the
     * listener reads just the position.
     */
    void pick(MaterialBetterSpinner spinner, int position) {
        spinner.getOnItemClickListener().onItemClick(null, null, position, position);
    }

    /**
     * Always picks the first user type and the second institute, then types the form and presses
     * register.
     */
    void fill(String name, String email, String mobile, String password, String confirm) {
        pick(activity.spUserType, 0);
        pick(activity.spInstitute, 1);
        activity.etUserName.setText(name);
        activity.etUserEmail.setText(email);
        activity.etUserContactNo.setText(mobile);
        activity.etUserPassword.setText(password);
        activity.etUserConfirmPassword.setText(confirm);
        activity.btRegister.performClick();
    }

    @Test
    public void registersAParentWithTheTextedOtp() throws Exception {
        assertEquals(2, activity.spInstitute.getAdapter().getCount());
        assertEquals("Sunrise Public School", activity.spInstitute.getAdapter().getItem(1));
        fill("Asha Rao", "asha@example.com", "9811111111", "secret", "secret");
        // The email_verification reply arrives asynchronously, so the test waits for the OTP
        // screen's intent.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OTPVerificationActivity.class.getName(), intent.getComponent().getClassName());
        // The first user type arrives as "3", and the institute at position 1 arrives as id "2".
        assertEquals("Asha Rao|asha@example.com|9811111111|secret|3|2", String.join("|", intent.getStringExtra("NNN"),
                intent.getStringExtra("EEE"), intent.getStringExtra("MMM"), intent.getStringExtra("PPP"),
                intent.getStringExtra("PPDD"), intent.getStringExtra("INST")));

        OTPVerificationActivity otp = Robolectric.buildActivity(OTPVerificationActivity.class, intent).setup().get();
        // Types the code the stub recorded when email_verification succeeded.
        otp.etOTP.setText(stub.otps.get("9811111111"));
        otp.btVerify.performClick();
        waitFor(() -> shadowOf(otp).peekNextStartedActivity() != null);
        assertEquals(ViewDriverLocationActivity.class.getName(), shadowOf(otp).getNextStartedActivity().getComponent().getClassName());
        // The stub appends, so the newly registered user is last.
        ServerStub.User user = stub.users.get(stub.users.size() - 1);
        assertEquals("asha@example.com|3|2", user.email + "|" + user.user_type + "|" + user.institute_id);
        assertEquals(Integer.parseInt(user.id), otp.getSharedPreferences("MyPrefsFile", 0).getInt("id", 0));
    }

    @Test
    public void invalidFormsShowTheirErrorAndSendNothing() {
        // The latest dialog is the one shown while institutes loaded in @Before. Each assertSame
        // below passes only if no newer dialog appeared, which is how the test detects that
        // nothing was sent.
        Dialog institutesDialog = ShadowDialog.getLatestDialog();
        // Each case gives the name, mobile, confirmation, the field that should carry the error,
        // and the expected error text.
        Object[][] cases = {
                {"", "9811111111", "secret", activity.etUserName, "Enter Your Name"},
                {"Asha2", "9811111111", "secret", activity.etUserName, "Please Enter Only Alphabets"},
                {"Asha Rao", "981111111", "secret", activity.etUserContactNo, "Please enter 10 digit Mobile number"},
                {"Asha Rao", "9811111111", "other", activity.etUserConfirmPassword, "Password Didn't match"},
        };
        for (Object[] c : cases) {
            fill((String) c[0], "asha@example.com", (String) c[1], "secret", (String) c[2]);
            // String.valueOf turns a missing error into "null", so the comparison fails with
            // readable text.
            assertEquals(c[4], String.valueOf(((EditText) c[3]).getError()));
            assertSame(institutesDialog, ShadowDialog.getLatestDialog());
        }
        fill("Asha Rao", "asha@example", "9811111111", "secret", "secret");
        assertEquals("Enter Valid Email", String.valueOf(activity.etUserEmail.getError()));
        // Clearing strInstitute makes the form look as if no institute was picked. With every
        // other field valid, the click must still send nothing.
        activity.strInstitute = null;
        activity.etUserEmail.setText("asha@example.com");
        activity.btRegister.performClick();
        assertSame(institutesDialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void anErrorStatusLeavesNoInstituteToPick() throws Exception {
        // The base URL now ends in "none/", so every call hits a path the stub answers with 404.
        // ServerTest resets userpath before each test, so the change does not leak into other
        // tests.
        URL_Mapping.userpath += "none/";
        RegisterUserActivity screen = Robolectric.buildActivity(RegisterUserActivity.class).setup().get();
        // The progress dialog hiding marks the error reply as handled.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(screen.spInstitute.getAdapter());
    }

    @Test
    public void takenEmailOrMobileIsRefused() throws Exception {
        // This email belongs to an existing user. The expected toast is the activity's wording,
        // not the message text the stub sends.
        fill("Asha Rao", "ravi@example.com", "9811111111", "secret", "secret");
        waitFor(() -> "Email Already Exist".equals(ShadowToast.getTextOfLatestToast()));
        // This time the email is free but the mobile is taken.
        fill("Asha Rao", "asha@example.com", "9822000002", "secret", "secret");
        waitFor(() -> "Contact No. Already Exist".equals(ShadowToast.getTextOfLatestToast()));
        // Neither refusal opened the OTP screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
