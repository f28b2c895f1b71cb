/*
 * Launches the app the way the launcher does and waits until a page has loaded and a push topic
 * has been joined. It then prints the application class, the loaded URL and the topics.
 */
package es.renleza.loteriacervantesfull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as Android does, with the web service stand-in answering: `mvn test -Dtest=Launch`. */
public class Launch extends AppTestBase {

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class is read from the launch intent, so the test follows the manifest
        // instead of naming MainActivity.
        Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup();
        // Both the page load and the topic subscription finish asynchronously, so the test waits
        // for both.
        await(() -> url() != null && !FirebaseMessaging.getInstance().getTopics().isEmpty());
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Page loaded: " + url());
        System.out.println("Topic joined: " + FirebaseMessaging.getInstance().getTopics());
    }
}
