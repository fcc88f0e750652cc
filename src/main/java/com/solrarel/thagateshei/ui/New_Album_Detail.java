/*
 * Shows the tracks of one album or singer named in the launching intent and returns the user's
 * choice to the caller. onCreate sets the header image, records the visit in Firestore counters,
 * wires the collapsing title and click handlers, installs the adapter, then calls TrackListByID.
 * That query fills two parallel collections in the same order: TEMPO_TRACK for display and
 * jsonArray for the caller. Picking a row or the play button finishes with result code 101, the
 * chosen index and jsonArray as a JSON string; no playback happens here.
 */
package com.solrarel.thagateshei.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.solrarel.thagateshei.R;
import com.solrarel.thagateshei.adapter.TrackAdapter;
import com.solrarel.thagateshei.common.Constants;
import com.solrarel.thagateshei.common.SessionManager;
import com.solrarel.thagateshei.model.Track_Playlist;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class New_Album_Detail extends AppCompatActivity {

    /**
     * Intent extras; onCreate reads "image", "image_id", "name", "type", "id" and the keys named
     * by Constants.ID, Constants.Type and Constants.Name, so the caller must supply them.
     */
    Bundle bundle;
    FirebaseFirestore firestore;
    AVLoadingIndicatorView avLoadingIndicatorView;
    RecyclerView recyclerView;
    TrackAdapter trackAdapter;
    New_Dashboard newDashboard;
    SessionManager sessionManager;

    /**
     * Twenty placeholder resource ids; image_id must lie in 0..19 when the image extra is "NaN",
     * or the lookup throws ArrayIndexOutOfBoundsException.
     */
    int[] imageArray = {R.mipmap.im1, R.mipmap.im2, R.mipmap.im3,
            R.mipmap.im4, R.mipmap.im5, R.mipmap.im6,
            R.mipmap.im7, R.mipmap.im8, R.mipmap.im20,
            R.mipmap.im9, R.mipmap.im10, R.mipmap.im11,
            R.mipmap.im12, R.mipmap.im13, R.mipmap.im14,
            R.mipmap.im21, R.mipmap.im19, R.mipmap.im16, R.mipmap.im17, R.mipmap.im18};

    /**
     * Rows shown by trackAdapter; TrackListByID appends to this same list and then notifies the
     * adapter.
     */
    ArrayList<Track_Playlist> TEMPO_TRACK = new ArrayList<>();
    /**
     * JSON copy of TEMPO_TRACK in the same order, so a row position is also the index of its
     * object here.
     */
    JSONArray jsonArray=new JSONArray();
    int index=1;
    boolean isfinished=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_album);
        newDashboard=new New_Dashboard();
        sessionManager=new SessionManager(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar just above installs the toolbar, so requireNonNull passes; the up
        // arrow leads to onSupportNavigateUp.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        firestore = FirebaseFirestore.getInstance();
        bundle = getIntent().getExtras();

        // The literal "NaN" selects a bundled placeholder by image_id; any other value is handed
        // to Glide as the image source.
        if (bundle.getString("image").equals("NaN")) {
            ImageView imageView = findViewById(R.id.image);
            imageView.setImageResource(imageArray[bundle.getInt("image_id")]);
        } else {
            Glide.with(this).load(bundle.getString("image")).into((ImageView) findViewById(R.id.image));
        }

        // count this visit in the daily stats of today and the next seven days
        Map<String, Object> map = new HashMap<>();
        // Name and image are written with the increment so each stats document carries its own
        // label; with merge, set creates a missing document and keeps its other fields, and
        // increment counts from zero on a new field.
        map.put("name", bundle.getString("name"));
        map.put("image", bundle.getString("image"));
        map.put("count", FieldValue.increment(1));

        // Exactly "album" selects the album counters; every other type, a singer included, writes
        // to Top_Singers and Singers.
        if (bundle.getString("type").equals("album")) {
            firestore.collection(Constants.DailyData).document(Constants.getToday()).collection("Top_Album")
                    .document(bundle.getString("id")).set(map, SetOptions.merge());

            firestore.collection(Constants.DailyData).document(Constants.get_1_plus_day()).collection("Top_Album")
                    .document(bundle.getString("id")).set(map, SetOptions.merge());

            firestore.collection(Constants.DailyData).document(Constants.get_2_plus_day()).collection("Top_Album")
                    .document(bundle.getString("id")).set(map, SetOptions.merge());

            firestore.collection(Constants.DailyData).document(Constants.get_3_plus_day()).collection("Top_Album")
                    .document(bundle.getString("id")).set(map, SetOptions.merge());

            firestore.collection(Constants.DailyData).document(Constants.get_4_plus_day()).collection("Top_Album")
                    .document(bundle.getString("id")).set(map, SetOptions.merge());

            firestore.collection(Constants.DailyData).document(Constants.get_5_plus_day()).collection("Top_Album")
                    .document(bundle.getString("id")).set(map, SetOptions.merge());

            firestore.collection(Constants.DailyData).document(Constants.get_6_plus_day()).collection("Top_Album")
                    .document(bundle.getString("id")).set(map, SetOptions.merge());

            firestore.collection(Constants.DailyData).document(Constants.get_7_plus_day()).collection("Top_Album")
                    .document(bundle.getString("id")).set(map, SetOptions.merge());


            // Master counter, keyed by the extra under Constants.ID while the daily documents
            // above use "id"; update, unlike set, fails when the document does not exist.
            firestore.collection(Constants.Album).document(bundle.getString(Constants.ID))
                    .update("count", FieldValue.increment(1));
        }
        else{
            firestore.collection(Constants.DailyData).document(Constants.getToday()).collection("Top_Singers")
                    .document(bundle.getString("id")).set(map, SetOptions.merge());

            firestore.collection(Constants.DailyData).document(Constants.get_1_plus_day()).collection("Top_Singers")
                    .document(bundle.getString("id")).set(map, SetOptions.merge());

            firestore.collection(Constants.DailyData).document(Constants.get_2_plus_day()).collection("Top_Singers")
                    .document(bundle.getString("id")).set(map, SetOptions.merge());

            firestore.collection(Constants.DailyData).document(Constants.get_3_plus_day()).collection("Top_Singers")
                    .document(bundle.getString("id")).set(map, SetOptions.merge());

            firestore.collection(Constants.DailyData).document(Constants.get_4_plus_day()).collection("Top_Singers")
                    .document(bundle.getString("id")).set(map, SetOptions.merge());

            firestore.collection(Constants.DailyData).document(Constants.get_5_plus_day()).collection("Top_Singers")
                    .document(bundle.getString("id")).set(map, SetOptions.merge());

            firestore.collection(Constants.DailyData).document(Constants.get_6_plus_day()).collection("Top_Singers")
                    .document(bundle.getString("id")).set(map, SetOptions.merge());

            firestore.collection(Constants.DailyData).document(Constants.get_7_plus_day()).collection("Top_Singers")
                    .document(bundle.getString("id")).set(map, SetOptions.merge());


            firestore.collection(Constants.Singers).document(bundle.getString(Constants.ID))
                    .update("count", FieldValue.increment(1));
        }


        final CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.toolbar_layout);
        final AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset runs from 0 when expanded down to minus the scroll range; with a
                // range of 300, an offset of -300 sums to 0, so the name shows only when fully
                // collapsed and a single space blanks the title otherwise.
                if (appBarLayout.getTotalScrollRange() + verticalOffset == 0) {
                    collapsingToolbarLayout.setTitle(bundle.getString("name"));
                } else {
                    collapsingToolbarLayout.setTitle(" ");
                }
            }
        });


        findViewById(R.id.mbplay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The play button starts from the first track: index 0 with the whole list. If it
                // is tapped before the query returns, data is "[]".
                Intent intent = new Intent();
                intent.putExtra("index", 0);
                intent.putExtra("data", jsonArray.toString());
                // Result code 101 goes to whichever activity started this one for a result; finish
                // closes the screen right after.
                setResult(101, intent);
                finish();

            }
        });




        // position comes from the adapter over TEMPO_TRACK and is sent as the index into
        // jsonArray; both lists grow together in one loop, so the two line up.
        trackAdapter = new TrackAdapter(TEMPO_TRACK, this, new TrackAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final TrackAdapter.MyViewHolder item, final int position) {
                Intent intent = new Intent();
                intent.putExtra("index", position);
                intent.putExtra("data", jsonArray.toString());
                setResult(101, intent);
                finish();

            }
        });

        avLoadingIndicatorView = findViewById(R.id.avi);
        recyclerView = findViewById(R.id.list);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(trackAdapter);
        recyclerView.setNestedScrollingEnabled(false);

        // Runs once per screen, after the adapter is attached, so both lists start empty when it
        // appends.
        TrackListByID();


    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    public void TrackListByID() {
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        avLoadingIndicatorView.show();
        // Equality filter whose field name is the extra under Constants.Type and whose value is
        // the extra under Constants.Name; for field "album" with value "X" it returns every track
        // whose album is exactly "X". There is no limit, so all matches load.
        firestore.collection(Constants.ThatgatEshei)
                .whereEqualTo(bundle.getString(Constants.Type), bundle.getString(Constants.Name))
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        // The indicator is hidden for success and failure alike; a failed task
                        // adds nothing and shows no message.
                        avLoadingIndicatorView.setVisibility(View.GONE);
                        avLoadingIndicatorView.hide();
                        if (task.isSuccessful()) {

                            int x = 0;
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                // cycle through the placeholder images
                                if (x == imageArray.length) {
                                    x = 0;
                                }
                                // Keys follow the Firestore field names ("songUrl", "album"), not
                                // the Track_Playlist names path and film, so the caller must read
                                // these keys.
                                JSONObject object=new JSONObject();
                                try {
                                    object.put("music",document.getString("music"));
                                    object.put("album",document.getString("album"));
                                    object.put("lyrics",document.getString("lyrics"));
                                    object.put("image",document.getString("image"));
                                    object.put("singer",document.getString("singer"));
                                    object.put("othersinger",document.getString("othersinger"));
                                    object.put("title",document.getString("title"));
                                    object.put("songUrl",document.getString("songUrl"));
                                    // JSONObject.put with a null value removes the key, so a
                                    // document missing a field yields an object without that key.
                                    object.put("isDownload",document.getBoolean("isDownload"));
                                    object.put("id",document.getId());
                                    object.put("count",document.getLong("count").intValue());
                                    object.put("slno",document.getLong("slno").intValue());

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // The JSON object is appended before the Track_Playlist for the
                                // same document, so both collections gain one entry per document.
                                jsonArray.put(object);

                                TEMPO_TRACK.add(new Track_Playlist(document.getString("title"), document.getString("singer"),
                                        document.getString("songUrl"), document.getString("image"),
                                        document.getString("music"), document.getString("lyrics"),
                                        document.getString("album"), document.getId(),imageArray[x],document.getBoolean("isDownload")
                                        ,document.getLong("count").intValue()
                                        ,document.getLong("slno").intValue(),document.getString("othersinger")));
                                x++;
                            }
                            // One refresh after the loop redraws every appended row.
                            trackAdapter.notifyDataSetChanged();
                        }

                    }
                });
    }
}
