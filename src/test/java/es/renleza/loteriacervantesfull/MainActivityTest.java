/*
 * Exercises MainActivity against VendorWebService: start-up with and without the service, the back
 * button, JavaScript alert and confirm dialogs, the notification-permission request, and the
 * reload after a token refresh.
 */
package es.renleza.loteriacervantesfull;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;

import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONObject;

import java.nio.file.Files;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.webservice.VendorWebService;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startLoadsTheClientSiteAndItsDomainExceptions() throws Exception {
        List<String> exceptions = Files.readAllLines(VendorWebService.DATA.resolve("dominios_app.dat"));
        // The exceptions are removed first because Config is used statically and can keep entries
        // from an earlier test. Without this, containsAll could pass without any download.
        Config.getExcepcionesDominio().removeAll(exceptions);
        start(null);
        await(() -> url() != null && Config.getExcepcionesDominio().containsAll(exceptions));
        // The domain from dominio_cliente has no query, so the parameters begin with "?".
        assertEquals("https://cliente.lottery-site.example?gMobile=1&app=1&fullVersion=1&appVersionCode=5&nogoogleplay=1"
                + "&OneSignal=" + FirebaseInstanceId.getInstance().getToken(), url());
        assertTrue(Config.getExcepcionesDominio().containsAll(exceptions));
    }

    @Test
    public void startWithoutWebServiceLoadsTheDefaultSite() throws Exception {
        // The service is stopped and the field cleared so that the @After step doesn't stop it
        // again. The domain request then fails and MainActivity falls back to Config's default
        // URL.
        webService.stop();
        webService = null;
        MainActivity activity = start(null);
        await(() -> url() != null);
        assertEquals(Config.getUrlWebView(), url());

        // The page is blanked first, so the next assertion proves the reload came from
        // onPostExecute. A response without "message" also loads the default site.
        GadminAPP.webView.loadUrl("about:blank");
        new GetDomainClientAsyncTask(activity).onPostExecute(new JSONObject());
        assertEquals(Config.getUrlWebView(), url());
    }

    @Test
    public void backGoesBackInTheHistoryElseAsksToLeave() throws Exception {
        MainActivity activity = start(null);
        await(() -> url() != null);
        // Two history entries let the first back press go back. The second press shows the exit
        // dialog, and confirming it finishes the activity.
        shadowOf(GadminAPP.webView).pushEntryToHistory(url());
        shadowOf(GadminAPP.webView).pushEntryToHistory("https://lottery-site.example/resultados.php");
        activity.onBackPressed();
        assertEquals(1, shadowOf(GadminAPP.webView).getGoBackInvocations());
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.AlertDialogSalirTitle), shadowOf(dialog).getTitle().toString());
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageAlertAndConfirmShowDialogsThatAnswerThePage() {
        start(null);
        WebChromeClient chrome = shadowOf(GadminAPP.webView).getWebChromeClient();
        // Each JsResult gets a no-op receiver, so the test reads the answer from the JsResult
        // itself.
        JsResult alert = new JsResult(result -> { }), accepted = new JsResult(result -> { }), cancelled = new JsResult(result -> { });
        chrome.onJsAlert(GadminAPP.webView, url(), "Aviso", alert);
        click(DialogInterface.BUTTON_POSITIVE);
        chrome.onJsConfirm(GadminAPP.webView, url(), "¿Seguro?", accepted);
        click(DialogInterface.BUTTON_POSITIVE);
        chrome.onJsConfirm(GadminAPP.webView, url(), "¿Seguro?", cancelled);
        // Cancelling the confirm dialog must cancel the page's JsResult.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(alert.getResult());
        assertTrue(accepted.getResult());
        assertTrue(shadowOf(cancelled).wasCancelled());
    }

    /**
     * After the click the main looper is idled, so the dialog's listeners have run before the
     * assertions.
     */
    private static void click(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void notificationPermissionIsAskedAtMostOnceInFiveDays() {
        // The default time zone is set for the test and restored in the finally block, so other
        // tests keep the machine's zone.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Madrid"));
        try {
            MainActivity first = start(null);
            assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(first).getLastRequestedPermission().requestedPermissions[0]);
            // A second start right after the first requests no permission.
            assertNull(shadowOf(start(null)).getLastRequestedPermission());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void tokenRefreshReloadsThePageWithTheToken() throws Exception {
        start(null);
        await(() -> url() != null);
        // A token refresh reloads the page with AppVersion=10 and the current token at the end of
        // the URL.
        Robolectric.setupService(MyFirebaseInstanceIdService.class).onTokenRefresh();
        assertTrue(url().endsWith("&AppVersion=10&OneSignal=" + FirebaseInstanceId.getInstance().getToken()));
    }
}
