/*
 * Sends a wrong code for a mobile whose OTP is planted in the stub. It checks that the failure
 * reply is toasted and that nothing is registered, stored or started.
 */
package belrerio.com.trackyourbus.Activity;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class OTPVerificationActivityTest extends ServerTest {
    @Test
    public void wrongOtpShowsTheServersMessageAndRegistersNothing() throws Exception {
        // Planting the code skips email_verification. The stub compares the posted otp against
        // this map entry, so 4321 fails.
        stub.otps.put("9811111111", "1234");
        Intent intent = new Intent().putExtra("NNN", "Asha Rao").putExtra("EEE", "asha@example.com")
                .putExtra("MMM", "9811111111").putExtra("PPP", "secret").putExtra("PPDD", "3").putExtra("INST", "1");
        OTPVerificationActivity activity = Robolectric.buildActivity(OTPVerificationActivity.class, intent).setup().get();
        activity.etOTP.setText("4321");
        activity.btVerify.performClick();
        waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        // The stub's user list keeps the four users it started with.
        assertEquals(4, stub.users.size());
        assertFalse(activity.getSharedPreferences("MyPrefsFile", 0).contains("id"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
