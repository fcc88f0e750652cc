/*
 * Tests of the dashboard's home screen against seeded Firestore data: the Recent list, the weekly
 * hit rows, the latest, artist and album lists, the update-version check, a song id passed in the
 * launching intent, and taps that play songs or open a singer's detail. Each test changes
 * Firestore before starting the dashboard, because the dashboard reads this data when it starts.
 * The counts asserted here follow from the sample data: four latest songs, two artists, two albums
 * and three weekly hits.
 */
package com.solrarel.thagateshei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.ohoussein.playpause.PlayPauseView;
import com.solrarel.thagateshei.common.Constants;
import com.solrarel.thagateshei.ui.New_Album_Detail;
import com.solrarel.thagateshei.ui.New_Dashboard;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppTest {

    @Test
    public void launcherShowsTheHomeLists() throws Exception {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // Copies s1 and s3 from the song collection into the user's Recent, each stamped with the
        // current time, so the Recent list has two items.
        for (String id : new String[]{"s1", "s3"}) {
            // getResult is read without waiting on the task.
            Map<String, Object> song = db.collection(Constants.ThatgatEshei).document(id).get().getResult().getData();
            song.put("time", System.currentTimeMillis());
            db.collection(Constants.UserData).document("nogmail").collection(Constants.Recent).document(id).set(song);
        }
        New_Dashboard dashboard = startDashboard();

        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.recentTxt).getVisibility());
        assertEquals(2, ((RecyclerView) dashboard.findViewById(R.id.recent)).getAdapter().getItemCount());

        // The weekly hits are split over two rows: one item in the first row and two in the
        // second.
        LinearLayout row1 = dashboard.findViewById(R.id.weeklyhit1);
        LinearLayout row2 = dashboard.findViewById(R.id.weeklyhit2);
        assertEquals(1, row1.getChildCount());
        assertEquals(2, row2.getChildCount());
        assertEquals("Blessed Assurance", ((TextView) row1.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals(4, ((RecyclerView) dashboard.findViewById(R.id.latest)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) dashboard.findViewById(R.id.artist)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) dashboard.findViewById(R.id.album)).getAdapter().getItemCount());
        // avi ends as GONE once the lists have loaded.
        assertEquals(View.GONE, dashboard.findViewById(R.id.avi).getVisibility());
    }

    @Test
    public void withoutAVersionDocumentTheListsStillLoad() {
        // With the version document deleted, the check is skipped and the lists load as usual.
        FirebaseFirestore.getInstance().collection(Constants.UpdateVersion).document("current").delete();
        New_Dashboard dashboard = startDashboard();
        assertEquals(4, ((RecyclerView) dashboard.findViewById(R.id.latest)).getAdapter().getItemCount());
        assertEquals(View.GONE, dashboard.findViewById(R.id.avi).getVisibility());
    }

    @Test
    public void anotherVersionShowsTheUpdateDialogAndStopsTheChain() {
        // A vr value different from the app's version shows the dialog. The empty weekly hit row
        // then shows that loading went no further.
        Map<String, Object> update = new HashMap<>();
        update.put("vr", "2.0");
        update.put("desc", "Faster");
        FirebaseFirestore.getInstance().collection(Constants.UpdateVersion).document("current").set(update);

        New_Dashboard dashboard = startDashboard();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Version 2.0", ((TextView) dialog.findViewById(R.id.vr)).getText().toString());
        assertEquals("What's new: Faster", ((TextView) dialog.findViewById(R.id.desc)).getText().toString());
        assertEquals(0, ((LinearLayout) dashboard.findViewById(R.id.weeklyhit1)).getChildCount());
        // Tapping yes starts ACTION_VIEW with a uri that ends in the app's package id.
        dialog.findViewById(R.id.yes).performClick();
        Intent store = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=com.solrarel.thagateshei"));
    }

    @Test
    public void songExtraFetchesAndPlaysThatSong() {
        // The "song" extra holds a song id; the dashboard fetches that document and plays it.
        New_Dashboard dashboard = startDashboard(new Intent().putExtra("song", "s3"));
        advance(100);

        assertEquals("Come Thou Fount", text(dashboard, R.id.song_title));
        // isPlay() false means the button is in its playing state, since showsPlay in PlayerTest
        // turns true after a pause.
        assertFalse(((PlayPauseView) dashboard.findViewById(R.id.main_play)).isPlay());
    }

    @Test
    public void tappingTrendingPlaysThatListAndASingerOpensItsDetail() throws Exception {
        // Child 1 of the second weekly row is a different song from the first row's item, and
        // tapping it plays it.
        New_Dashboard dashboard = startDashboard();
        ((LinearLayout) dashboard.findViewById(R.id.weeklyhit2)).getChildAt(1).performClick();
        advance(100);
        assertEquals("Amazing Grace", text(dashboard, R.id.song_title));

        RecyclerView artists = dashboard.findViewById(R.id.artist);
        // Tapping the second artist opens New_Album_Detail for that singer with type "singer".
        artists.getChildAt(1).performClick();
        ShadowActivity.IntentForResult detail = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(New_Album_Detail.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals("Mawii", detail.intent.getStringExtra("name"));
        assertEquals("singer", detail.intent.getStringExtra("type"));

        // The row carries every key the picker screens send for a song, so the dashboard can build
        // a track from it.
        JSONObject song = new JSONObject().put("title", "Blessed Assurance").put("singer", "Mawii").put("othersinger", "")
                .put("songUrl", "http://localhost:8080/songs/s2.mp3").put("image", "NaN").put("music", "Zova")
                .put("lyrics", "Fanny Crosby").put("album", "Hope").put("id", "s2").put("isDownload", true)
                .put("count", 30).put("slno", 2);
        // Result code 101 with a one-song array and index 0 makes the dashboard play that song.
        shadowOf(dashboard).receiveResult(detail.intent, 101,
                new Intent().putExtra("data", new JSONArray().put(song).toString()).putExtra("index", 0));
        advance(100);
        assertEquals("Blessed Assurance", text(dashboard, R.id.song_title));
    }
}
