/*
 * Receives Firebase Cloud Messaging pushes and turns each one that reaches onMessageReceived into
 * a high-priority system notification that opens SplashActivity. onMessageReceived takes the
 * title, the body and one data value named by a string resource, and sendNotification puts that
 * value into the launch intent's extras under the same key, so the splash screen can read it. On
 * Android 8.0 and later it creates the notification channel before posting. A refreshed token is
 * passed to sendRegistrationToServer, whose body is empty.
 */
package jp.co.renrefen.caltavik.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.activity.SplashActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    @Override
    public void onNewToken(String token) {

        // The token value itself is not written to the log.
        Log.d(TAG, "Refreshed token");

        sendRegistrationToServer(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // These empty defaults stay when the message has no notification part. Data is then
        // ignored too, because data is read only inside that branch.
        String msg = "";
        String title = "";
        String str_PushJson = "";
        Map<String,String> data = null;

        // FCM calls this method for notification messages only while the app is in the foreground;
        // in the background the system tray shows them without it.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null) {
            msg = remoteMessage.getNotification().getBody();
            title = remoteMessage.getNotification().getTitle();
            data = remoteMessage.getData();
            Log.d(TAG, "Message Notification Body: " + msg);
        }

        if (data != null) {
            // The key is the same string resource used later for the intent extra; if the data has
            // no such entry the value is null and is passed on as null.
            str_PushJson = data.get(this.getApplicationContext().getString(R.string.bundle_string_push_notification_key));
        }
        Log.d("DEBUG_MSG", "FirebaseMessage str_key :" + str_PushJson);

        // Called for every message that reaches this method, so a message without a notification
        // part still posts a notification with an empty title and text.
        sendNotification(msg, title, str_PushJson);
    }

    private void sendRegistrationToServer(String token) {
        /**
         *  Implement this method to send token to your app server.
         */
    }

    private void sendNotification(String messageBody, String title, String str_PushJson) {
        Intent intent = new Intent(this, SplashActivity.class);
        // If SplashActivity is already in the task, the activities above it are closed, and
        // without SINGLE_TOP it is itself recreated with this intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Bundle bundleData = new Bundle();
        bundleData.putString(this.getApplicationContext().getString(R.string.bundle_string_push_notification_key), str_PushJson);
        intent.putExtras(bundleData);

        // Android 12 and later require an explicit mutability flag, so IMMUTABLE is added only
        // there. ONE_SHOT lets the intent fire once; UPDATE_CURRENT gives an unsent one this push's extras.
        int flags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // Request code 0 with the same target gives every push the same PendingIntent identity;
        // differing extras do not make them distinct.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, flags);
        // The builder and the channel created below share this id, so on 8.0 and later the
        // notification is posted to that channel.
        String channelId = getString(R.string.fcm_push_channel);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.icon_transp)
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                        .setSound(defaultSoundUri)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // 8.0 以降の場合通知チャネルを作成する
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel =
                    new NotificationChannel(
                            channelId,
                            getString(R.string.fcm_push_channel_name),
                            NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 makes each push replace the previous notification instead of adding
        // another.
        notificationManager.notify(0 /* ID of notification */, builder.build());
    }
}
