/*
 * Tests of the dashboard's player. They cover what it shows and counts when a song starts, pause,
 * next, previous, seek and the end of the list, phone calls and audio focus, release on destroy,
 * shuffle and repeat, favourites, the queue screen and the song detail. song builds tracks from
 * sample Firestore documents, and play loads a list into a new dashboard and starts a position.
 * moving compares the seek bar before and after one simulated second. showsPlay requires the small
 * and main play buttons to agree, and metadata reads the session's metadata by reflection. FAV and
 * LISTEN are the paths of the test user's favourites and of the daily listen counts.
 */
package com.solrarel.thagateshei;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.SeekBar;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.ohoussein.playpause.PlayPauseView;
import com.solrarel.thagateshei.common.Constants;
import com.solrarel.thagateshei.common.SessionManager;
import com.solrarel.thagateshei.model.Track_Playlist;
import com.solrarel.thagateshei.ui.New_Dashboard;
import com.solrarel.thagateshei.ui.New_Song_Detail;
import com.solrarel.thagateshei.ui.New_Songs_in_queue;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

public class PlayerTest extends AppTest {

    /** A sample song as the app builds it, with image "" so the placeholder im5 shows. */
    static Track_Playlist song(String id) {
        // Copies the song document's fields, with image "" and placeholder im5.
        DocumentSnapshot d = doc(Constants.ThatgatEshei, id);
        return new Track_Playlist(d.getString("title"), d.getString("singer"), d.getString("songUrl"), "",
                d.getString("music"), d.getString("lyrics"), d.getString("album"), id, R.mipmap.im5,
                d.getBoolean("isDownload"), d.getLong("count").intValue(), d.getLong("slno").intValue(),
                d.getString("othersinger"));
    }

    /**
     * Null when the document or its count field does not exist, since getLong returns null for a
     * missing field.
     */
    static Long count(String path, String id) {
        return doc(path, id).getLong("count");
    }

    /**
     * Each call starts a new dashboard.
     */
    static New_Dashboard play(int position, Track_Playlist... songs) {
        New_Dashboard d = startDashboard();
        d.InitializePlayerList(new ArrayList<>(Arrays.asList(songs)));
        d.PlayTrack(position);
        advance(300);
        return d;
    }

    static int progress(Activity a) {
        return ((SeekBar) a.findViewById(R.id.seek_main)).getProgress();
    }

    /** Whether the seek bar (the player's position) moves on in a second. */
    static boolean moving(Activity a) {
        // Waits 200 ms first so a start or seek can settle, then compares progress across 1000 ms;
        // a paused or stopped player gives false.
        advance(200);
        int p = progress(a);
        advance(1000);
        return progress(a) != p;
    }

    static boolean showsPlay(Activity a) {
        boolean small = ((PlayPauseView) a.findViewById(R.id.play_pause_view)).isPlay();
        // Fails at once if the two buttons disagree.
        assertEquals(small, ((PlayPauseView) a.findViewById(R.id.main_play)).isPlay());
        return small;
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * Reads a private field; pass null for o when the field is static.
     */
    static Object field(Object o, Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The media session's metadata, read from the session: Robolectric's MediaController doesn't see it. */
    static MediaMetadataCompat metadata() throws Exception {
        Object session = field(null, New_Dashboard.class, "mediaSession");
        Object impl = field(session, MediaSessionCompat.class, "mImpl");
        // The metadata sits in mMetadata of the nested class MediaSessionImplApi21, whose binary
        // name is built with "$".
        return (MediaMetadataCompat) field(impl, Class.forName(MediaSessionCompat.class.getName() + "$MediaSessionImplApi21"), "mMetadata");
    }

    static final String GMAIL = "nogmail";
    static final String FAV = Constants.ThatgatEsheiUser + "/" + GMAIL + "/" + Constants.Favorite;
    /**
     * The %s takes a day, from getToday() or get_7_plus_day().
     */
    static final String LISTEN = Constants.DailyData + "/%s/" + Constants.Top_Listen;

    @Test
    public void playingAListFromAPositionShowsAndCountsThatSong() throws Exception {
        // Marking s1 as a favourite makes the filled heart show when it plays.
        SampleData.collection(FirebaseFirestore.getInstance(), FAV).document("s1").set(new HashMap<>());
        Track_Playlist s2 = song("s2"), s1 = song("s1");
        String today = String.format(LISTEN, Constants.getToday()), week = String.format(LISTEN, Constants.get_7_plus_day());
        New_Dashboard d = startDashboard();
        // Counts are read after the dashboard has started, so only the play below changes them.
        // The week document for s1 must not exist yet.
        long c1 = count(Constants.ThatgatEshei, "s1"), c2 = count(Constants.ThatgatEshei, "s2"), t1 = count(today, "s1");
        assertNull(count(week, "s1"));

        d.InitializePlayerList(new ArrayList<>(Arrays.asList(s2, s1)));
        // Position 1 of [s2, s1] plays s1, so s2's count must stay unchanged.
        d.PlayTrack(1);
        SlidingUpPanelLayout panel = d.findViewById(R.id.sliding_layout);
        settle(panel, PanelState.EXPANDED);
        assertEquals(PanelState.EXPANDED, panel.getPanelState());
        // 1500 ms in, the position reads 00:01; 03:00 is the sample song's length.
        advance(1500);

        assertEquals("Amazing Grace", text(d, R.id.song_title));
        assertEquals("Lalpa & Mawii", text(d, R.id.songsinger));
        assertEquals("03:00", text(d, R.id.durationView));
        assertEquals("00:01", text(d, R.id.positionView));
        assertEquals(R.mipmap.im5, res(d, R.id.album_images));
        assertEquals(R.drawable.download_gray, res(d, R.id.download_img));
        assertEquals(R.drawable.ic_favorite_black_24dp, res(d, R.id.favorite));
        assertEquals("Amazing Grace", metadata().getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        Intent service = null;
        // Keeps the last started service intent, which carries the current song.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) service = i;
        assertEquals("Amazing Grace", service.getStringExtra("title"));
        assertEquals("Lalpa", service.getStringExtra("tags"));
        assertEquals("true", service.getStringExtra("status"));

        // Playing s1 adds 1 to its global count, writes it to Recent, adds 1 to today's count and
        // creates the week entry with count 1.
        assertEquals(c1 + 1, (long) count(Constants.ThatgatEshei, "s1"));
        assertEquals(c2, (long) count(Constants.ThatgatEshei, "s2"));
        assertEquals("Amazing Grace", doc(Constants.UserData + "/" + GMAIL + "/" + Constants.Recent, "s1").getString("title"));
        assertEquals(t1 + 1, (long) count(today, "s1"));
        assertEquals(1L, (long) count(week, "s1"));
    }

    @Test
    public void controlsPauseSkipSeekAndStopAtTheEndOfTheList() {
        New_Dashboard d = play(0, song("s1"), song("s2"), song("s3"));
        // The small button pauses and the main button resumes.
        click(d, R.id.play_pause_view);
        assertTrue(showsPlay(d));
        assertFalse(moving(d));
        click(d, R.id.main_play);
        assertFalse(showsPlay(d));
        assertTrue(moving(d));

        ShadowTelephonyManager phone = shadowOf((TelephonyManager) d.getSystemService(Context.TELEPHONY_SERVICE));
        // A ringing call pauses playback, and the idle state resumes it.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(moving(d));
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(moving(d));
        // Losing audio focus pauses playback and shows the play icon; it stays paused until
        // main_play is tapped.
        shadowOf((AudioManager) d.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest()
                .listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertTrue(showsPlay(d));
        assertFalse(moving(d));
        click(d, R.id.main_play);

        click(d, R.id.next);
        advance(300);
        assertEquals("Blessed Assurance", text(d, R.id.song_title));
        click(d, R.id.next);
        advance(300);
        assertEquals("Come Thou Fount", text(d, R.id.song_title));
        // s3 shows download_more_gray, while s1 showed download_gray.
        assertEquals(R.drawable.download_more_gray, res(d, R.id.download_img));
        click(d, R.id.previous);
        advance(300);
        assertEquals("Blessed Assurance", text(d, R.id.song_title));
        SeekBar seek = d.findViewById(R.id.seek_main);
        // Progress is in milliseconds: 90000 shows as 01:30.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 90_000, true);
        advance(300);
        assertEquals("01:30", text(d, R.id.positionView));

        // The last song plays to its end plus one second; with repeat off, the player then stops
        // instead of wrapping.
        click(d, R.id.next);
        advance(SampleData.SONG_MS + 1000);
        assertTrue(showsPlay(d));
        assertFalse(moving(d));
    }

    @Test
    public void destroyingTheDashboardReleasesItsPlayer() {
        ActivityController<New_Dashboard> c = Robolectric.buildActivity(New_Dashboard.class).setup();
        idle();
        c.get().InitializePlayerList(new ArrayList<>(Arrays.asList(song("s1"), song("s2"))));
        c.get().PlayTrack(0);
        advance(300);
        // After destroy, services are drained, time runs past the song's end and a call ends. No
        // service may start then, so the player no longer runs.
        c.destroy();
        NotificationTest.last();
        advance(SampleData.SONG_MS + 1000);
        shadowOf((TelephonyManager) c.get().getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_IDLE);
        advance(1000);
        assertNull(NotificationTest.last());
    }

    /**
     * Clicks a toggle and checks its toast and its new icon.
     */
    static void toggle(Activity a, int id, String toast, int icon) {
        click(a, id);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(icon, res(a, id));
    }

    @Test
    public void shuffleAndRepeatToggleAreKeptAndRepeatRulesTheEndOfASong() {
        // Starts at the last song. With Repeat ON its end wraps to the first song, and Single
        // Repeat then replays that song.
        New_Dashboard d = play(1, song("s1"), song("s2"));
        toggle(d, R.id.shuffle, "Shuffle On", R.drawable.ic_shuffle_on);
        assertTrue(new SessionManager(d).getShuffle());
        toggle(d, R.id.repeat, "Repeat ON", R.drawable.ic_repeat_on);
        advance(SampleData.SONG_MS);
        assertEquals("Amazing Grace", text(d, R.id.song_title));
        toggle(d, R.id.repeat, "Single Repeat ON", R.drawable.ic_repeat_one_black_24dp);
        advance(SampleData.SONG_MS);
        assertEquals("Amazing Grace", text(d, R.id.song_title));
        assertTrue(moving(d));

        // A new dashboard restores both settings. Repeat goes from single to OFF, and shuffle from
        // on to off.
        New_Dashboard again = startDashboard();
        assertEquals(R.drawable.ic_shuffle_on, res(again, R.id.shuffle));
        assertEquals(R.drawable.ic_repeat_one_black_24dp, res(again, R.id.repeat));
        toggle(again, R.id.repeat, "Repeat OFF", R.drawable.ic_repeat_off);
        toggle(again, R.id.shuffle, "Shuffle Off", R.drawable.ic_shuffle_off);
        assertFalse(new SessionManager(again).getShuffle());
    }

    @Test
    public void shuffleGoesOnThroughARandomOrderOfTheListThenEnds() {
        // Nine songs with distinct titles T0 to T8, so the play order can be recorded as text.
        Track_Playlist[] songs = new Track_Playlist[9];
        for (int i = 0; i < songs.length; i++) {
            songs[i] = new Track_Playlist("T" + i, "Me", "http://localhost:8080/songs/" + i + ".mp3", "", "", "", "", "", R.mipmap.im5, false, 0, 0, "");
        }
        New_Dashboard d = startDashboard();
        toggle(d, R.id.shuffle, "Shuffle On", R.drawable.ic_shuffle_on);
        d.InitializePlayerList(new ArrayList<>(Arrays.asList(songs)));
        d.PlayTrack(0);
        advance(300);
        String order = "";
        // Each song's end moves to another one. No title may repeat, the order starts at T0, it
        // must differ from list order, and after the ninth song playback stops.
        for (int i = 0; i < songs.length; i++) {
            assertFalse(order.contains(text(d, R.id.song_title) + ";"));
            order += text(d, R.id.song_title) + ";";
            advance(SampleData.SONG_MS);
        }
        assertTrue(order.startsWith("T0;"));
        assertNotEquals("T0;T1;T2;T3;T4;T5;T6;T7;T8;", order);
        assertTrue(showsPlay(d));
        assertFalse(moving(d));
    }

    @Test
    public void likeAndUnlikeThePlayingSongButNotAnOfflineOne() {
        // The first tap writes the song's title and URL to FAV; the second tap deletes that
        // document.
        New_Dashboard d = play(0, song("s2"));
        assertEquals(R.drawable.ic_favorite_border_black_24dp, res(d, R.id.favorite));
        click(d, R.id.favorite);
        DocumentSnapshot fav = doc(FAV, "s2");
        assertEquals("Blessed Assurance", fav.getString("title"));
        assertEquals("http://localhost:8080/songs/s2.mp3", fav.getString("songUrl"));
        assertEquals(R.drawable.ic_favorite_black_24dp, res(d, R.id.favorite));
        click(d, R.id.favorite);
        assertFalse(doc(FAV, "s2").exists());
        assertEquals(R.drawable.ic_favorite_border_black_24dp, res(d, R.id.favorite));

        // A song with an empty id writes no favourite and keeps the empty heart.
        d.InitializePlayerList(new ArrayList<>(Arrays.asList(new Track_Playlist("Local", "Me",
                "http://localhost:8080/songs/local.mp3", "", "", "", "", "", R.mipmap.im5, false, 0, 0, ""))));
        d.PlayTrack(0);
        advance(300);
        click(d, R.id.favorite);
        assertEquals(0, SampleData.collection(FirebaseFirestore.getInstance(), FAV).get().getResult().size());
        assertEquals(R.drawable.ic_favorite_border_black_24dp, res(d, R.id.favorite));
    }

    @Test
    public void queueShowsTheListAndPlaysTheTappedRow() throws Exception {
        New_Dashboard d = play(0, song("s1"), song("s2"), song("s3"));
        // The queue intent's "data" is a JSON array of the three songs in list order.
        click(d, R.id.play_list);
        ShadowActivity.IntentForResult started = shadowOf(d).getNextStartedActivityForResult();
        assertEquals(New_Songs_in_queue.class.getName(), started.intent.getComponent().getClassName());
        JSONArray data = new JSONArray(started.intent.getStringExtra("data"));
        assertEquals(3, data.length());
        assertEquals("Blessed Assurance", data.getJSONObject(1).getString("title"));
        assertEquals("Mawii", data.getJSONObject(1).getString("singer"));

        New_Songs_in_queue queue = Robolectric.buildActivity(New_Songs_in_queue.class, started.intent).setup().get();
        ListView list = queue.findViewById(R.id.list);
        assertEquals("Come Thou Fount - Lalpa", list.getAdapter().getItem(2));
        // Tapping row 2 and returning the queue's result plays that song.
        list.performItemClick(null, 2, 2);
        shadowOf(d).receiveResult(started.intent, shadowOf(queue).getResultCode(), shadowOf(queue).getResultIntent());
        advance(300);
        assertEquals("Come Thou Fount", text(d, R.id.song_title));
    }

    @Test
    public void albumPictureOpensTheSongDetailOnceASongIsIn() {
        // With no song loaded, taps on favourite, download and album picture start no activity.
        new SessionManager(RuntimeEnvironment.getApplication()).Update_Play();
        New_Dashboard d = startDashboard();
        for (int id : new int[]{R.id.favorite, R.id.download_img, R.id.album_images}) {
            click(d, id);
        }
        assertNull(shadowOf(d).getNextStartedActivity());
        d.InitializePlayerList(new ArrayList<>(Arrays.asList(song("s1"))));
        d.PlayTrack(0);
        advance(300);
        click(d, R.id.album_images);
        Intent started = shadowOf(d).getNextStartedActivity();
        assertEquals(New_Song_Detail.class.getName(), started.getComponent().getClassName());

        // The detail screen is built from the intent the album tap started.
        New_Song_Detail detail = Robolectric.buildActivity(New_Song_Detail.class, started).setup().get();
        assertEquals("Amazing Grace", text(detail, R.id.name));
        assertEquals("Singer: Lalpa & Mawii", text(detail, R.id.singer));
        assertEquals("Music: Zova", text(detail, R.id.music));
        assertEquals("Lyric: John Newton", text(detail, R.id.lyric));
        assertEquals("Film: Hope", text(detail, R.id.film));
        // The prefixed texts come from s1's sample fields; its listen count is 12.
        assertEquals("Listens: 12", text(detail, R.id.count));
        // The image view's transition name is "image".
        assertEquals("image", detail.findViewById(R.id.image).getTransitionName());
        assertEquals(R.mipmap.im5, res(detail, R.id.image));
    }
}
