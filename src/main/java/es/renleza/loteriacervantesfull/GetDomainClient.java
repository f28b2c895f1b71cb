/*
 * Fetches the client's domain as JSON from the vendor web service over HTTPS, using the id from
 * Config. Any failure, whether a bad URL, a network or HTTP error, or a body that isn't valid
 * JSON, is logged and turned into an object whose "message" is empty. Callers therefore always get
 * a JSONObject back, and an empty message means "use the default site".
 */
package es.renleza.loteriacervantesfull;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;

class GetDomainClient {

    //Pide al servicio web el dominio del cliente; si falla, devuelve un mensaje vacío para cargar la web por defecto
    JSONObject getDomain(Context context) {
        try {
            URL url = new URL("https://app-vendor.example/webservice/dominio_cliente.php?idCliente=" + Config.getIdCliente());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            StringBuilder respuesta = new StringBuilder();
            // getInputStream throws an IOException for an HTTP error status, so error responses
            // end up in the catch below rather than being parsed.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                String linea;
                // readLine drops the line breaks. JSON doesn't need them, so the joined body still
                // parses.
                while ((linea = reader.readLine()) != null) {
                    respuesta.append(linea);
                }
            } finally {
                // The connection is released on every path, including when reading throws.
                connection.disconnect();
            }
            return new JSONObject(respuesta.toString());
        } catch (Exception e) {
            Log.e("GetDomainClient", "Error al pedir el dominio del cliente", e);
            return new JSONObject(Collections.singletonMap("message", ""));
        }
    }
}
