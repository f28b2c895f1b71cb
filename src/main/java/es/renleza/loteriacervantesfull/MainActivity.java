/*
 * Single activity that hosts the app's WebView. onCreate sets up the shared GadminAPP.webView (JS
 * dialogs, downloads, page client), queues a request that extends Config's host list, and
 * subscribes to an FCM topic. It then chooses the first URL: a scanned QR bet, a QR party link, a
 * notification's urlRedirect, or otherwise the domain looked up by GetDomainClientAsyncTask.
 * URLWebView carries the FCM token, so a later token refresh can swap it and reload. The remaining
 * methods handle the back button, external links and permission results.
 */
package es.renleza.loteriacervantesfull;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MainActivity extends Activity {
  /**
   * Copied from Config when the activity is constructed, so a URL that GetDomainClientAsyncTask
   * sets later does not reach this field.
   */
  String URLWebView = Config.getUrlWebView();
  DownloadAppParams downloadApp = new DownloadAppParams();
  /**
   * Remembers the exact "&OneSignal=<token>" fragment appended to URLWebView, so a refreshed token
   * can replace it instead of being stacked on top.
   */
  String FireBaseToken = "";

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    //Parámetros
    String QRCodeRead = null; //Entrega el código QR leido para cargarlo
    String QRPartyUrl = null; //Entrega la última url leida
    String urlRedirect = null; //URL a la que se debe redirigir, recibida desde una notificación
    // A fresh launch reads the values from the intent extras, for example urlRedirect set by
    // ReceiveNotificationHandler. A recreated activity reads them from the saved state instead.
    if (savedInstanceState == null) {
      Bundle extras = getIntent().getExtras();
      if (extras == null) {
        QRCodeRead = null;
        QRPartyUrl = null;
        urlRedirect = null;
      } else {
        QRCodeRead = extras.getString("QRCode");
        QRPartyUrl = extras.getString("QRPartyUrl");
        urlRedirect = extras.getString("urlRedirect");
      }
    } else {
      QRCodeRead = (String) savedInstanceState.getSerializable("QRCode");
      QRPartyUrl = (String) savedInstanceState.getSerializable("QRPartyUrl");
      urlRedirect = (String) savedInstanceState.getSerializable("urlRedirect");
    }


    try {
      //Llamamos al servicio para que devuelva las excepciones del dominio
      RequestQueue queue = Volley.newRequestQueue(this);
      String url = "https://app-vendor.example/webservice/dominios_app.dat";

      // Request a string response from the provided URL.
      StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
              new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                  // Each CRLF-separated line becomes one host entry, added as is; a trailing empty
                  // line adds an empty entry. The page is reloaded afterwards, presumably so it is
                  // handled again with the extended list.
                  List<String> auxArray = Arrays.asList(response.split("\r\n"));
                  for (String singleEx : auxArray) {
                    Config.addExceptionToList(singleEx);
                  }
                  Log.d("Peticion excepciones", "FInaliado proceso de cotejamiento. Resultado de array: " + Config.getExcepcionesDominio().toString());
                  GadminAPP.webView.reload();
                }
              }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
          Log.e("Error exception request", "Error al llamar al servicio que sirve las excepciones");
        }
      });

      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_main);

      GadminAPP.webView = findViewById(R.id.mainWebView);
      WebSettings webSettings = GadminAPP.webView.getSettings();
      webSettings.setJavaScriptEnabled(true);
      webSettings.setTextZoom(100);
      // Returning true from these handlers means the app owns the dialog, and the page's script
      // stays blocked until result.confirm or result.cancel runs. The dialogs cannot be cancelled,
      // so the user must press a button and one of those calls always happens.
      GadminAPP.webView.setWebChromeClient(new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
          new AlertDialog.Builder(MainActivity.this, R.style.DialogAppTheme)
                  .setMessage(message)
                  .setPositiveButton(android.R.string.ok,
                          new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                              result.confirm();
                            }
                          })
                  .setCancelable(false)
                  .create()
                  .show();
          return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
          new AlertDialog.Builder(MainActivity.this)
                  .setMessage(message)
                  .setPositiveButton(android.R.string.ok,
                          new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                              result.confirm();
                            }
                          })
                  .setNegativeButton(android.R.string.cancel,
                          new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                              result.cancel();
                            }
                          })
                  .setCancelable(false)
                  .create()
                  .show();
          return true;
        }
      });

      // Every download is passed to whichever app handles ACTION_VIEW for the URL; the WebView
      // does not save anything itself.
      GadminAPP.webView.setDownloadListener(new DownloadListener() {
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
          Uri uri = Uri.parse(url);

          Intent intent = new Intent(Intent.ACTION_VIEW, uri);
          startActivity(intent);
        }

      });

      // This must run before the getContext calls below and before any performClick bridge call.
      GadminAPP.setContext(this);
      TopicSubscription.suscribirse(new TopicSubscriptionInterface() {
        @Override
        public void onSuccess() {
          // With no subscription code, the device joins the topic "otro"; otherwise it joins the
          // topic named by the code.
          if (TopicSubscription.codigoSuscripcion == null || TopicSubscription.codigoSuscripcion.isEmpty()) {
            FirebaseMessaging.getInstance().subscribeToTopic("otro");
            Log.d("Locale", "OTRO");
          } else {
            FirebaseMessaging.getInstance().subscribeToTopic(TopicSubscription.codigoSuscripcion);
            Log.d("Locale", TopicSubscription.codigoSuscripcion);
          }
        }
      });

      // When a token exists, it is appended to URLWebView, and the same fragment is kept in
      // FireBaseToken for later replacement.
      String tokenFB = FirebaseInstanceId.getInstance().getToken();
      if (tokenFB != null && !tokenFB.isEmpty()) {
        URLWebView += "&OneSignal=" + tokenFB;
        FireBaseToken = "&OneSignal=" + tokenFB;
      }

      // getPackageInfo can throw NameNotFoundException, which the surrounding catch absorbs,
      // skipping the rest of onCreate.
      URLWebView += "&AppVersion=" + GadminAPP.getContext().getPackageManager().getPackageInfo(GadminAPP.getContext().getPackageName(), 0).versionCode;
      // The host is taken before the QR or redirect branches below change URLWebView, so the page
      // client always receives the host of Config's start URL.
      Uri uri = Uri.parse(URLWebView);
      String host = uri.getHost();

      // Each finished page load makes the WebView visible.
      GadminAPP.webView.setWebViewClient(new MyWebViewClient(host, MainActivity.this) {
        @Override
        public void onPageFinished(WebView view, String url) {
          GadminAPP.webView.setVisibility(View.VISIBLE);
        }
      });

      // Si llega el token, se refresca el mismo
      MyFirebaseInstanceIdService.setFirebaseChangeToken(new FirebaseChangeTokenListener() {
        @Override
        public void onFirebaseTokenChange(String token) {
          try {

            if (token != null && !token.isEmpty()) {
              URLWebView = URLWebView.replace(FireBaseToken, "") + "&OneSignal=" + token;
              FireBaseToken = "&OneSignal=" + token;
            }

            MainActivity.this.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                WebView wb = findViewById(R.id.mainWebView);
                wb.loadUrl(MainActivity.this.URLWebView); //recargamos la URL ahora con el OneSignal
              }
            });

          } catch (Exception f) {
            Log.d("onFirebaseTokenChange", "Token refrescado y webview recargado");
          }
        }
      });

      // Queued only now, so onResponse always finds GadminAPP.webView assigned.
      queue.add(stringRequest);
      // Cached resources are used whenever present, even if expired, and the network is used only
      // on a cache miss.
      GadminAPP.webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

      //Si es llamada por el botón QRCode o con bet agregado
      if (QRCodeRead != null) {
        Timestamp ts = new Timestamp(new Date().getTime());
        URLWebView = URLWebView.replace("?", "/play-hub.php?");
        URLWebView = URLWebView + "&bet=" + QRCodeRead;
        URLWebView = URLWebView + "&ts=" + ts.toString();
        GadminAPP.webView.addJavascriptInterface(new Object() {
          @JavascriptInterface
          public void performClick() {
            Intent intent = new Intent(GadminAPP.getContext(), QRCode.class);
            startActivity(intent);
          }
        }, "resultadosAPP");
        GadminAPP.webView.loadUrl(URLWebView);

      } else if (QRPartyUrl != null) {
        URLWebView = QRPartyUrl;
        GadminAPP.webView.addJavascriptInterface(new Object() {
          @JavascriptInterface
          public void performClick() {
            Intent intent = new Intent(GadminAPP.getContext(), QRCode.class);
            startActivity(intent);
          }
        }, "resultadosAPP");
        GadminAPP.webView.loadUrl(URLWebView);
      } else if (urlRedirect != null) { //Si se recibe dentro del campo urlRedirect una url, se atiende aquí
        URLWebView = urlRedirect;
        GadminAPP.webView.addJavascriptInterface(new Object() {
          @JavascriptInterface
          public void performClick() {
            Intent intent = new Intent(GadminAPP.getContext(), QRCode.class);
            startActivity(intent);
          }
        }, "resultadosAPP");
        GadminAPP.webView.loadUrl(URLWebView);
      } else {
        GadminAPP.webView.addJavascriptInterface(new Object() {
          @JavascriptInterface
          public void performClick() {
            Intent intent = new Intent(GadminAPP.getContext(), QRCode.class);
            startActivity(intent);
          }
        }, "resultadosAPP");
        // No URL is loaded in this branch; the task loads one itself once the domain lookup
        // finishes.
        GetDomainClientAsyncTask getDomainClientAsyncTask = new GetDomainClientAsyncTask(this);
        getDomainClientAsyncTask.execute();
      }

      //NOTIFICACIONES
      SharedPreferences preferences = getSharedPreferences("preferencias", Context.MODE_PRIVATE);
      Date ahora = new Date();
      String mFormatString = "01/01/2000";
      Date defDate = new Date(mFormatString);
      // The default date is far in the past, so the first run always counts as more than 5 days.
      String mString = preferences.getString("ultima_peticion_notificacion_permiso", defDate.toGMTString());
      Date antes = new Date(mString);

      long diff = Math.abs(ahora.getTime() - antes.getTime());
      // The day count is truncated, so 5.9 days counts as 5 and the condition below needs at least
      // 6 whole days.
      long diffdays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);

      // Se vuelve a pedir el permiso de notificaciones como mucho una vez cada 5 días
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && diffdays > 5) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
          // The request time is saved before asking, so a denial still waits out the full interval
          // before the next request. Request code 2 matches the no-op case in
          // onRequestPermissionsResult.
          SharedPreferences.Editor mEditor = preferences.edit();
          mEditor.putString("ultima_peticion_notificacion_permiso", ahora.toGMTString()).commit();
          requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 2);
        }
      }

      //FIN NOTIFICACIONES

    } catch (Exception ex) {
      Log.d("Catch - MainActivity", "Error al cargar MainActivity");
    }

  }


  /**
   * Goes back through the WebView's history first. At its start, the app asks before closing; "no"
   * has no listener and only dismisses the dialog.
   */
  @Override
  public void onBackPressed() {
    if (GadminAPP.webView.canGoBack()) {
      GadminAPP.webView.goBack();
    } else {
      AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.DialogAppTheme);

      alert.setTitle(R.string.AlertDialogSalirTitle);
      alert.setMessage(R.string.AlertDialogSalirMensaje);
      alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int whichButton) {

          finish();
        }
      });

      alert.setNegativeButton(android.R.string.no, null);
      alert.show();
    }
  }

  /**
   * On Android 7 (N) and newer, the APK is exposed through the package's ".fileprovider" authority
   * with temporary read permission for the installer. On older versions the method does nothing.
   */
  protected void install(String directory) {

    File toInstall = new File(directory, "app.apk");
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//If Android version Nougat or newer
      Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
      intent.setDataAndType(FileProvider.getUriForFile(MainActivity.this, getApplicationContext().getPackageName() + ".fileprovider", toInstall), "application/vnd.android.package-archive");
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      startActivity(intent);
    }

  }

  /**
   * Hands the URL to an external app rather than downloading inside the WebView.
   */
  public void downloadFile(String url) {
    Intent i = new Intent(Intent.ACTION_VIEW);
    i.setData(Uri.parse(url));
    startActivity(i);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
      case 1: {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          // Request code 1 resumes a pending action by opening the link last stored in GadminAPP.
          String urlLink = GadminAPP.getLastLinkVisited(); //url
          downloadFile(urlLink);
        }
        break;
      }
      case 2: {
        // Permiso de notificaciones: no requiere ninguna acción adicional
        break;
      }
    }

  }


}
