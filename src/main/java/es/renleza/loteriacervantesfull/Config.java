/*
 * Holds the app's shared, mutable web settings as static state: the start URL, the query
 * parameters every app page needs, and two host lists with lookup methods. The start URL is built
 * from urlParams when the class loads. GetDomainClientAsyncTask may later replace it and set
 * dominioFinal, and MainActivity appends hosts fetched from a server to excepcionesDominio.
 */
package es.renleza.loteriacervantesfull;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Config {

    // Debe inicializarse antes que urlWebView, que se construye a partir de estos parámetros
    private static List<String> urlParams = new ArrayList<>(Arrays.asList(
            "gMobile=1",
            "app=1",
            "fullVersion=1",
            "appVersionCode=5",
            "nogoogleplay=1")
    );

    //Las variables podrán recibir tanto los valores por defecto o estos pueden ser modificados por las peticiones al servidor
    private static String urlWebView = "https://lottery-site.example"+getURLParamsDomain();
    /**
     * Only read through getIdCliente; nothing shown here changes it.
     */
    private static int idCliente = 2;
    public static String dominioFinal = "";
    /**
     * Entries are exact host names. MainActivity appends one entry per line of a server response,
     * so duplicates can occur; they only make a lookup match again.
     */
    private static List<String> excepcionesDominio = new ArrayList<>(Arrays.asList(
            "facebook.com",
            "www.facebook.com",
            "m.facebook.com",
            "www.m.facebook.com",
            "lottery-site.example",
            "www.lottery-site.example")
    );

    // URL de acceso a los códigos de idioma activos en la plataforma
    private static String urlCodigosIdioma = "https://lottery-site.example/panel/ajax.php?idAcc=getActiveLanguageCodes";

    /**
     * Joins urlParams into a query string: ["a=1","b=2"] builds "?a=1&b=2&", and dropping the last
     * character gives "?a=1&b=2". With an empty list only "?" is built, and the substring returns
     * "".
     */
    public static String getURLParamsDomain(){
        String cadenaDeParametros = "";
        cadenaDeParametros+="?";
        for (String aux: urlParams) {
            cadenaDeParametros+=aux+"&";
        }
        return cadenaDeParametros.substring(0,cadenaDeParametros.length()-1);
    }

    //Listado de rutas que estarán excluidas para que no se les concatenen los parámetros necesarios para la versión web de la app hecha webview
    private static List<String> rutasExcluidasALaHoraDeAnyadirParametros = new ArrayList<>(Arrays.asList(
            "indexfb.php")
    );

    public static int getIdCliente() {
        return idCliente;
    }

    public static List<String> getExcepcionesDominio() {
        return excepcionesDominio;
    }

    public static void addExceptionToList(String singleEx) {
        excepcionesDominio.add(singleEx);
    }

    public static String getUrlWebView() {
        return urlWebView;
    }

    public static void setUrlWebView(String url) {
        urlWebView = url;
    }

    public static String getUrlCodigosIdioma() {
        return urlCodigosIdioma;
    }

    /**
     * Exact, case-sensitive comparison, so "sub.facebook.com" is not matched by "facebook.com".
     */
    public static Boolean comprobarDominioPerteneceALasExcepciones(String dominio) {
        for (String auxURL:excepcionesDominio){
            if(auxURL.equals(dominio)){ return true; }
        }
        return false;
    }

    public static String insertarParametrosNecesariosEnURL(String url) {
        String LaUrlAPreparar = url;
        Boolean perteneceAExcepciones = false;
        for (String aux: rutasExcluidasALaHoraDeAnyadirParametros) {
            if(url.contains(aux)){perteneceAExcepciones=true;}
        }
        if(!perteneceAExcepciones){
            for (String aux: urlParams) {
                if(!LaUrlAPreparar.contains(aux)){
                    if(LaUrlAPreparar.contains("?")){
                        LaUrlAPreparar += "&"+aux;
                    }else{
                        LaUrlAPreparar += "?"+aux;
                    }
                }
            }
            String tokenFB = FirebaseInstanceId.getInstance().getToken();
            if(tokenFB != null && !tokenFB.isEmpty()){
                LaUrlAPreparar += "&OneSignal="+tokenFB;
            }
        }

        return LaUrlAPreparar;
    }

    /**
     * True only if the list holds an entry equal to the host followed by the literal
     * "##EXTERNA##". No built-in entry has that suffix, so only addExceptionToList can supply one.
     */
    public static Boolean abrirUrlEnPopUp(String auxHostRequest) {
        Boolean encontrado = false;
        for (String auxURL:excepcionesDominio){
            if(auxURL.equals(auxHostRequest + "##EXTERNA##")){ encontrado = true; }
        }
        return encontrado;
    }
}
