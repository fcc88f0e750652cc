/*
 * Robolectric tests of browsing in New_Dashboard. They cover back handling with the sliding player
 * and inner pages, the search tab, the My Music page and the activities it opens, the album and
 * singer grids, favourites with pull-to-refresh, and New_Album_Detail's visit counting and
 * returned songs. Each test starts the dashboard on a bottom-navigation tab, finds fragments by
 * class and drives their views directly. It then checks rows, toasts, started intents and the
 * title in song_title.
 */
package com.solrarel.thagateshei;

import static com.solrarel.thagateshei.R.id.*;
import static com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.solrarel.thagateshei.common.Constants;
import com.solrarel.thagateshei.common.SessionManager;
import com.solrarel.thagateshei.fragment.*;
import com.solrarel.thagateshei.ui.*;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

public class BrowseTest extends AppTest {
    /**
     * A one-song queue in single-quoted JSON, which org.json accepts. It is handed back as "data"
     * with index 0 to show that a returned result plays "Come Thou Fount".
     */
    static final String SONG = "[{'title':'Come Thou Fount','singer':'Lalpa','othersinger':'','album':'Dawn','image':'NaN','songUrl':'http://localhost/s3.mp3',"
            + "'music':'','lyrics':'','isDownload':false,'id':'s3','count':7,'slno':3}]";
    static final Class<Fragment_Me> ME = Fragment_Me.class;
    /**
     * The dashboard under test; start() sets it.
     */
    New_Dashboard d;

    @Test
    public void backCollapsesPlayerThenLeavesInnerPageThenAsksTwice() {
        d = start(navigation_mymusic);
        click(ME, artist);
        SlidingUpPanelLayout p = d.findViewById(sliding_layout);
        p.setPanelState(EXPANDED);
        settle(p, EXPANDED);
        // The first back only collapses the expanded player and leaves the artist page open.
        d.onBackPressed();
        settle(p, COLLAPSED);
        assertEquals(COLLAPSED, p.getPanelState());
        assertTrue(shown(Fragment_More_Artist.class));
        // The second back leaves the inner page and shows Fragment_Me again.
        d.onBackPressed();
        idle();
        assertTrue(shown(ME));
        assertFalse(shown(Fragment_More_Artist.class));
        click(ME, album);
        click(Fragment_More_Album.class, search_img);
        d.onBackPressed();
        // With the album page open and its search_img pressed, back stays on the page and shows
        // the exit toast.
        assertEquals("Please click BACK again", ShadowToast.getTextOfLatestToast());
        // After 2.1 s the earlier press no longer counts: the next back starts nothing, and the
        // one right after it starts the home screen.
        advance(2100);
        d.onBackPressed();
        assertNull(shadowOf(d).getNextStartedActivity());
        d.onBackPressed();
        assertTrue(shadowOf(d).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void searchListsTitlesFromTheTextSavesReplaysAndPlays() {
        Class<Fragment_search> s = Fragment_search.class;
        d = start(navigation_search);
        search(s, "");
        // An empty search sets no adapter at all, rather than an empty one.
        assertNull(((RecyclerView) v(s, list)).getAdapter());
        search(s, "C");
        assertEquals("Come Thou Fount;Holy Holy Holy;", rows(s));
        search(s, "Zzz");
        assertEquals("Oops! Data not found.", ShadowToast.getTextOfLatestToast());
        assertEquals("", rows(s));
        // A fresh dashboard on the search tab lists the saved result again without a new search.
        d = start(navigation_search);
        assertEquals("Come Thou Fount;Holy Holy Holy;", rows(s));
        tap(s, 1);
        assertEquals("Holy Holy Holy", playing());
        // A new search does not change the playing queue, so previous from "Holy Holy Holy" still
        // reaches "Come Thou Fount".
        search(s, "A");
        d.findViewById(previous).performClick();
        assertEquals("Come Thou Fount", playing());

        // A saved search "Zzz", a dashboard switched to the search tab and destroyed before idle:
        // this part passes as long as the pending work throws nothing.
        new SessionManager(d).setLastsearch("Zzz");
        ActivityController<New_Dashboard> left = Robolectric.buildActivity(New_Dashboard.class).create().start();
        ((BottomNavigationView) left.get().findViewById(navigation)).setSelectedItemId(navigation_search);
        left.get().getSupportFragmentManager().executePendingTransactions();
        left.destroy();
        idle();
    }

    @Test
    public void myMusicShowsTheUserAndOpensEachPage() {
        login();
        d = start(navigation_mymusic);
        assertEquals("Mawii", ((TextView) v(ME, personName)).getText().toString());
        ShadowActivity a = shadowOf(d);
        click(ME, download);
        assertEquals(New_Downloaded_song.class.getName(), a.getNextStartedActivity().getComponent().getClassName());
        click(ME, offline);
        Intent off = a.getNextStartedActivity();
        assertEquals(New_Offline_song.class.getName(), off.getComponent().getClassName());
        // Delivers result 110 as if a song had been tapped on the offline page, and expects it to
        // play.
        a.receiveResult(off, 110, new Intent().putExtra("data", SONG).putExtra("index", 0));
        assertEquals("Come Thou Fount", playing());
        click(ME, about);
        assertEquals(New_About_us.class.getName(), a.getNextStartedActivity().getComponent().getClassName());
        int[] buttons = {album, artist, favorite};
        Class<?>[] pages = {Fragment_More_Album.class, Fragment_More_Artist.class, Fragment_favorite.class};
        for (int i = 0; i < 3; i++) {
            // Each button replaces Fragment_Me with its page, so Me() brings it back before the
            // next click.
            d.Me();
            click(ME, buttons[i]);
            assertTrue(shown(pages[i]));
            assertFalse(shown(ME));
        }
    }

    @Test
    public void allAlbumsAndSingersListSearchOpenTheDetailAndPlayItsResult() {
        d = start(navigation_mymusic);
        // Albums lay out in 2 columns and singers in 1; the expected rows come from SampleData.
        browse(album, Fragment_More_Album.class, 2, "Dawn;Hope;", "E", "Hope;", "album", "a2");
        browse(artist, Fragment_More_Artist.class, 1, "Lalpa;Mawii;Tetei;", "M", "Mawii;Tetei;", "singer", "g2");
    }

    /**
     * Opens a grid page, checks its columns and rows, then checks that an empty search keeps all
     * rows and that the key filters them. It taps the first match, returns SONG as result 101,
     * then presses search_img twice.
     */
    void browse(int button, Class<?> c, int cols, String all, String key, String found, String type, String id) {
        click(ME, button);
        assertEquals(cols, ((GridLayoutManager) ((RecyclerView) v(c, list)).getLayoutManager()).getSpanCount());
        assertEquals(all, rows(c));
        search(c, "");
        assertEquals(all, rows(c));
        search(c, key);
        assertEquals(found, rows(c));
        tap(c, 0);
        Intent i = shadowOf(d).getNextStartedActivity();
        Bundle b = i.getExtras();
        assertEquals(New_Album_Detail.class.getName(), i.getComponent().getClassName());
        // For the album case this reads name + type + id + image + image_id = "Hope" + "album" +
        // "a2" + "NaN" + "0", that is "HopealbumA2NaN0" with a lowercase a: "Hopealbuma2NaN0".
        assertEquals(found.split(";")[0] + type + id + "NaN0",
                b.getString("name") + b.getString("type") + b.getString("id") + b.getString("image") + b.getInt("image_id"));
        shadowOf(d).receiveResult(i, 101, new Intent().putExtra("data", SONG).putExtra("index", 0));
        assertEquals("Come Thou Fount", playing());
        // The first search_img clears the filter back to all rows; the second leaves the page for
        // Fragment_Me.
        click(c, search_img);
        assertEquals(all, rows(c));
        click(c, search_img);
        assertTrue(shown(ME));
    }

    @Test
    public void favouritesNewestFirstRefreshBackAndPlay() {
        login();
        // The times 1 and 2, then 3 for s4, make the expected order newest first.
        fav("s1", 1);
        fav("s2", 2);
        d = start(navigation_mymusic);
        click(ME, favorite);
        Class<Fragment_favorite> f = Fragment_favorite.class;
        assertEquals("Blessed Assurance;Amazing Grace;", rows(f));
        fav("s4", 3);
        // The pull triggers the reload; idle delivers it, so s4 appears on top.
        pull((SwipeRefreshLayout) v(f, swipeRefresh), v(f, list));
        idle();
        assertEquals("Holy Holy Holy;Blessed Assurance;Amazing Grace;", rows(f));
        tap(f, 1);
        assertEquals("Blessed Assurance", playing());
        SlidingUpPanelLayout p = d.findViewById(sliding_layout);
        // The back arrow lives in the panel's second child and is expected to be visible only
        // while the panel is expanded.
        View arrow = p.getChildAt(1).findViewById(back);
        // Lets the panel animation finish before the arrow is checked.
        settle(p, EXPANDED);
        assertEquals(View.VISIBLE, arrow.getVisibility());
        p.setPanelState(COLLAPSED);
        settle(p, COLLAPSED);
        assertEquals(View.GONE, arrow.getVisibility());
        click(f, back);
        assertTrue(shown(ME));
    }

    @Test
    public void albumDetailCountsTheVisitListsItsSongsAndReturnsARow() throws Exception {
        New_Album_Detail a = detail("album", "Dawn", "a1");
        // The album's daily record for today expects count 4 and the other seven days 1, while the
        // album document's count becomes 5.
        visits("Top_Album", "a1", 4, "Dawn");
        assertEquals(5L, (long) doc(Constants.Album, "a1").getLong("count"));
        assertEquals("Come Thou Fount;Holy Holy Holy;", rows((RecyclerView) a.findViewById(list)));
        ((RecyclerView) a.findViewById(list)).getChildAt(1).performClick();
        assertTrue(a.isFinishing());
        Intent r = shadowOf(a).getResultIntent();
        JSONArray songs = new JSONArray(r.getStringExtra("data"));
        assertEquals(1, r.getIntExtra("index", -1));
        // "s4" + "Holy Holy Holy" + "2": the second row's id and title, and two songs in all.
        assertEquals("s4Holy Holy Holy2", songs.getJSONObject(1).getString("id") + songs.getJSONObject(1).getString("title") + songs.length());
    }

    @Test
    public void singerDetailPlaysAllAndAMissingDocumentStillCountsTheDays() throws Exception {
        New_Album_Detail a = detail("singer", "Lalpa", "g1");
        visits("Top_Singers", "g1", 5, "Lalpa");
        assertEquals(6L, (long) doc(Constants.Singers, "g1").getLong("count"));
        // mbplay returns the singer's whole list with index 0, starting from "Amazing Grace".
        a.findViewById(mbplay).performClick();
        Intent r = shadowOf(a).getResultIntent();
        assertEquals(0, r.getIntExtra("index", -1));
        assertEquals("Amazing Grace", new JSONArray(r.getStringExtra("data")).getJSONObject(0).getString("title"));
        assertEquals(2, new JSONArray(r.getStringExtra("data")).length());

        // For an unknown album id, the daily counts are still written for each of the eight days,
        // but no album document is created and the list stays empty.
        a = detail("album", "Nope", "zz");
        visits("Top_Album", "zz", 1, "Nope");
        assertFalse(doc(Constants.Album, "zz").exists());
        assertEquals("", rows((RecyclerView) a.findViewById(list)));
    }

    // --- helpers ---

    /** An over-pull of the list at its top, handed to the layout as a nested scroll; the host draws
     *  no frames, so three drawn 1 s apart run the spinner's animation to its end. */
    void pull(SwipeRefreshLayout srl, View l) {
        // Real view animations let drawing advance the spinner. The finally block switches them
        // off again so other tests keep the default.
        ShadowView.setUseRealViewAnimations(true);
        try {
            srl.onStartNestedScroll(l, l, View.SCROLL_AXIS_VERTICAL);
            srl.onNestedScrollAccepted(l, l, View.SCROLL_AXIS_VERTICAL);
            // A dyUnconsumed of -600 px is an over-pull past the top of the list, which starts the
            // refresh gesture.
            srl.onNestedScroll(l, 0, 0, 0, -600);
            srl.onStopNestedScroll(l);
            View spinner = srl.getChildAt(1);
            // The anonymous FrameLayout only gives access to the protected drawChild. It draws the
            // spinner at times 0, 1000 and 2000 ms.
            new FrameLayout(d) {{
                for (int t = 0; t < 3000; t += 1000) drawChild(new Canvas(), spinner, t);
            }};
        } finally {
            ShadowView.setUseRealViewAnimations(false);
        }
    }

    static void login() {
        new SessionManager(RuntimeEnvironment.getApplication()).createSession("t", "Mawii", "m@x.com", "noimage");
    }

    static void fav(String id, long time) {
        // Copies the song document, adds "time", and stores it in the user's Favorite collection
        // under the same id.
        Map<String, Object> m = doc(Constants.ThatgatEshei, id).getData();
        m.put("time", time);
        FirebaseFirestore.getInstance().collection(Constants.ThatgatEsheiUser).document("m@x.com")
                .collection(Constants.Favorite).document(id).set(m);
    }

    static void visits(String top, String id, long today, String name) {
        // The eight day keys from Constants; each daily record must hold count, name and image
        // "NaN".
        String[] days = {Constants.getToday(), Constants.get_1_plus_day(), Constants.get_2_plus_day(), Constants.get_3_plus_day(),
                Constants.get_4_plus_day(), Constants.get_5_plus_day(), Constants.get_6_plus_day(), Constants.get_7_plus_day()};
        for (String day : days) {
            DocumentSnapshot s = doc(Constants.DailyData + "/" + day + "/" + top, id);
            assertEquals(today + name + "NaN", s.getLong("count") + s.getString("name") + s.getString("image"));
            // Only the first day expects the given count; every later day expects 1.
            today = 1;
        }
    }

    static New_Album_Detail detail(String type, String name, String id) {
        Intent i = new Intent().putExtra("image", "NaN").putExtra("image_id", 0).putExtra("name", name)
                .putExtra("type", type).putExtra("id", id);
        // The detail activity is started on its own; idle runs its posted work before the checks.
        New_Album_Detail a = Robolectric.buildActivity(New_Album_Detail.class, i).setup().get();
        idle();
        return a;
    }

    New_Dashboard start(int tab) {
        d = startDashboard();
        ((BottomNavigationView) d.findViewById(navigation)).setSelectedItemId(tab);
        idle();
        return d;
    }

    Fragment frag(Class<?> c) {
        // Returns the first fragment of the class, or null when none is attached.
        for (Fragment f : d.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) return f;
        }
        return null;
    }

    boolean shown(Class<?> c) {
        Fragment f = frag(c);
        // isVisible needs the fragment added, not hidden, and its view attached and visible.
        return f != null && f.isVisible();
    }

    View v(Class<?> c, int id) {
        return frag(c).getView().findViewById(id);
    }

    void click(Class<?> c, int id) {
        v(c, id).performClick();
        idle();
    }

    void search(Class<?> c, String text) {
        EditText e = (EditText) v(c, searchText);
        // Gives the activity a focused view, as typing would.
        shadowOf(d).setCurrentFocus(e);
        e.setText(text);
        // Sends the keyboard's search action, which is what starts the search.
        e.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    String rows(Class<?> c) {
        return rows((RecyclerView) v(c, list));
    }

    static String rows(RecyclerView rv) {
        // 720 px is 360dp at xhdpi (2x). A height of 4000 lets every row lay out, because only
        // laid-out rows exist as children.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 4000);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            s.append(((TextView) rv.getChildAt(i).findViewById(title)).getText()).append(';');
        }
        return s.toString();
    }

    void tap(Class<?> c, int i) {
        // Lays the list out first so child i exists to be clicked.
        rows(c);
        ((RecyclerView) v(c, list)).getChildAt(i).performClick();
    }

    String playing() {
        idle();
        // Moves the clock 20 ms so the chosen song starts and its title reaches song_title.
        advance(20);
        return ((TextView) d.findViewById(song_title)).getText().toString();
    }
}
