/*
 * Runs a foreground service that shows one notification, id 121, with the title, the tags and
 * previous, play-or-pause and next actions. Each start command either tears it down (null intent,
 * or "service" = "false") or rebuilds the whole notification from the intent's extras. The rebuilt
 * notification is reposted through startForeground under the same id, which replaces the old one.
 * The action buttons are media-button intents aimed at New_Dashboard.MediaReceiver, and tapping
 * the body opens New_Dashboard.
 */
package com.solrarel.thagateshei.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.app.NotificationCompat;
import androidx.media.session.MediaButtonReceiver;

import com.solrarel.thagateshei.R;
import com.solrarel.thagateshei.common.Constants;

/**
 * The now-playing notification. New_Dashboard starts it with "title", "tags", "status" ("true"
 * while playing) and "service" ("false" removes the notification and stops the service). The
 * buttons send media buttons to New_Dashboard.MediaReceiver.
 */
public class SeishakService extends Service {

    /**
     * startForeground and cancel both use this id, so each update replaces the same notification
     * and teardown removes it.
     */
    static final int NOTIFICATION_ID = 121;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is handled the same way as "service" = "false".
        if (intent == null || "false".equals(intent.getStringExtra("service"))) {
            stopForeground(true);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
            stopSelf();
            return START_NOT_STICKY;
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist from Android O. Creating a channel that already exists does
        // not duplicate it, so this runs on every update.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(Constants.CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }

        ComponentName receiver = new ComponentName(this, New_Dashboard.MediaReceiver.class);
        // Any value other than "true", including a missing extra, shows the Play button instead of
        // Pause.
        boolean playing = "true".equals(intent.getStringExtra("status"));

        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE is added from API 23 up; newer Android versions refuse a PendingIntent
        // that states neither mutability flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, New_Dashboard.class), flag);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, Constants.CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_cross)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("tags"))
                .setContentIntent(contentIntent)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                .addAction(android.R.drawable.ic_media_previous, "Previous",
                        MediaButtonReceiver.buildMediaButtonPendingIntent(this, receiver,
                                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS));
        // The middle action follows the play state: Pause while playing, Play otherwise.
        if (playing) {
            builder.addAction(android.R.drawable.ic_media_pause, "Pause",
                    MediaButtonReceiver.buildMediaButtonPendingIntent(this, receiver,
                            PlaybackStateCompat.ACTION_PAUSE));
        } else {
            builder.addAction(android.R.drawable.ic_media_play, "Play",
                    MediaButtonReceiver.buildMediaButtonPendingIntent(this, receiver,
                            PlaybackStateCompat.ACTION_PLAY));
        }
        builder.addAction(android.R.drawable.ic_media_next, "Next",
                MediaButtonReceiver.buildMediaButtonPendingIntent(this, receiver,
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT));

        Notification notification = builder.build();
        startForeground(NOTIFICATION_ID, notification);
        // The system will not recreate the service after its process is killed; only
        // New_Dashboard's next start brings the notification back.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns no binder, so the service is driven by start commands.
        return null;
    }
}
