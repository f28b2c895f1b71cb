/*
 * Chooses, for each link the WebView would follow, between loading it inside the app with Config's
 * parameters added, or handing it to another app through an ACTION_VIEW intent. The host given to
 * the constructor is the site's own host.
 */
package es.renleza.loteriacervantesfull;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MyWebViewClient extends WebViewClient {

    private String host;
    private Activity activity;

    public MyWebViewClient(String host, Activity activity) {
        this.host = host;
        this.activity = activity;
    }

    //Los enlaces del sitio y de las excepciones se abren en la app; los marcados ##EXTERNA## y el resto, fuera
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The link is recorded before the decision, so links that are sent outside are recorded
        // too.
        GadminAPP.setLastLinkVisited(url);
        Uri enlace = Uri.parse(url);
        String hostEnlace = enlace.getHost();
        // A URL with no host, such as a mailto: link, always goes outside. A host that
        // abrirUrlEnPopUp marks is sent out even when it is the site host, the final domain or an
        // exception.
        if (hostEnlace != null && !Config.abrirUrlEnPopUp(hostEnlace)
                && (hostEnlace.equals(host) || hostEnlace.equals(Uri.parse(Config.dominioFinal).getHost())
                || Config.comprobarDominioPerteneceALasExcepciones(hostEnlace))) {
            view.loadUrl(Config.insertarParametrosNecesariosEnURL(url));
        } else {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, enlace));
        }
        // Returning true tells the WebView the link is handled, so it never loads the raw URL
        // itself.
        return true;
    }
}
