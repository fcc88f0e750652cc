/*
 * Robolectric tests of song downloads and of the My Music screens that list downloaded and
 * on-device songs. A local HttpServer returns a 25000-byte body for one path and 404 for every
 * other path. That lets one download succeed and one fail, and the tests check the permission
 * request, the saved file, the progress notification, the DBTrack record, the download icon and
 * the toasts. The open and pick helpers share the fields d and req. open must run first because it
 * sets them, and pick then feeds the screen's result back into that same dashboard. The offline
 * test registers a content provider under "media" that returns one fixed cursor row.
 */
package com.solrarel.thagateshei;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.*;
import android.net.Uri;
import android.widget.*;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.firestore.*;
import com.solrarel.thagateshei.common.*;
import com.solrarel.thagateshei.model.Track_Playlist;
import com.solrarel.thagateshei.ui.*;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import org.json.*;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.*;

public class DownloadTest extends AppTest {
    /**
     * Static so other test classes can use the same application to read started services.
     */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * P and OK are passed together to onRequestPermissionsResult; a grant result of 0 equals
     * PackageManager.PERMISSION_GRANTED.
     */
    static String[] P = {READ_EXTERNAL_STORAGE};
    static int[] OK = {0};
    /**
     * Set by open and read by pick: the dashboard under test and the request it made to the song
     * screen.
     */
    New_Dashboard d;
    ShadowActivity.IntentForResult req;

    /**
     * Each title becomes one Track_Playlist with the same id and url, and the first one plays. For
     * example, play(d, "s9", url, "Nine") queues a single song with id "s9". Static so
     * NotificationTest can reuse it.
     */
    static void play(New_Dashboard d, String id, String url, String... titles) {
        ArrayList<Track_Playlist> l = new ArrayList<>();
        for (String t : titles) l.add(new Track_Playlist(t, "Lalpa", url, "", "m", "l", "f", id, R.mipmap.im1, true, 0, 0, ""));
        d.InitializePlayerList(l);
        d.PlayTrack(0);
        advance(100);
    }

    /** Opens My Music, taps one of its song screens and starts it as the app would. */
    Activity open(int button, Class<? extends Activity> screen) {
        d = startDashboard();
        ((BottomNavigationView) d.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_mymusic);
        idle();
        d.findViewById(button).performClick();
        // Taking the started-for-result intent keeps req.intent, which receiveResult needs to
        // route the answer back to the dashboard.
        req = shadowOf(d).getNextStartedActivityForResult();
        return Robolectric.buildActivity(screen, req.intent).setup().get();
    }

    /** Taps the first row and hands the screen's result to the dashboard; returns the row's JSON. */
    JSONObject pick(Activity a) throws Exception {
        ((ListView) a.findViewById(R.id.list)).performItemClick(null, 0, 0);
        // The screen must finish with result code 110 and index 0 for the tapped row; its "data"
        // extra is a JSON array string of songs.
        Intent r = shadowOf(a).getResultIntent();
        assertEquals(110, shadowOf(a).getResultCode());
        assertEquals(0, r.getIntExtra("index", -1));
        // Delivers the result as if the screen had returned, so the dashboard plays the chosen
        // song before the JSON is read.
        shadowOf(d).receiveResult(req.intent, 110, r);
        advance(100);
        return new JSONArray(r.getStringExtra("data")).getJSONObject(0);
    }

    @Test
    public void downloadAsksForStorageThenSavesThePlayingSong() throws Exception {
        byte[] body = new byte[25000];
        // Port 0 lets the system pick a free port, which is read back through
        // getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            boolean found = x.getRequestURI().getPath().equals("/s9.mp3");
            // A length of -1 sends the 404 with no body, so any path other than /s9.mp3 fails to
            // download.
            x.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) x.getResponseBody().write(body);
            x.close();
        });
        server.start();
        try {
            New_Dashboard d = startDashboard();
            play(d, "s9", "http://127.0.0.1:" + server.getAddress().getPort() + "/s9.mp3", "Nine");
            d.findViewById(R.id.download_img).performClick();
            // Without the permission, tapping download only requests it, with request code 102.
            assertEquals(102, shadowOf(d).getLastRequestedPermission().requestCode);

            // Runs AsyncTask work inline on the calling thread, so the download has finished by
            // the time idle returns. It must be set before the permission result starts the task.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            shadowOf(app()).grantPermissions(P);
            // The shadow grant comes first, so the manual callback sees the permission as held.
            d.onRequestPermissionsResult(102, P, OK);
            idle();
            // The file is named by the song id under .Downloads in the external files directory.
            assertEquals(body.length, new File(d.getExternalFilesDir(null), ".Downloads/s9").length());
            // Notification 122 carries the download progress, and it must reach 100.
            Notification n = shadowOf((NotificationManager) d.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(122);
            assertEquals(100, n.extras.getInt(Notification.EXTRA_PROGRESS));
            assertTrue(new DBTrack(d).CheckInStorage("s9"));
            assertEquals(R.drawable.download_more_gray, res(d, R.id.download_img));
            assertEquals("Downloaded completed.", ShadowToast.getTextOfLatestToast());

            // The permission is already held, so this tap downloads straight away; the 404 leaves
            // no DBTrack row and restores the plain icon.
            play(d, "s8", "http://127.0.0.1:" + server.getAddress().getPort() + "/s8.mp3", "Eight");
            d.findViewById(R.id.download_img).performClick();
            idle();
            assertFalse(new DBTrack(d).CheckInStorage("s8"));
            assertEquals(R.drawable.download_gray, res(d, R.id.download_img));
            assertEquals("Download failed.", ShadowToast.getTextOfLatestToast());
        } finally {
            // stop(0) shuts the server without waiting, even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void downloadedSongPlaysFromItsFileAndLongPressDeletesIt() throws Exception {
        // Seeds a DBTrack row and an empty file at the path a download writes, so the downloaded
        // list has one song.
        new DBTrack(app()).AddTrack("d1", "Song A", "Singer A", "m", "l", "alb");
        File f = new File(app().getExternalFilesDir(null), ".Downloads/d1");
        f.getParentFile().mkdirs();
        f.createNewFile();

        Activity a = open(R.id.download, New_Downloaded_song.class);
        ListView l = a.findViewById(R.id.list);
        // Rows read "title - singer".
        assertEquals("Song A - Singer A", l.getAdapter().getItem(0));
        // A downloaded song is played from its file path, not from a network URL.
        assertEquals(f.getPath(), pick(a).getString("songUrl"));
        assertEquals("Song A", text(d, R.id.song_title));
        // Playing a downloaded song writes neither a Recent entry for the user nor a daily
        // Top_Listen document.
        assertFalse(doc(Constants.UserData + "/nogmail/" + Constants.Recent, "d1").exists());
        assertFalse(doc(Constants.DailyData + "/" + Constants.getToday() + "/" + Constants.Top_Listen, "d1").exists());

        // A long press on row 0 removes the file, the DBTrack row and the list item.
        l.getOnItemLongClickListener().onItemLongClick(l, null, 0, 0);
        assertFalse(f.exists());
        assertFalse(new DBTrack(app()).CheckInStorage("d1"));
        assertEquals(0, l.getCount());
    }

    @Test
    public void offlineSongAsksForStorageThenPlaysWithThePlaceholderAndNoHistory() throws Exception {
        // The provider below answers every query with this one row, whatever the uri or selection.
        MatrixCursor c = new MatrixCursor(new String[]{"_id", "title", "artist", "album", "_data"});
        c.addRow(new Object[]{1, "Local", "Me", "Alb", "/sdcard/x.mp3"});
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return c; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });

        Activity a = open(R.id.offline, New_Offline_song.class);
        ListView l = a.findViewById(R.id.list);
        // The screen asks for storage with request code 103 and lists nothing until the permission
        // is granted.
        assertEquals(103, shadowOf(a).getLastRequestedPermission().requestCode);
        assertEquals(0, l.getCount());
        shadowOf(app()).grantPermissions(P);
        a.onRequestPermissionsResult(103, P, OK);
        assertEquals("Local - Me", l.getAdapter().getItem(0));

        JSONObject song = pick(a);
        // Concatenating the two fields checks in one assert that both id and image are empty.
        assertEquals("", song.getString("id") + song.getString("image"));
        assertEquals("Local", text(d, R.id.song_title));
        // With no image, the dashboard shows im6.
        assertEquals(R.mipmap.im6, res(d, R.id.album_images));
        // The Recent query is started before idle so its result is ready afterward; no Recent
        // document may carry the offline song's title.
        com.google.android.gms.tasks.Task<QuerySnapshot> recent = FirebaseFirestore.getInstance().collection(Constants.UserData)
                .document("nogmail").collection(Constants.Recent).get();
        idle();
        for (DocumentSnapshot r : recent.getResult()) assertNotEquals("Local", r.getString("title"));
    }
}
