/*
 * Shows TEMPO_TRACK in a three-column grid and hands the whole list to the dashboard player when a
 * track is tapped. A search with non-empty text clears TEMPO_TRACK, sets searchClick and saves the
 * term with sessionManager.setLastsearch. When a scroll ends with the last item in view and
 * isfinished is false, the page counter index advances. onActivityResult parses a JSON track array
 * returned under request code 101, then passes tempo and the returned index to the dashboard. The
 * host must be New_Dashboard.
 */
package com.solrarel.thagateshei.fragment;

import android.content.Context;
import android.content.Intent;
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrarel.thagateshei.R;
import com.solrarel.thagateshei.adapter.TrackAdapter;
import com.solrarel.thagateshei.common.SessionManager;
import com.solrarel.thagateshei.model.Track_Playlist;
import com.solrarel.thagateshei.ui.New_Dashboard;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_latest_songs extends Fragment {

    View myView;
    SessionManager sessionManager;
    New_Dashboard newDashboard;
    RecyclerView recyclerView;
    /**
     * Twenty placeholder artwork resources; onActivityResult cycles through them by position.
     */
    int[] imageArray = {
            R.mipmap.im1, R.mipmap.im2, R.mipmap.im3, R.mipmap.im4, R.mipmap.im5,
            R.mipmap.im6, R.mipmap.im7,
            R.mipmap.im8, R.mipmap.im20, R.mipmap.im9, R.mipmap.im10,
            R.mipmap.im11, R.mipmap.im12, R.mipmap.im13,
            R.mipmap.im14, R.mipmap.im21, R.mipmap.im19,
            R.mipmap.im16, R.mipmap.im17, R.mipmap.im18
    };

    TrackAdapter trackAdapter;
    /**
     * Shared by the adapter and the player, so a tapped grid position is also the player position.
     */
    ArrayList<Track_Playlist> TEMPO_TRACK = new ArrayList<>();
    int index = 1;
    /**
     * index counts pages and starts at 1; once isfinished is true, scrolling stops advancing it.
     * searchClick records that a search has cleared the list.
     */
    boolean isfinished = false, searchClick = false;

    public Fragment_latest_songs() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_latest_songs, container, false);
        sessionManager = new SessionManager(getActivity());
        newDashboard = (New_Dashboard) getActivity();
        recyclerView = myView.findViewById(R.id.list);
        // Three tracks per row.
        final GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(mLayoutManager);
        // A tap gives the dashboard the full TEMPO_TRACK list, then plays the tapped position.
        trackAdapter = new TrackAdapter(TEMPO_TRACK, getActivity(), new TrackAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(TrackAdapter.MyViewHolder item, int item_index) {
                newDashboard.InitializePlayerList(TEMPO_TRACK);
                newDashboard.PlayTrack(item_index);
            }
        });

        recyclerView.setAdapter(trackAdapter);


        EditText searchText = myView.findViewById(R.id.searchText);
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed, including when the text is empty.
                // Other actions return false so default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String name = searchText.getText().toString();
                    if (!TextUtils.isEmpty(name)) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                        // The list is emptied without notifying the adapter, and the term is kept
                        // in sessionManager as the last search.
                        TEMPO_TRACK.clear();
                        searchClick = true;
                        sessionManager.setLastsearch(name);
                    }
                    return true;
                }
                return false;
            }
        });

        // The check runs on scroll state changes rather than on every scrolled pixel.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int visibleItemCount = mLayoutManager.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();

                if (!isfinished) {
                    // Example: with 9 items, 6 rows' worth of children attached and the first
                    // visible position at 3, 6 + 3 >= 9 holds, so index advances. Each state
                    // change at the end can advance it again.
                    if (visibleItemCount + pastVisibleItems >= totalItemCount) {
                        index++;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        return myView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            try {
                Bundle bundle = data.getExtras();
                ArrayList<Track_Playlist> tempo = new ArrayList<>();
                try {
                    JSONArray jArray = new JSONArray(bundle.getString("data"));

                    // The placeholder counter starts at the sixth entry and wraps at 20: entry 15
                    // finds ik == 20 and resets to 0.
                    int ik = 5;
                    for (int i = 0; i < jArray.length(); i++) {

                        if (ik == imageArray.length) {
                            ik = 0;
                        }
                        JSONObject jsonObject = jArray.getJSONObject(i);
                        String otherSinger = "";
                        // Joins the Singer array with a trailing space after each name, so
                        // ["A","B"] becomes "A B ".
                        JSONArray singers = jsonObject.getJSONArray("Singer");
                        for (int j = 0; j < singers.length(); j++) {
                            otherSinger = otherSinger + singers.getString(j) + " ";
                        }

                        if (jsonObject.getString("ImageURL").equals("NaN")) {
                            int imageResource = imageArray[ik];
                        }


                        newDashboard.InitializePlayerList(tempo);
                        newDashboard.PlayTrack(bundle.getInt("index"));
                        ik++;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
