package es.renleza.loteriacervantesfull;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class QRCode extends Activity {

    //Pide la lectura a una app lectora de códigos (intent de ZXing) y entrega el resultado a MainActivity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request code is not checked on return; this is the only request made.
        startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String leido = data == null ? null : data.getStringExtra("SCAN_RESULT");
        if (resultCode == RESULT_OK && leido != null) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra(leido.matches("(?i)https?://.*") ? "QRPartyUrl" : "QRCode", leido);
            startActivity(intent);
        }
        finish();
    }
}
