/*
 * Checks the push side of the app. It checks which language topic start-up joins, and that an
 * incoming message posts a notification whose intent opens the message's URL. It also checks that
 * nothing is posted without the notification permission.
 */
package es.renleza.loteriacervantesfull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppTestBase {

    @Test
    public void startJoinsTheTopicOfAnActiveLanguageElseOtro() throws Exception {
        Locale device = Locale.getDefault();
        try {
            // "es" is among the active codes served by VendorWebService, while French isn't and
            // leads to the topic "otro".
            assertEquals("es", topicJoinedAtStart(new Locale("es", "ES")));
            assertEquals("otro", topicJoinedAtStart(Locale.FRENCH));
        } finally {
            // The device locale is restored so that later tests see the machine's default.
            Locale.setDefault(device);
        }
    }

    private static String topicJoinedAtStart(Locale locale) throws Exception {
        Locale.setDefault(locale);
        // FirebaseMessaging is a single shared instance whose topics carry over between tests, so
        // the test counts them first, waits for one more, and returns the newest.
        int joined = FirebaseMessaging.getInstance().getTopics().size();
        start(null);
        await(() -> FirebaseMessaging.getInstance().getTopics().size() > joined);
        List<String> topics = FirebaseMessaging.getInstance().getTopics();
        return topics.get(topics.size() - 1);
    }

    @Test
    public void messagePostsANotificationThatOpensItsUrl() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        receive("https://lottery-site.example/ayer.php");
        // Both messages use notification id 10001, so the second replaces the first, and the
        // assertions see its URL.
        receive("https://lottery-site.example/bote.php");
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(10001);
        assertEquals("Sorteo", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hoy hay bote", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Starting MainActivity with the notification's saved intent loads the message URL as it
        // is, without added parameters.
        start(shadowOf(notification.contentIntent).getSavedIntent());
        assertEquals("https://lottery-site.example/bote.php", url());
    }

    @Test
    public void messageWithoutPermissionPostsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // With the permission denied, no notification is posted.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        receive("https://lottery-site.example/bote.php");
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(10001));
    }

    private static void receive(String url) {
        // The message is built from the same data map keys the app reads: title, body and url.
        Robolectric.setupService(ReceiveNotificationHandler.class).onMessageReceived(new RemoteMessage(
                Map.of("title", "Sorteo", "body", "Hoy hay bote", "url", url)));
    }
}
