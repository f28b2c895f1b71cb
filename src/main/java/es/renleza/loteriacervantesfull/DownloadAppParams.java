/*
 * Plain holder for the arguments of a WebView download callback.
 */
package es.renleza.loteriacervantesfull;

class DownloadAppParams {

    public String url;
    public String userAgent;
    public String contentDisposition;
    public String mimeType;
    public long contentLength;

}
