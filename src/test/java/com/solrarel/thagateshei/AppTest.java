/*
 * Shared Robolectric base for the app's tests on a 360x640dp xhdpi screen. Before each test,
 * SampleData.load() sets up the sample data. The static helpers start New_Dashboard as a launcher
 * would, read views, and fetch Firestore documents through SampleData's collections. They also
 * drive the main looper and Robolectric's clock; tests call idle or advance after actions because
 * posted work does not run until the main looper is run.
 */
package com.solrarel.thagateshei;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import com.solrarel.thagateshei.ui.New_Dashboard;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Base of the app's tests: sample data loaded, the dashboard started as the launcher does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {

    @Before
    public void loadSampleData() throws Exception {
        SampleData.load();
    }

    public static New_Dashboard startDashboard(Intent intent) {
        // ACTION_MAIN with CATEGORY_LAUNCHER makes the dashboard see the same intent as a launcher
        // start.
        ActivityController<New_Dashboard> controller = Robolectric.buildActivity(New_Dashboard.class,
                intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // setup() runs create, start, postCreate and resume; idle() then runs the work those steps
        // posted.
        New_Dashboard dashboard = controller.setup().visible().get();
        idle();
        return dashboard;
    }

    public static New_Dashboard startDashboard() {
        return startDashboard(new Intent());
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The resource an ImageView's picture was made from. */
    public static int res(Activity activity, int id) {
        // The shadow drawable records which resource id it was built from, which lets tests
        // compare placeholder pictures.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    public static DocumentSnapshot doc(String path, String id) {
        return SampleData.collection(FirebaseFirestore.getInstance(), path).document(id).get().getResult();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the clock on, running what falls due (songs play on Robolectric's clock). */
    public static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** SlidingUpPanelLayout animates in computeScroll(), which Robolectric never calls. */
    public static void settle(SlidingUpPanelLayout panel, SlidingUpPanelLayout.PanelState state) {
        // This runs at most 200 frames of 16 ms each, about 3.2 s, and then gives up without
        // failing; callers assert the state themselves.
        for (int i = 0; i < 200 && panel.getPanelState() != state; i++) {
            SystemClock.sleep(16);
            panel.computeScroll();
            idle();
        }
    }
}
