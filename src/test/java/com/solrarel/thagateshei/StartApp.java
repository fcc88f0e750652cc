/*
 * Launches the dashboard under Robolectric with seeded data, then prints the visible text of its
 * content frame and saves a PNG screenshot. start loads the sample data, builds and shows the
 * activity, and idles the main looper so posted work runs. It then forces a fixed layout, prints
 * the view tree and draws the window into a bitmap. print walks the views depth-first, parent
 * before children.
 */
package com.solrarel.thagateshei;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrarel.thagateshei.ui.New_Dashboard;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app here: loads the sample data, opens New_Dashboard as the launcher does, lets the
 * Home chain finish, prints what the Home screen shows and saves target/screenshots/home.png.
 * Run with: mvn -q test -Dtest=StartApp -DredirectOutput=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // This must come before buildActivity so the data exists when the activity's setup reads
        // it.
        SampleData.load();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup runs the activity through create, start and resume; visible attaches its window.
        New_Dashboard dashboard = Robolectric.buildActivity(New_Dashboard.class, launcher).setup().visible().get();
        // Runs queued main-looper tasks so posted callbacks finish before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();

        View root = dashboard.getWindow().getDecorView();
        // 720x1280 px is the configured 360x640 dp at xhdpi's factor of 2.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        System.out.println("=== Home screen ===");
        print(dashboard.findViewById(R.id.frame_container));

        // Sized from the layout just done, so the bitmap is 720x1280.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/home.png");
        // Creates target/screenshots if it doesn't exist yet.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    static void print(View view) {
        // A view that isn't VISIBLE hides its whole subtree, whether it is INVISIBLE or GONE.
        if (view.getVisibility() != View.VISIBLE) return;
        // Any TextView subclass counts, such as buttons; only non-empty text is printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Children are visited in index order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
