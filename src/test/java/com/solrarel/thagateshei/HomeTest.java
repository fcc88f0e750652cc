package com.solrarel.thagateshei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.solrarel.thagateshei.common.Constants;
import com.solrarel.thagateshei.ui.New_Album_Detail;
import com.solrarel.thagateshei.ui.New_Dashboard;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppTest {

    @Test
    public void launcherShowsTheHomeLists() {
        New_Dashboard dashboard = startDashboard();

        LinearLayout row1 = dashboard.findViewById(R.id.weeklyhit1);
        LinearLayout row2 = dashboard.findViewById(R.id.weeklyhit2);
        assertEquals(1, row1.getChildCount());
        assertEquals(2, row2.getChildCount());
        assertEquals("Blessed Assurance", ((TextView) row1.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals(4, ((RecyclerView) dashboard.findViewById(R.id.latest)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) dashboard.findViewById(R.id.artist)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) dashboard.findViewById(R.id.album)).getAdapter().getItemCount());
        assertEquals(View.GONE, dashboard.findViewById(R.id.avi).getVisibility());
    }

    @Test
    public void anotherVersionShowsTheUpdateDialogAndStopsTheChain() {
        Map<String, Object> update = new HashMap<>();
        update.put("vr", "2.0");
        update.put("desc", "Faster");
        FirebaseFirestore.getInstance().collection(Constants.UpdateVersion).document("current").set(update);

        New_Dashboard dashboard = startDashboard();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Version 2.0", ((TextView) dialog.findViewById(R.id.vr)).getText().toString());
        assertEquals("What's new: Faster", ((TextView) dialog.findViewById(R.id.desc)).getText().toString());
        assertEquals(0, ((LinearLayout) dashboard.findViewById(R.id.weeklyhit1)).getChildCount());
        dialog.findViewById(R.id.yes).performClick();
        Intent store = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=com.solrarel.thagateshei"));
    }
}
