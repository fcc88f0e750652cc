/*
 * Turns each incoming Firebase Cloud Messaging message that carries data into a local
 * notification. onMessageReceived checks for a data payload and passes its string form to
 * sendNotification, which creates the channel where needed, builds a notification that opens
 * New_Dashboard, and posts it under a random id.
 */
package com.solrarel.thagateshei.ui;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.solrarel.thagateshei.R;
import com.solrarel.thagateshei.common.Constants;

import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            sendNotification(remoteMessage.getData().toString());
        }
    }

    private void sendNotification(String messageBody) {
        NotificationManager notificationManager =
                (NotificationManager)  getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from Android 8.0 (API 26); creating an existing channel again with
        // the same values changes nothing, so this runs on every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(
                    Constants.CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(mChannel);
        }

        Intent intent = new Intent(this, New_Dashboard.class);
        // CLEAR_TOP removes activities that sit above an existing New_Dashboard in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 ,
                intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,Constants.CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_cross)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setChannelId(Constants.CHANNEL_ID)
                        .setContentIntent(pendingIntent)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody));

        Random random = new Random();
        // nextInt(1000) gives 0 to 999, so ids run 1 to 1000; two messages that draw the same id
        // share one notification slot, and the later replaces the earlier.
        int m = random.nextInt(1000) + 1;
        notificationManager.notify(m, notificationBuilder.build());
    }

}
