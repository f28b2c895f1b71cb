/*
 * Base for the Robolectric tests. It starts VendorWebService before each test and stops it after.
 * It also offers helpers to launch MainActivity, to read the WebView's last loaded URL and to poll
 * until asynchronous work has landed.
 */
package es.renleza.loteriacervantesfull;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.webservice.VendorWebService;

/** Runs each test with the vendor web service stand-in answering, as the app sees it at its start. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    VendorWebService webService;

    @Before
    public void startWebService() throws Exception {
        webService = VendorWebService.start();
    }

    @After
    public void stopWebService() {
        // A test may stop the service itself and clear this field, so the check avoids a second
        // stop.
        if (webService != null) {
            webService.stop();
        }
    }

    static MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static String url() {
        // Gives null until the WebView has loaded something.
        return shadowOf(GadminAPP.webView).getLastLoadedUrl();
    }

    /**
     * Polls up to 400 times at 25 ms each, about ten seconds. Each round runs the main looper's
     * pending tasks so that posted callbacks complete. On timeout it returns silently and leaves
     * the failure to the caller's assertions.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
    }
}
