/*
 * Checks Config's URL rewriting and its domain-exception lists directly, without starting an
 * activity.
 */
package es.renleza.loteriacervantesfull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;

public class ConfigTest {

    @Test
    public void urlGetsOnlyTheMissingParametersAndTheToken() {
        // The URL already carries app=1, so only the other parameters are appended after it, with
        // the Firebase token last.
        assertEquals("https://a.example/p.php?app=1&gMobile=1&fullVersion=1&appVersionCode=5&nogoogleplay=1&OneSignal="
                + FirebaseInstanceId.getInstance().getToken(), Config.insertarParametrosNecesariosEnURL("https://a.example/p.php?app=1"));
        // A URL ending in indexfb.php comes back unchanged.
        assertEquals("https://a.example/indexfb.php", Config.insertarParametrosNecesariosEnURL("https://a.example/indexfb.php"));
    }

    @Test
    public void exceptionsAcceptTheirHostsAndMarkExternalOnes() {
        // The ##EXTERNA## suffix marks the host as one to open outside, which abrirUrlEnPopUp then
        // reports.
        Config.addExceptionToList("banco.example##EXTERNA##");
        assertTrue(Config.comprobarDominioPerteneceALasExcepciones("m.facebook.com"));
        assertFalse(Config.comprobarDominioPerteneceALasExcepciones("otro.example"));
        // site.example isn't accepted as an exception.
        assertFalse(Config.comprobarDominioPerteneceALasExcepciones("site.example"));
        assertTrue(Config.abrirUrlEnPopUp("banco.example"));
        assertFalse(Config.abrirUrlEnPopUp("lottery-site.example"));
    }
}
