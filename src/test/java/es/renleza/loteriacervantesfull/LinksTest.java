/*
 * Checks how MyWebViewClient routes links by host, and how downloads are handed to another app.
 */
package es.renleza.loteriacervantesfull;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebViewClient;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;

public class LinksTest extends AppTestBase {

    @Test
    public void linksOpenInTheAppOrOutsideByTheirHost() throws Exception {
        MainActivity activity = start(null);
        // The exception list arrives from the web service after start-up, so the test waits until
        // pagos.example is known as an external host.
        await(() -> url() != null && Config.abrirUrlEnPopUp("pagos.example"));
        WebViewClient client = shadowOf(GadminAPP.webView).getWebViewClient();

        // A link on the client's site loads in the app, with the parameters appended after its
        // existing query.
        client.shouldOverrideUrlLoading(GadminAPP.webView, "https://cliente.lottery-site.example/resultados.php?id=3");
        assertEquals("https://cliente.lottery-site.example/resultados.php?id=3&gMobile=1&app=1&fullVersion=1&appVersionCode=5"
                + "&nogoogleplay=1&OneSignal=" + FirebaseInstanceId.getInstance().getToken(), url());
        // m.facebook.com is an exception, so it loads in the app, and this indexfb.php URL stays
        // unchanged.
        client.shouldOverrideUrlLoading(GadminAPP.webView, "https://m.facebook.com/indexfb.php");
        assertEquals("https://m.facebook.com/indexfb.php", url());

        // pagos.example is an exception but is marked external, so it still goes outside.
        client.shouldOverrideUrlLoading(GadminAPP.webView, "https://pagos.example/tpv");
        assertOpensOutside(activity, "https://pagos.example/tpv");
        client.shouldOverrideUrlLoading(GadminAPP.webView, "https://otro-sitio.example/");
        assertOpensOutside(activity, "https://otro-sitio.example/");
        // Neither outside link changed the WebView's last loaded URL.
        assertEquals("https://m.facebook.com/indexfb.php", url());
    }

    @Test
    public void downloadsOpenTheirUrlOutside() {
        MainActivity activity = start(null);
        // Calls the WebView's download listener directly; the file's URL is opened in another app.
        shadowOf(GadminAPP.webView).getDownloadListener().onDownloadStart("https://lottery-site.example/boleto.pdf",
                "agent", "attachment", "application/pdf", 10);
        assertOpensOutside(activity, "https://lottery-site.example/boleto.pdf");

        shadowOf(GadminAPP.webView).getWebViewClient().shouldOverrideUrlLoading(GadminAPP.webView, "https://lottery-site.example/app.apk");
        // The .apk link goes outside only after the permission result with request code 1 comes
        // back granted.
        activity.onRequestPermissionsResult(1, new String[] {"permiso"}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertOpensOutside(activity, "https://lottery-site.example/app.apk");
    }

    private static void assertOpensOutside(MainActivity activity, String url) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next
        // activity started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }
}
