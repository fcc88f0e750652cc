/*
 * Shows the signed-in user's favorite tracks, newest first, in a one-column list, and plays the
 * whole list from a tapped track. GetSongs reads the Favorite subcollection under the user
 * document keyed by sessionManager.getGmail(). It appends one Track_Playlist per document to
 * TEMPO_TRACK, which backs the adapter, then notifies the adapter. Pull-to-refresh clears
 * TEMPO_TRACK and calls GetSongs again. The host must be New_Dashboard, which shows the loading
 * state and runs playback.
 */
package com.solrarel.thagateshei.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.solrarel.thagateshei.R;
import com.solrarel.thagateshei.adapter.TrackAdapter;
import com.solrarel.thagateshei.common.Constants;
import com.solrarel.thagateshei.common.SessionManager;
import com.solrarel.thagateshei.model.Track_Playlist;
import com.solrarel.thagateshei.ui.New_Dashboard;

import java.util.ArrayList;

public class Fragment_favorite extends Fragment {

    FirebaseFirestore firestore;
    View myView;
    SessionManager sessionManager;
    New_Dashboard newDashboard;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    int[] imageArray =
            {R.mipmap.im1,
                    R.mipmap.im2, R.mipmap.im3, R.mipmap.im4, R.mipmap.im5,
                    R.mipmap.im6, R.mipmap.im7,
                    R.mipmap.im8, R.mipmap.im20, R.mipmap.im9, R.mipmap.im10,
                    R.mipmap.im11, R.mipmap.im12, R.mipmap.im13,
                    R.mipmap.im14, R.mipmap.im21, R.mipmap.im19,
                    R.mipmap.im16, R.mipmap.im17, R.mipmap.im18};

    TrackAdapter trackAdapter;
    /**
     * Backs trackAdapter and is also handed to the player on a tap, so list positions and player
     * positions match.
     */
    ArrayList<Track_Playlist> TEMPO_TRACK = new ArrayList<>();
    int index = 1;
    boolean isfinished = false;

    public Fragment_favorite() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_favorite_songs, container, false);
        sessionManager = new SessionManager(getActivity());
        newDashboard = (New_Dashboard) getActivity();
        recyclerView = myView.findViewById(R.id.list);
        firestore = FirebaseFirestore.getInstance();
        GridLayoutManager lLayout = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(lLayout);

        // A tap gives the dashboard the whole favorites list, then starts playback at the tapped
        // position.
        trackAdapter = new TrackAdapter(TEMPO_TRACK, getActivity(), new TrackAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(TrackAdapter.MyViewHolder item, int item_index) {
                newDashboard.InitializePlayerList(TEMPO_TRACK);
                newDashboard.PlayTrack(item_index);
            }
        });

        recyclerView.setAdapter(trackAdapter);
        GetSongs();

        // The back control calls newDashboard.Me().
        myView.findViewById(R.id.back).setOnClickListener(view -> newDashboard.Me());

        swipeRefreshLayout = myView.findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                index = 1;
                isfinished = false;
                // Cleared first because GetSongs appends; without it a refresh would list every
                // favorite twice.
                TEMPO_TRACK.clear();
                GetSongs();
                // The pull spinner stops at once, before the query finishes; the dashboard's
                // loading indicator covers the wait.
                swipeRefreshLayout.setRefreshing(false);

            }
        });

        return myView;
    }

    /**
     * Each favorite document becomes one track. Its id is the Firestore document id, and its
     * placeholder art cycles through imageArray.
     */
    public void GetSongs() {
        newDashboard.showLoading();
        CollectionReference favoriteRef =
                firestore
                        .collection(Constants.ThatgatEsheiUser)
                        .document(sessionManager.getGmail())
                        .collection(Constants.Favorite);

        // Ordered by the time field, descending, so the most recent favorite lands at position 0.
        // Firestore leaves documents without a time field out of an orderBy query.
        favoriteRef.orderBy("time", Query.Direction.DESCENDING).get().addOnCompleteListener(task -> {
            newDashboard.hideLoading();
            // A failed query leaves TEMPO_TRACK unchanged, which is empty after a refresh.
            if (task.isSuccessful()) {
                int i = 0;
                for (QueryDocumentSnapshot document : task.getResult()) {
                    // The 21st favorite finds i == 20, so it wraps back to imageArray[0].
                    if (i == imageArray.length) {
                        i = 0;
                    }
                    // count and slno must be stored as numbers. getLong returns null when a field
                    // is absent, and intValue would then throw inside this listener.
                    TEMPO_TRACK.add(new Track_Playlist(
                            document.getString("title"),
                            document.getString("singer"),
                            document.getString("songUrl"),
                            document.getString("image"),
                            document.getString("music"),
                            document.getString("lyrics"),
                            document.getString("album"),
                            document.getId(),
                            imageArray[i],
                            document.getBoolean("isDownload"),
                            document.getLong("count").intValue(),
                            document.getLong("slno").intValue()
                            , document.getString("othersinger")));
                    i++;
                }
                // A single notify after the loop redraws the list once for the whole batch.
                trackAdapter.notifyDataSetChanged();
            }
        });
    }
}
