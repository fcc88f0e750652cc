/*
 * Small checks of the other screens: the MainActivity motion tap, the hidden action bar on the
 * account balance screen, the About texts, and the latest-songs fragment's three-column grid and
 * search box. open builds each activity through setup and makes it visible so its views are laid
 * out.
 */
package com.solrarel.thagateshei;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.recyclerview.widget.*;
import com.solrarel.thagateshei.common.SessionManager;
import com.solrarel.thagateshei.fragment.Fragment_latest_songs;
import com.solrarel.thagateshei.ui.*;
import org.junit.Test;
import org.robolectric.Robolectric;

public class OtherScreensTest extends AppTest {

    static <T extends AppCompatActivity> T open(Class<T> c) {
        return Robolectric.buildActivity(c).setup().visible().get();
    }

    @Test
    public void mainActivityTapRunsTheMotionBackToStart() {
        MainActivity a = open(MainActivity.class);
        MotionLayout m = a.findViewById(R.id.container);
        // setProgress(1) jumps straight to the end state; tapping imageView3 then runs the
        // transition back to start within 500 ms of clock time.
        m.setProgress(1);
        assertEquals(R.id.end, m.getCurrentState());
        a.findViewById(R.id.imageView3).performClick();
        advance(500);
        assertEquals(R.id.start, m.getCurrentState());
    }

    @Test
    public void accountBalanceHidesTheActionBar() {
        assertFalse(open(My_Account_Balance.class).getSupportActionBar().isShowing());
    }

    @Test
    public void aboutShowsNameAndVersion() {
        New_About_us a = open(New_About_us.class);
        assertEquals("Thagat Eshei Version 1.0", text(a, R.id.about_name) + " " + text(a, R.id.version));
    }

    @Test
    public void latestSongsGridSavesOnlyANonEmptySearch() {
        New_Dashboard d = startDashboard();
        // commitNow attaches the fragment at once, so its views can be found in the next lines.
        d.getSupportFragmentManager().beginTransaction().add(R.id.frame_container, new Fragment_latest_songs()).commitNow();
        RecyclerView grid = d.findViewById(R.id.list);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        EditText box = d.findViewById(R.id.searchText);
        // The box gets focus before the search actions run.
        shadowOf(d).setCurrentFocus(box);
        SessionManager s = new SessionManager(d);
        // An empty search leaves the saved last search at "nodata".
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("nodata", s.getLastsearch());
        // A non-empty search is saved, and "Grace" matches no item in the grid.
        box.setText("Grace");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Grace", s.getLastsearch());
        assertEquals(0, grid.getAdapter().getItemCount());
    }
}
