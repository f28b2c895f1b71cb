/*
 * Looks up the client's domain on a worker thread, then on the UI thread points the shared WebView
 * at it. If no domain comes back, it falls back to Config's start URL.
 */
package es.renleza.loteriacervantesfull;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

/**
 * MainActivity starts this task only when no QR code or redirect URL was supplied.
 */
class GetDomainClientAsyncTask extends AsyncTask<String,String, JSONObject> {

    private Context ctx;
    public GetDomainClientAsyncTask(Context hostContext){
        ctx = hostContext;
    }

    @Override
    protected JSONObject doInBackground(String... strings) {
        GetDomainClient domainClient = new GetDomainClient();
        return domainClient.getDomain(this.ctx);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        Log.d("RESULTADO", result.toString());
        try {
            String url = result.optString("message");
            if(!TextUtils.isEmpty(url)){
                Config.dominioFinal = "https://" + url;
                String url1 = "https://"+url+Config.getURLParamsDomain();
                Config.setUrlWebView(url1);
                url1 = Config.insertarParametrosNecesariosEnURL(url1);
                GadminAPP.webView.loadUrl(url1);
            }else{
                GadminAPP.webView.loadUrl(Config.getUrlWebView());
            }
        }catch (Exception e) {

        }
    }

}
