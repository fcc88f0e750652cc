/*
 * Runs a title search against the Firestore track collection and lists the hits in a single-column
 * RecyclerView. onCreateView wires the view, replays the last saved query if there is one, and
 * listens for the keyboard's search action; both paths end in SearchSongs. Each successful answer
 * becomes a fresh Track_Playlist list with cycling placeholder image ids, shown through a new
 * TrackAdapter. A tap hands that list and the row position to the host New_Dashboard, which also
 * owns the loading indicator and the player.
 */
package com.solrarel.thagateshei.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.solrarel.thagateshei.R;
import com.solrarel.thagateshei.adapter.TrackAdapter;
import com.solrarel.thagateshei.common.Constants;
import com.solrarel.thagateshei.common.SessionManager;
import com.solrarel.thagateshei.model.Track_Playlist;
import com.solrarel.thagateshei.ui.New_Dashboard;

import java.util.ArrayList;

public class Fragment_search extends Fragment {

    FirebaseFirestore firestore;
    RecyclerView recyclerView;
    View myView;
    /**
     * Host activity, taken by a cast in onCreateView; attaching this fragment to any other
     * activity type throws ClassCastException there.
     */
    New_Dashboard newDashboard;
    SessionManager sessionManager;

    /**
     * Twenty local image resource ids, given to result rows in turn as their bitmap value.
     */
    int[] imageArray = {R.mipmap.im1, R.mipmap.im2, R.mipmap.im3,
            R.mipmap.im4, R.mipmap.im5, R.mipmap.im6,
            R.mipmap.im7, R.mipmap.im8, R.mipmap.im20,
            R.mipmap.im9, R.mipmap.im10, R.mipmap.im11,
            R.mipmap.im12, R.mipmap.im13, R.mipmap.im14,
            R.mipmap.im21, R.mipmap.im19, R.mipmap.im16, R.mipmap.im17, R.mipmap.im18};

    /**
     * Rows of the latest search; each result replaces this reference rather than clearing the old
     * list.
     */
    ArrayList<Track_Playlist> TEMPO_TRACK = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.new_search, container, false);
        sessionManager=new SessionManager(getActivity());
        newDashboard = (New_Dashboard) getActivity();
        firestore = FirebaseFirestore.getInstance();
        recyclerView = myView.findViewById(R.id.list);
        // One span makes the grid a plain vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);

        // Any stored query other than the "nodata" marker is searched again, so the screen reopens
        // on the previous results.
        if(!sessionManager.getLastsearch().equals("nodata")){
            SearchSongs(sessionManager.getLastsearch());
        }


        final EditText editText = myView.findViewById(R.id.searchText);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the search action is consumed; other actions return false and keep their
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String query = editText.getText().toString();
                    // An empty box still counts as handled, but it sends no request and leaves the
                    // keyboard open.
                    if (!TextUtils.isEmpty(query)){
                        // The keyboard is hidden through the focused view's window token before
                        // the request starts.
                        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                        SearchSongs(query);
                    }
                    handled = true;
                }
                return handled;
            }
        });

        return myView;
    }


    /**
     * Fetches up to 20 documents whose title sorts at or after query into a new list, so the
     * list that an earlier result handed to the player stays as it was. This is a lexicographic
     * range, not a prefix match, so later titles that don't start with the text can appear.
     */
    public void SearchSongs(final String query) {
        newDashboard.showLoading();
        firestore.collection(Constants.ThatgatEshei)
                .whereGreaterThanOrEqualTo("title", query).limit(20)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        // The screen may have been left (the fragment detached) before the answer.
                        if (getActivity() == null)
                            return;
                        newDashboard.hideLoading();
                        if (task.isSuccessful()) {
                            // An empty answer shows a toast but still falls through, installing an
                            // empty adapter that clears the earlier rows.
                            if(task.getResult().size()==0){
                                Toast.makeText(getActivity(), "Oops! Data not found.", Toast.LENGTH_SHORT).show();
                            }else{
                                // Only a query that found something is saved, so the replay in
                                // onCreateView never restores a search that returned nothing.
                                sessionManager.setLastsearch(query);
                            }
                            TEMPO_TRACK = new ArrayList<>();
                            // Index into imageArray; with the limit of 20 and 20 images, x is at
                            // most 19 when used (the 20th hit gets imageArray[19]), so the reset
                            // below only takes effect if the limit or the array changes.
                            int x = 0;
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                // cycle through the placeholder images
                                if (x == imageArray.length) {
                                    x = 0;
                                }
                                // Firestore's "songUrl" fills the path field and "album" the film
                                // field; the document id becomes the track id.
                                TEMPO_TRACK.add(new Track_Playlist(document.getString("title"), document.getString("singer"),
                                        document.getString("songUrl"), document.getString("image"),
                                        document.getString("music"), document.getString("lyrics"),
                                        document.getString("album"), document.getId(),imageArray[x],document.getBoolean("isDownload"),document.getLong("count").intValue()
                                        ,document.getLong("slno").intValue(),document.getString("othersinger")));
                                x++;
                            }
                            TrackAdapter trackAdapter = new TrackAdapter(TEMPO_TRACK, getActivity(), new TrackAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(TrackAdapter.MyViewHolder item, final int position) {
                                    // The player list is set before PlayTrack so position indexes
                                    // the same rows this adapter shows; the listener reads the
                                    // field at tap time, and each search sets that field and
                                    // builds its adapter together.
                                    newDashboard.InitializePlayerList(TEMPO_TRACK);
                                    newDashboard.PlayTrack(position);
                                }
                            });
                            recyclerView.setAdapter(trackAdapter);
                        }
                    }
                });
    }
}
