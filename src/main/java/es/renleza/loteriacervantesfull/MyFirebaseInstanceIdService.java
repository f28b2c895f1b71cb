/*
 * Receives FCM token refreshes and forwards the new token to the single static listener that
 * MainActivity registers. If no listener is set, the refresh is dropped.
 */
package es.renleza.loteriacervantesfull;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {

    static FirebaseChangeTokenListener listener;

    public static void setFirebaseChangeToken(FirebaseChangeTokenListener ls){
        listener = ls;
    }

    //sobreescribimos el método onTokenRefresh
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        if (listener != null) {
            listener.onFirebaseTokenChange(refreshedToken);
        }
    }
}
