/*
 * Turns each incoming FCM message into a system notification built from the data payload's title,
 * body, optional image and optional url. Tapping the notification restarts MainActivity with that
 * url as urlRedirect.
 */
package es.renleza.loteriacervantesfull;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ReceiveNotificationHandler extends FirebaseMessagingService {

    //Este método se lanza cuando se recibe una notificación

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("Notification", "Notification Received!");

        // Creating a channel that already exists does not duplicate it, so running this for every
        // message is harmless. From Android 13 the notification is posted only while
        // POST_NOTIFICATIONS is granted; otherwise the message is dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Notificaciones generales";
            String description = "The default channel of the app";
            String channelID = getString(R.string.default_notification_channel_id);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelID, name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                    // The fixed id 10001 means each new notification replaces the previous one
                    // instead of stacking.
                    notificationManager.notify(10001, getNotificationCompat(remoteMessage)
                            .setChannelId(getString(R.string.default_notification_channel_id))
                            .build());
                }
            } else {
                notificationManager.notify(10001, getNotificationCompat(remoteMessage)
                        .setChannelId(getString(R.string.default_notification_channel_id))
                        .build());
            }

        } else {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
            notificationManagerCompat.notify(10001, getNotificationCompat(remoteMessage).build());
        }

    }

    private NotificationCompat.Builder getNotificationCompat(RemoteMessage remoteMessage) {
        String urlRedirect = "";
        try {
            // A missing "url" key yields null, and toString then throws; the catch leaves
            // urlRedirect as the empty literal, so no extra is added.
            urlRedirect = remoteMessage.getData().get("url").toString();
        } catch (Exception ex) {
        }

        Intent intent = new Intent(this, MainActivity.class);

        if (urlRedirect != "") {
            intent.putExtra("urlRedirect", urlRedirect);
        }

        // CLEAR_TASK with NEW_TASK discards any existing MainActivity, so onCreate runs again and
        // reads urlRedirect from the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 and FLAG_UPDATE_CURRENT reuse one PendingIntent, and its extras are
        // overwritten with the newest message's. FLAG_IMMUTABLE is required on Android 12 and
        // newer.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);


        Bitmap myBitmap = null;
        // The image is downloaded synchronously on the service's worker thread. Any failure,
        // including a missing "image" key, leaves myBitmap null and the notification appears
        // without a picture.
        try {
            URL url = new URL(remoteMessage.getData().get("image").toString());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
        } catch (Exception e) {
        }

        NotificationCompat.Builder mNotification = new NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
                .setSmallIcon(R.drawable.icono)
                .setContentTitle(remoteMessage.getData().get("title"))
                .setContentText(remoteMessage.getData().get("body"))
                .setContentIntent(pendingIntent).setAutoCancel(true).setLargeIcon(myBitmap)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .setBigContentTitle(remoteMessage.getData().get("title"))
                        .bigText(remoteMessage.getData().get("body")));
        // When an image loaded, the picture style replaces the big-text style, and
        // bigLargeIcon(null) hides the large icon while the notification is expanded.
        if (myBitmap != null) {
            mNotification.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(myBitmap).bigLargeIcon(null));
        }

        return mNotification;
    }

}
