package belrerio.com.trackyourbus.Activity;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import belrerio.com.trackyourbus.constant.URL_Mapping;
import stubs.ServerStub;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the server stand-in on a free port for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    static {
        System.setProperty("java.vm.name", "Dalvik");
    }

    ServerStub stub;

    @Before
    public void startStub() throws Exception {
        stub = new ServerStub(0);
        URL_Mapping.userpath = "http://localhost:" + stub.port() + "/";
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    /** Idles the main looper until done holds, for about ten seconds at most. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
