/*
 * Application subclass whose static fields hold state shared across the app: the single WebView, a
 * Context, and the last visited link. MainActivity fills the WebView and Context in onCreate, and
 * other classes read them from there.
 */
package es.renleza.loteriacervantesfull;

import android.app.Application;
import android.content.Context;
import android.webkit.WebView;

public class GadminAPP extends Application {

    private static String lastLinkVisited;

    //WEBVIEW
    public static WebView webView;
    private static Context mContext;

    public static String getLastLinkVisited() {
        return lastLinkVisited;
    }

    public static void setLastLinkVisited(String lastLinkVisited) {
        GadminAPP.lastLinkVisited = lastLinkVisited;
    }

    public static Context getContext() {
        return mContext;
    }

    public static void setContext(Context ctx){ mContext = ctx; }
}
