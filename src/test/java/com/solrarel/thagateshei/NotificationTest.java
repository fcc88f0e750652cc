/*
 * Tests of playback notifications and media controls: SeishakService's foreground notification and
 * how it stops, media keys sent through both the MediaReceiver broadcast receiver and the
 * framework MediaSession callback, and the Firebase messaging service's data notifications. last
 * drains every service intent the app has started and keeps only the final one, so each call also
 * empties the queue and a later call sees only newer starts. song builds the four extras that
 * SeishakService reads: title, tags, status and service.
 */
package com.solrarel.thagateshei;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.media.session.MediaSession;
import android.support.v4.media.session.MediaSessionCompat;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import com.google.firebase.messaging.RemoteMessage;
import com.ohoussein.playpause.PlayPauseView;
import com.solrarel.thagateshei.common.Constants;
import com.solrarel.thagateshei.ui.*;
import java.lang.reflect.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

public class NotificationTest extends AppTest {

    static ShadowNotificationManager nm(Service s) {
        return shadowOf((NotificationManager) s.getSystemService(Service.NOTIFICATION_SERVICE));
    }

    static Intent last() {
        // Returns null when no service has been started since the previous drain.
        Intent i, last = null;
        while ((i = shadowOf(DownloadTest.app()).getNextStartedService()) != null) last = i;
        return last;
    }

    static Intent song(String status, String service) {
        return new Intent().putExtra("title", "T").putExtra("tags", "S").putExtra("status", status).putExtra("service", service);
    }

    @Test
    public void serviceShowsNowPlayingAndStopsOnRequest() {
        startDashboard(new Intent().putExtra("song", "s3"));
        advance(100);
        // The dashboard sends the service the title, the singer as tags, and status "true" while
        // playing.
        Intent started = last();
        assertEquals(SeishakService.class.getName(), started.getComponent().getClassName());
        assertEquals("Come Thou Fount Lalpa true", started.getStringExtra("title") + " "
                + started.getStringExtra("tags") + " " + started.getStringExtra("status"));

        // startCommand(0, 1) delivers the intent with start id 1.
        SeishakService s = Robolectric.buildService(SeishakService.class, song("true", "true")).create().startCommand(0, 1).get();
        Notification n = shadowOf(s).getLastForegroundNotification();
        assertEquals(Constants.CHANNEL_ID, n.getChannelId());
        assertEquals("T", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("S", n.extras.getString(Notification.EXTRA_TEXT));
        // Status "true" puts Pause in the middle action; status "false" turns it into Play.
        assertEquals("Previous Pause Next", n.actions[0].title + " " + n.actions[1].title + " " + n.actions[2].title);

        s.onStartCommand(song("false", "true"), 0, 2);
        assertEquals("Play", shadowOf(s).getLastForegroundNotification().actions[1].title);

        // Service "false" makes the service stop itself and leaves no notification.
        s.onStartCommand(song("false", "false"), 0, 3);
        assertTrue(shadowOf(s).isStoppedBySelf());
        assertEquals(0, nm(s).size());
    }

    @Test
    public void mediaButtonsDriveTheSessionCallback() throws Exception {
        New_Dashboard d = startDashboard();
        DownloadTest.play(d, "x", "http://127.0.0.1/x.mp3", "One", "Two");
        // Only the first receiver found for ACTION_MEDIA_BUTTON in the package is checked, and it
        // must be the dashboard's MediaReceiver.
        Intent b = new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(d.getPackageName());
        assertEquals(New_Dashboard.MediaReceiver.class.getName(),
                d.getPackageManager().queryBroadcastReceivers(b, 0).get(0).activityInfo.name);

        // mediaSession is a static field, hence get(null). Reflection then reaches the framework
        // session's callback stub, whose onMediaButtonFromController delivers a key the way a
        // controller would.
        Field f = New_Dashboard.class.getDeclaredField("mediaSession");
        f.setAccessible(true);
        MediaSession fw = (MediaSession) ((MediaSessionCompat) f.get(null)).getMediaSession();
        f = MediaSession.class.getDeclaredField("mCbStub");
        f.setAccessible(true);
        Object stub = f.get(fw);
        Method m = stub.getClass().getMethod("onMediaButtonFromController", String.class, int.class, int.class, Intent.class);
        PlayPauseView v = d.findViewById(R.id.main_play);
        // keys and shows are matched by index. Pause twice stays paused, play twice stays playing,
        // next moves to the second song and keeps playing, and stop leaves the player paused.
        int[] keys = {KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_MEDIA_PLAY,
                KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_STOP};
        boolean[] shows = {true, true, false, false, false, true};
        // Drains earlier service starts so the final last() sees only the ones caused by the keys.
        last();
        for (int k = 0; k < keys.length; k++) {
            Intent key = new Intent(b).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keys[k]));
            // Each key goes to the receiver and then to the session callback, and both paths must
            // leave the same state.
            new New_Dashboard.MediaReceiver().onReceive(d, key);
            m.invoke(stub, d.getPackageName(), 0, 0, key);
            advance(100);
            assertEquals(shows[k], v.isPlay());
        }
        assertEquals("Two", text(d, R.id.song_title));
        // After stop, the last service intent has service "false", which shuts the service down.
        assertEquals("false", last().getStringExtra("service"));
        // A call ending must not restart a player that was stopped.
        shadowOf((TelephonyManager) d.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(PlayerTest.moving(d));
    }

    @Test
    public void dataMessagePostsANotificationThatOpensTheDashboard() {
        MyFirebaseMessagingService s = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // A message without data posts nothing.
        s.onMessageReceived(new RemoteMessage.Builder("x@fcm.googleapis.com").build());
        assertEquals(0, nm(s).size());
        // A data message posts a notification whose text is the data map and whose content intent
        // opens New_Dashboard.
        s.onMessageReceived(new RemoteMessage.Builder("x@fcm.googleapis.com").addData("k", "v").build());
        Notification n = nm(s).getAllNotifications().get(0);
        assertEquals("{k=v}", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(New_Dashboard.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
