package es.renleza.loteriacervantesfull;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class QRCode extends Activity {

    //Pide la lectura a una app lectora de códigos (intent de ZXing) y entrega el resultado a MainActivity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null && data.getStringExtra("SCAN_RESULT") != null) {
            String leido = data.getStringExtra("SCAN_RESULT");
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra(leido.matches("(?i)https?://.*") ? "QRPartyUrl" : "QRCode", leido);
            startActivity(intent);
        }
        finish();
    }
}
