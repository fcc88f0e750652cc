/*
 * Shows singers from the Firestore singers collection in a one-column list, lets the user narrow
 * it with a name search, and opens New_Album_Detail for a tapped singer. Five parallel lists
 * (urls, names, OriImageurls, image, ID) are filled in the same order by both loaders and read by
 * position in the click handlers, so entry k of each must describe the same document. The host
 * activity must be New_Dashboard, which supplies the loading indicator and the player. A tap
 * starts the detail screen with request code 101, and onActivityResult turns the returned JSON
 * track array into a playlist and starts playback on the dashboard.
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

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.solrarel.thagateshei.R;
import com.solrarel.thagateshei.adapter.ArtistAdapter_new_single;
import com.solrarel.thagateshei.common.Constants;
import com.solrarel.thagateshei.common.SessionManager;
import com.solrarel.thagateshei.model.Track_Playlist;
import com.solrarel.thagateshei.ui.New_Album_Detail;
import com.solrarel.thagateshei.ui.New_Dashboard;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_More_Artist extends Fragment {

    View myView;
    SessionManager sessionManager;
    New_Dashboard newDashboard;
    RecyclerView recyclerView;
    int artistINDEX = 1;
    boolean artistfinish = false;
    ArtistAdapter_new_single artistAdapter;
    FirebaseFirestore firestore;
    /**
     * Twenty placeholder artwork resources. The loaders wrap their counters at this length, and
     * onActivityResult indexes it directly.
     */
    int[] imageArray =
            {
                    R.mipmap.im1, R.mipmap.im2, R.mipmap.im3, R.mipmap.im4, R.mipmap.im5,
                    R.mipmap.im6, R.mipmap.im7,
                    R.mipmap.im8, R.mipmap.im20, R.mipmap.im9, R.mipmap.im10,
                    R.mipmap.im11, R.mipmap.im12, R.mipmap.im13,
                    R.mipmap.im14, R.mipmap.im21, R.mipmap.im19,
                    R.mipmap.im16, R.mipmap.im17, R.mipmap.im18
            };
    /**
     * Parallel per-singer lists. urls, names and image are given to the adapter; urls and
     * OriImageurls both receive the document's image field.
     */
    final ArrayList<String> urls = new ArrayList<>();
    final ArrayList<String> names = new ArrayList<>();
    final ArrayList<String> OriImageurls = new ArrayList<>();
    final ArrayList<Integer> image = new ArrayList<>();
    final ArrayList<String> ID = new ArrayList<>();
    /**
     * True after a name search has replaced the list. The search icon then reloads all singers
     * instead of calling newDashboard.Me().
     */
    boolean searchClick = false;

    public Fragment_More_Artist() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.new_more_artist, container, false);
        sessionManager = new SessionManager(getActivity());
        // The cast throws ClassCastException under any other host activity, and every loader and
        // click path uses newDashboard.
        newDashboard = (New_Dashboard) getActivity();
        firestore = FirebaseFirestore.getInstance();
        recyclerView = myView.findViewById(R.id.list);
        GridLayoutManager lLayout = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(lLayout);
        // The click handler reads the parallel lists at item_index, so they must have at least
        // item_index + 1 entries each when a row is tapped.
        artistAdapter = new ArtistAdapter_new_single(urls, names, image, getActivity(),
                new ArtistAdapter_new_single.OnItemClickListener() {
                    @Override
                    public void onItemClick(ArtistAdapter_new_single.MyViewHolder item, int item_index) {
                        Intent singer = new Intent(getActivity(), New_Album_Detail.class);
                        singer.putExtra("image", OriImageurls.get(item_index));
                        singer.putExtra("image_id", image.get(item_index));
                        singer.putExtra("name", names.get(item_index));
                        singer.putExtra("type", "singer");
                        singer.putExtra("id", ID.get(item_index));
                        // Request code 101 is what onActivityResult matches to build the playlist
                        // from the detail screen's result.
                        startActivityForResult(singer, 101);
                    }
                });
        recyclerView.setAdapter(artistAdapter);

        // First load of the full, name-ordered list.
        ArtistAlbumData();



        myView.findViewById(R.id.search_img).setOnClickListener(view -> {
            // The lists are cleared before reloading because ArtistAlbumData appends rather than
            // replaces; without the clears the full list would follow the search results.
            if (searchClick) {
                urls.clear();
                names.clear();
                image.clear();
                OriImageurls.clear();
                ID.clear();
                searchClick = false;
                artistINDEX = 1;
                artistfinish = false;
                ArtistAlbumData();
            } else {
                newDashboard.Me();
            }
        });

        EditText searchText = myView.findViewById(R.id.searchText);
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. It is consumed even when the text
                // is empty, while other actions return false so default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String name = searchText.getText().toString();
                    if (!TextUtils.isEmpty(name)) {
                        // The keyboard is hidden from the currently focused window before the
                        // query is started.
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                        SearchArtistAlbum(name);
                    }
                    return true;
                }
                return false;
            }
        });

        return myView;
    }

    /**
     * Fetches every singer ordered by name and appends one entry per document to each parallel
     * list, then notifies artistAdapter. The image list gets a counter, not a resource id: it runs
     * 0 to 19 and wraps. After a search, artistAdapter refers to the search adapter, which was
     * built over the same lists, so the notify still reaches the visible list.
     */
    public void ArtistAlbumData() {
        newDashboard.showLoading();
        CollectionReference singersRef = firestore.collection(Constants.Singers);
        singersRef.orderBy("name").get().addOnCompleteListener(task -> {
            newDashboard.hideLoading();
            // On failure the loading indicator is still hidden and the lists stay as they were,
            // which is empty after a reset.
            if (task.isSuccessful()) {
                int i = 0;
                for (QueryDocumentSnapshot mainDocument : task.getResult()) {
                    names.add(mainDocument.getString("name"));
                    urls.add(mainDocument.getString("image"));
                    OriImageurls.add(mainDocument.getString("image"));
                    ID.add(mainDocument.getId());
                    // Wrap example: the 21st singer finds i == 20, so i resets and it is given 0
                    // again.
                    if (i == imageArray.length) {
                        i = 0;
                    }
                    image.add(i);
                    i++;
                }
                artistAdapter.notifyDataSetChanged();
            }
        });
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

                    // Placeholder art starts at the sixth entry and wraps at 20. Tracks 0 to 14
                    // get imageArray[5] to imageArray[19], and track 15 gets imageArray[0].
                    int ik = 5;
                    for (int i = 0; i < jArray.length(); i++) {

                        if (ik == imageArray.length) {
                            ik = 0;
                        }

                        JSONObject jsonObject = jArray.getJSONObject(i);


                        tempo.add(new Track_Playlist(
                                jsonObject.getString("title"),
                                jsonObject.getString("singer"),
                                jsonObject.getString("songUrl"),
                                jsonObject.getString("image"),
                                jsonObject.getString("music"),
                                jsonObject.getString("lyrics"),
                                jsonObject.getString("album"),
                                jsonObject.getString("id"),
                                imageArray[ik],
                                jsonObject.getBoolean("isDownload"),
                                jsonObject.getInt("count"),
                                jsonObject.getInt("slno"),
                                jsonObject.getString("othersinger")));
                        ik++;

                    }
                    // The dashboard receives the whole list before PlayTrack, so the returned
                    // index refers to a position in tempo.
                    newDashboard.InitializePlayerList(tempo);
                    newDashboard.PlayTrack(bundle.getInt("index"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Replaces the lists with up to 20 singers whose name sorts at or after s, then installs a
     * fresh adapter over the same lists. The bound is lexicographic, not a prefix match. Searching
     * "Ma" returns "Mary" and then any names sorting after it, such as "Zed", until 20 are
     * collected.
     */
    public void SearchArtistAlbum(String s) {
        newDashboard.showLoading();
        // The lists are cleared before the query, but the current adapter is not notified here.
        // The view changes only when the new adapter is set.
        urls.clear();
        names.clear();
        image.clear();
        OriImageurls.clear();
        ID.clear();
        // The search icon now brings back the full list.
        searchClick = true;
        newDashboard.showLoading();
        CollectionReference singersRef = firestore.collection(Constants.Singers);
        Query nameQuery = singersRef.whereGreaterThanOrEqualTo("name", s).limit(20);
        nameQuery.get().addOnCompleteListener(task -> {
            newDashboard.hideLoading();
            if (task.isSuccessful()) {
                int i = 0;
                for (QueryDocumentSnapshot mainDocument : task.getResult()) {
                    names.add(mainDocument.getString("name"));
                    urls.add(mainDocument.getString("image"));
                    OriImageurls.add(mainDocument.getString("image"));
                    ID.add(mainDocument.getId());
                    // Same 0 to 19 counter wrap as in ArtistAlbumData.
                    if (i == imageArray.length) {
                        i = 0;
                    }
                    image.add(i);
                    i++;
                }
                // The new adapter replaces artistAdapter, so a later ArtistAlbumData notifies it.
                // Its click handler matches the one in onCreateView and also uses request code
                // 101.
                artistAdapter = new ArtistAdapter_new_single(urls, names, image, Fragment_More_Artist.this.getActivity(),
                        new ArtistAdapter_new_single.OnItemClickListener() {
                            @Override
                            public void onItemClick(ArtistAdapter_new_single.MyViewHolder item, int item_index) {
                                Intent singer = new Intent(Fragment_More_Artist.this.getActivity(), New_Album_Detail.class);
                                singer.putExtra("image", OriImageurls.get(item_index));
                                singer.putExtra("image_id", image.get(item_index));
                                singer.putExtra("name", names.get(item_index));
                                singer.putExtra("type", "singer");
                                singer.putExtra("id", ID.get(item_index));
                                startActivityForResult(singer, 101);
                            }
                        });


                recyclerView.setAdapter(artistAdapter);
            }
        });
    }
}
