/*
 * Lists the albums from a Firestore collection in a two-column grid, and a search box can replace
 * them with the results of a name query. Five parallel lists (urls, names, image, OriImageurls,
 * ID) hold one album per position. Both loaders append to all five lists, and the click handler
 * reads all five by adapter position, so they are always cleared and filled together. Tapping an
 * album opens New_Album_Detail with request code 101; the JSON song list it returns becomes
 * Track_Playlist objects passed to the hosting New_Dashboard for playback. searchClick records
 * whether search results are on screen, which changes what the search button does.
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

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.solrarel.thagateshei.R;
import com.solrarel.thagateshei.adapter.AlbumAdapter;
import com.solrarel.thagateshei.common.Constants;
import com.solrarel.thagateshei.common.SessionManager;
import com.solrarel.thagateshei.model.Track_Playlist;
import com.solrarel.thagateshei.ui.New_Album_Detail;
import com.solrarel.thagateshei.ui.New_Dashboard;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_More_Album extends Fragment {
    FirebaseFirestore firestore;
    View myView;
    RecyclerView recyclerView;
    AlbumAdapter albumAdapter;
    SessionManager sessionManager;
    New_Dashboard newDashboard;
    int albumINDEX=1;
    boolean albumfinish=false;
    int [] imageArray={
            R.mipmap.im1,
            R.mipmap.im2,
            R.mipmap.im3,
            R.mipmap.im4,
            R.mipmap.im5,
            R.mipmap.im6,
            R.mipmap.im7,
            R.mipmap.im8,
            R.mipmap.im20,
            R.mipmap.im9,
            R.mipmap.im10,
            R.mipmap.im11,
            R.mipmap.im12,
            R.mipmap.im13,
            R.mipmap.im14,
            R.mipmap.im21,
            R.mipmap.im19,
            R.mipmap.im16,
            R.mipmap.im17,
            R.mipmap.im18
    };
    /**
     * Each loader adds the document's "image" field to both urls and OriImageurls; the adapter
     * displays urls, while the detail screen is sent OriImageurls.
     */
    final ArrayList<String> urls = new ArrayList<String>();
    final ArrayList<String> names = new ArrayList<String>();
    /**
     * Holds a position into imageArray (0 to 19), not a resource id; it is passed on as the
     * "image_id" extra.
     */
    final ArrayList<Integer> image = new ArrayList<Integer>();
    final ArrayList<String> OriImageurls = new ArrayList<String>();
    /**
     * Firestore document ids, passed to the detail screen as "id".
     */
    final ArrayList<String> ID = new ArrayList<>();
    boolean searchClick=false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView=inflater.inflate(R.layout.new_more_album,container,false);
        sessionManager=new SessionManager(getActivity());
        newDashboard=(New_Dashboard) getActivity();
        firestore = FirebaseFirestore.getInstance();
        recyclerView=myView.findViewById(R.id.list);
        final GridLayoutManager gridLayoutManager=new GridLayoutManager(getActivity(),2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter is given these same list objects, so appending to them and calling
        // notifyDataSetChanged refreshes the grid without building a new adapter.
        albumAdapter = new AlbumAdapter(urls, names, image, getActivity(), new AlbumAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AlbumAdapter.MyViewHolder item, int position) {


                Intent intent = new Intent(getActivity(), New_Album_Detail.class);
                // One position indexes all five lists; they stay aligned because each loader adds
                // exactly one entry to every list per document.
                intent.putExtra("image", OriImageurls.get(position));
                intent.putExtra("image_id", image.get(position));
                intent.putExtra("name", names.get(position));
                intent.putExtra("type", "album");
                intent.putExtra("id", ID.get(position));
                startActivityForResult(intent, 101);


            }
        });
        recyclerView.setAdapter(albumAdapter);
        // First load fills the grid with every album.
        ArtistAlbumData();

        myView.findViewById(R.id.search_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When searchClick is true, the button reloads the full list and resets
                // albumINDEX and albumfinish. Otherwise it switches the dashboard to the Me
                // screen.
                if(searchClick){
                    urls.clear();
                    names.clear();
                    image.clear();
                    OriImageurls.clear();
                    ID.clear();
                    searchClick=false;
                    albumINDEX=1;
                    albumfinish=false;
                    // The lists are cleared just above because ArtistAlbumData only appends;
                    // without the clear, each reload would add duplicates.
                    ArtistAlbumData();
                }
                else {
                    newDashboard.Me();
                }
            }
        });
        EditText editText=myView.findViewById(R.id.searchText);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled=false;
                // Only the search action is consumed; other actions return false and get default
                // handling. An empty key is still consumed but runs no query.
                if(actionId== EditorInfo.IME_ACTION_SEARCH){
                    String key=editText.getText().toString();

                    if(!TextUtils.isEmpty(key)){
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                        SearchArtistAlbum(key);
                    }

                    handled=true;
                }
                return handled;
            }
        });
        return myView;
    }
    /**
     * Queries every album ordered by name and appends the results; callers clear the lists first
     * when they need a fresh set. The loading indicator is shown before the request and hidden in
     * the callback whether it succeeds or fails. On failure nothing is added and the adapter is
     * not notified.
     */
    public void ArtistAlbumData(){
        newDashboard.showLoading();
        firestore.collection(Constants.Album)
                .orderBy("name")
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(Task<QuerySnapshot> task) {
                        newDashboard.hideLoading();
                        if (task.isSuccessful()) {
                            // index counts 0 to 19 and resets on reaching 20, so with 25 albums
                            // the first 20 get 0 to 19 and the last five get 0 to 4.
                            int index=0;
                            for (QueryDocumentSnapshot document : task.getResult()) {

                                names.add(document.getString("name"));
                                urls.add(document.getString("image"));
                                OriImageurls.add(document.getString("image"));
                                ID.add(document.getId());
                                if(index==imageArray.length) {
                                    index=0;
                                }
                                image.add(index);
                                index++;
                            }

                            albumAdapter.notifyDataSetChanged();


                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Same parsing as the profile screen, except that "othersinger" is also read; a result
        // missing that key throws JSONException, and then nothing is handed to the dashboard.
        if (requestCode == 101) {
            try {
                Bundle bundle = data.getExtras();
                ArrayList<Track_Playlist> list = new ArrayList<>();
                JSONArray jsonArray;
                try {
                    jsonArray = new JSONArray(bundle.getString("data"));
                    // k starts at 5 and resets to 0 on reaching 20, so song j gets
                    // imageArray[(j+5)%20]; for example, j=14 gets im1.
                    for (int j = 0,k=5; j < jsonArray.length(); j++,k++) {
                        if(k==imageArray.length){
                            k=0;
                        }
                        JSONObject jsonObj = jsonArray.getJSONObject(j);
                        Track_Playlist song = new Track_Playlist(jsonObj.getString("title"), jsonObj.getString("singer"), jsonObj.getString("songUrl"), jsonObj.getString("image"), jsonObj.getString("music"), jsonObj.getString("lyrics"), jsonObj.getString("album"), jsonObj.getString("id"),imageArray[k],jsonObj.getBoolean("isDownload"),jsonObj.getInt("count"),jsonObj.getInt("slno"),jsonObj.getString("othersinger"));
                        list.add(song);
                    }

                    newDashboard.InitializePlayerList(list);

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
     * Replaces the grid contents with at most 20 albums returned by a name query on the same
     * collection.
     */
    public void SearchArtistAlbum(String key){
        newDashboard.showLoading();
        urls.clear();
        names.clear();
        image.clear();
        OriImageurls.clear();
        ID.clear();
        // The search button now brings back the full list.
        searchClick=true;

        newDashboard.showLoading();

        // whereGreaterThanOrEqualTo returns names that sort at or after key in Firestore's string
        // order. With no explicit orderBy, the results come ordered by name, and limit keeps the
        // first 20. So key "M" can also return names starting with later letters.
        firestore.collection(Constants.Album).whereGreaterThanOrEqualTo("name",key).limit(20)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(Task<QuerySnapshot> task) {
                        newDashboard.hideLoading();
                        if (task.isSuccessful()) {
                            int index=0;
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                names.add(document.getString("name"));
                                urls.add(document.getString("image"));
                                OriImageurls.add(document.getString("image"));
                                ID.add(document.getId());
                                // Same cycling as the full load: positions run 0 to 19 and then
                                // start over.
                                if(index==imageArray.length) {
                                    index=0;
                                }
                                image.add(index);
                                index++;
                            }
                            // Here a new adapter is built over the same five lists and attached to
                            // the RecyclerView, instead of notifying the existing one; its click
                            // handler sends the same extras with request code 101.
                            albumAdapter = new AlbumAdapter(urls, names, image, getActivity(), new AlbumAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(AlbumAdapter.MyViewHolder item, int position) {


                                    Intent intent = new Intent(getActivity(), New_Album_Detail.class);
                                    intent.putExtra("image", OriImageurls.get(position));
                                    intent.putExtra("image_id", image.get(position));
                                    intent.putExtra("name", names.get(position));
                                    intent.putExtra("type", "album");
                                    intent.putExtra("id", ID.get(position));
                                    startActivityForResult(intent, 101);


                                }
                            });
                            recyclerView.setAdapter(albumAdapter);

                        }
                    }
                });
    }
}
