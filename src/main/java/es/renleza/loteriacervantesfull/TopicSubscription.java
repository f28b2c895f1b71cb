/*
 * Asks the platform, via Volley, for the list of active language codes and compares it with the
 * device's language. On a response, the static codigoSuscripcion holds the matching code, or ""
 * when there is none. The listener is then called, and only after that call is the field ready to
 * read.
 */
package es.renleza.loteriacervantesfull;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;

import java.util.Locale;

public class TopicSubscription {

    public static String codigoSuscripcion;

    //Comprueba si el idioma del dispositivo está activo en la plataforma y lo deja en codigoSuscripcion
    static void suscribirse(final TopicSubscriptionInterface listener) {
        JsonArrayRequest request = new JsonArrayRequest(Config.getUrlCodigosIdioma(),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray codigos) {
                        String idioma = Locale.getDefault().getLanguage();
                        // The field is reset on every response, so a code left by an earlier call
                        // can't survive a list that no longer contains it.
                        codigoSuscripcion = "";
                        // For example, codes ["es","en"] with the device in "es" give "es", while
                        // a device in "fr" leaves "".
                        for (int i = 0; i < codigos.length(); i++) {
                            if (idioma.equals(codigos.optString(i))) {
                                codigoSuscripcion = idioma;
                            }
                        }
                        listener.onSuccess();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error the listener is never called, and codigoSuscripcion keeps its previous
                // value, which is null if it was never set.
                Log.e("TopicSubscription", "Error al pedir los códigos de idioma activos");
            }
        });
        // Each call builds a new request queue from the application context.
        Volley.newRequestQueue(GadminAPP.getContext()).add(request);
    }
}
