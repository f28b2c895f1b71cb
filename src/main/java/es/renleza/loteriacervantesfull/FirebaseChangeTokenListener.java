/*
 * Callback that receives a new FCM token from MyFirebaseInstanceIdService.
 */
package es.renleza.loteriacervantesfull;

public interface FirebaseChangeTokenListener{
    public void onFirebaseTokenChange(String token);
}
