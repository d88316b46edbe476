/*
 * Opens ViewDriverLocationActivity as logged-in user 4. It checks the driver list, the tap that
 * opens a driver's map, the update prompt, and how an error status and an unreachable server are
 * handled.
 */
package belrerio.com.trackyourbus.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import belrerio.com.trackyourbus.constant.URL_Mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ViewDriverLocationActivityTest extends ServerTest {
    /**
     * The id is written before the build, so onCreate already sees it.
     */
    ViewDriverLocationActivity open() {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", 0).edit().putInt("id", 4).apply();
        return Robolectric.buildActivity(ViewDriverLocationActivity.class).setup().get();
    }

    /**
     * The first shown dialog that is not a ProgressDialog, which is the update prompt. Returns
     * null when no such dialog was shown.
     */
    static AlertDialog prompt() {
        return (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(d -> !(d instanceof ProgressDialog)).findFirst().orElse(null);
    }

    @Test
    public void listsTheInstitutesDriversAndOpensTheTappedOnesMap() throws Exception {
        ViewDriverLocationActivity activity = open();
        // Both replies must be in: the version check and a driver list of two rows. The stub lists
        // only drivers of user 4's institute.
        waitFor(() -> activity.checkAppUpdates != null && activity.rvDriverList.getChildCount() == 2);
        // The served version was left unchanged, so no prompt appears.
        assertNull(prompt());
        View row = activity.rvDriverList.getChildAt(1);
        assertEquals("Suresh Patil", ((TextView) row.findViewById(belrerio.com.trackyourbus.R.id.tvDriverName)).getText());
        // DOWN and UP with the same timestamp, one pixel inside row 1, make a tap for
        // RecyclerTouchListener's GestureDetector. The row's X and Y are relative to the
        // RecyclerView, which is the space dispatchTouchEvent expects.
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            activity.rvDriverList.dispatchTouchEvent(MotionEvent.obtain(t, t, action, row.getX() + 1, row.getY() + 1, 0));
        }
        // The tapped row's driver id is stored as DriverID for MapsActivity to read.
        assertEquals(2, activity.getSharedPreferences("MyPrefsFile", 0).getInt("DriverID", 0));
        assertEquals(MapsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anotherServerVersionPromptsForTheStore() throws Exception {
        // Set before open, so check_app_version answers "9".
        stub.version = "9";
        ViewDriverLocationActivity activity = open();
        waitFor(() -> prompt() != null);
        assertEquals("New Version of App Found.", shadowOf(prompt()).getMessage());
        // A prompt that is not cancelable cannot be dismissed with Back.
        assertFalse(shadowOf(prompt()).isCancelable());
        prompt().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page for this package.
        assertEquals("https://play.google.com/store/apps/details?id=belrerio.com.trackyourbus&hl=en", store.getDataString());
    }

    @Test
    public void anErrorStatusIsOnlyReported() throws Exception {
        // Every call now gets a 404.
        URL_Mapping.userpath += "none/";
        ViewDriverLocationActivity activity = open();
        // Waits until no dialog is showing, meaning all replies were handled.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()));
        assertEquals("Not able to Connect with Web Server. Try Again!", ShadowToast.getTextOfLatestToast());
        // The error leaves the list without an adapter.
        assertNull(activity.rvDriverList.getAdapter());
    }

    @Test
    public void noServerSendsTheUserHome() throws Exception {
        // Stopping the stub first makes every connection fail, which sends the calls to onFailure.
        stub.stop();
        ViewDriverLocationActivity activity = open();
        waitFor(activity::isFinishing);
        // The activity finishes and starts an intent with the HOME category.
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }
}
