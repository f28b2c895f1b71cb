/*
 * Checks the QR reading path: the page's button starts QRCode, and a scanned code loads a bet
 * page. It also checks that a scanned URL loads as it is and that a cancelled scan starts nothing.
 */
package es.renleza.loteriacervantesfull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class QRCodeTest extends AppTestBase {

    @Test
    public void pageButtonStartsTheReader() throws Exception {
        MainActivity activity = start(null);
        // The page's JavaScript interface comes back as a plain Object, so performClick is called
        // through reflection.
        Object page = shadowOf(GadminAPP.webView).getJavascriptInterface("resultadosAPP");
        page.getClass().getMethod("performClick").invoke(page);
        assertEquals(QRCode.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scannedCodeLoadsItsBet() {
        start(scan(Activity.RESULT_OK, "ABC123"));
        // A plain code goes into the bet parameter of play-hub.php, followed by a ts value. The
        // URL is passed as the failure message.
        assertTrue(url(), url().matches("https://[^?]+/play-hub\\.php\\?gMobile=1.*&bet=ABC123&ts=.+"));
    }

    @Test
    public void scannedUrlLoadsIt() {
        start(scan(Activity.RESULT_OK, "https://lottery-site.example/fiesta.php"));
        // A scanned http(s) URL reaches MainActivity as QRPartyUrl and is loaded without added
        // parameters.
        assertEquals("https://lottery-site.example/fiesta.php", url());
    }

    @Test
    public void cancelledScanStartsNothing() {
        // A cancelled scan sends no intent to MainActivity, so the helper returns null.
        assertNull(scan(Activity.RESULT_CANCELED, null));
    }

    /**
     * Builds QRCode and checks that it asked for the ZXing scan action. It then feeds the given
     * result, checks that QRCode finishes, and returns the intent it started for MainActivity, or
     * null.
     */
    private static Intent scan(int resultCode, String text) {
        QRCode reader = Robolectric.buildActivity(QRCode.class).setup().get();
        Intent request = shadowOf(reader).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", request.getAction());
        shadowOf(reader).receiveResult(request, resultCode, new Intent().putExtra("SCAN_RESULT", text));
        assertTrue(reader.isFinishing());
        return shadowOf(reader).getNextStartedActivity();
    }
}
