/*
 * Builds the dashboard's home screen from Firestore: a version check, then five lists loaded one
 * after another. The lists are the user's recent plays, today's most-heard songs, the newest
 * songs, today's top singers and today's top albums. Each step's completion callback starts the
 * next query before filling its own list, so each query is sent only after the previous one
 * answers, and a failed query does not stop the later ones. Tapping a song hands that list to the
 * host activity's player and plays the tapped position. Tapping a singer or album opens a detail
 * screen, and the track list it returns is played in onActivityResult.
 */
package com.solrarel.thagateshei.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.solrarel.thagateshei.R;
import com.solrarel.thagateshei.adapter.AlbumAdapter;
import com.solrarel.thagateshei.adapter.ArtistAdapter;
import com.solrarel.thagateshei.adapter.LatestAdapter;
import com.solrarel.thagateshei.adapter.RecentAdapter;
import com.solrarel.thagateshei.common.Constants;
import com.solrarel.thagateshei.common.SessionManager;
import com.solrarel.thagateshei.model.Track_Playlist;
import com.solrarel.thagateshei.ui.New_Album_Detail;
import com.solrarel.thagateshei.ui.New_Dashboard;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Home extends Fragment {

    /**
     * Root of the inflated layout, kept so the asynchronous callbacks can still find recentTxt and
     * the two weekly-hit rows after onCreateView has returned.
     */
    View myView;
    /**
     * The host activity, cast in onCreateView, so this fragment can only be hosted by
     * New_Dashboard; every list hands its tracks to this object's player and loading indicator.
     */
    New_Dashboard newDashboard;
    FirebaseFirestore firestore;
    /**
     * Set up alike in onCreateView; each gets a fresh adapter only when its own query succeeds, so
     * a failed query leaves whatever adapter the view already had.
     */
    RecyclerView recyclerViewRecent,recyclerViewLatest,recyclerViewArtist,recyclerViewAlbum;
    ArrayList<String> sampleImages = new ArrayList<>();
    ArrayList<String> sampleImagesAlbumID = new ArrayList<>();
    ArrayList<String> sampleImagesName = new ArrayList<>();
    ArrayList<Boolean> isSinger              = new ArrayList<>();
    /**
     * Supplies the Gmail used as the document key for recent plays, and the play flags checked
     * before the player's list is replaced.
     */
    SessionManager sessionManager;
    /**
     * Twenty bundled images used as fallback artwork. Each list walks this table with a counter
     * that resets to 0 when it reaches imageArray.length. The trending list and returned detail
     * lists start that counter at 5, so twenty tracks get indexes 5 to 19 and then 0 to 4.
     */
    int[] imageArray                        = {R.mipmap.im1,R.mipmap.im2,R.mipmap.im3,R.mipmap.im4,R.mipmap.im5,
            R.mipmap.im6,R.mipmap.im7,R.mipmap.im8,R.mipmap.im20,R.mipmap.im9,R.mipmap.im10,R.mipmap.im11,
            R.mipmap.im12,R.mipmap.im13,R.mipmap.im14,R.mipmap.im21,R.mipmap.im19,R.mipmap.im16,
            R.mipmap.im17,R.mipmap.im18};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the fragment framework adds the returned view to container
        // itself.
        myView=inflater.inflate(R.layout.fragment_home,container,false);

        sessionManager           = new SessionManager(getActivity());
        // Throws ClassCastException if the fragment is placed in any other activity.
        newDashboard            = (New_Dashboard) getActivity();
        firestore               = FirebaseFirestore.getInstance();

        recyclerViewRecent      = myView.findViewById(R.id.recent);
        // Fixed size lets RecyclerView skip measuring itself again when adapter contents change;
        // the other three lists get the same three settings.
        recyclerViewRecent.setHasFixedSize(true);
        recyclerViewRecent.setItemViewCacheSize(5);
        recyclerViewRecent.setDrawingCacheEnabled(true);

        recyclerViewLatest      = myView.findViewById(R.id.latest);
        recyclerViewLatest.setHasFixedSize(true);
        recyclerViewLatest.setItemViewCacheSize(5);
        recyclerViewLatest.setDrawingCacheEnabled(true);

        recyclerViewArtist      = myView.findViewById(R.id.artist);
        recyclerViewArtist.setHasFixedSize(true);
        recyclerViewArtist.setItemViewCacheSize(5);
        recyclerViewArtist.setDrawingCacheEnabled(true);

        recyclerViewAlbum      = myView.findViewById(R.id.album);
        recyclerViewAlbum.setHasFixedSize(true);
        recyclerViewAlbum.setItemViewCacheSize(5);
        recyclerViewAlbum.setDrawingCacheEnabled(true);

        // Starts the load chain. Nothing below the version check is fetched when it finds another
        // version.
        CheckVersionAndCarouslData();
        // Returned before any query answers; the lists are filled later by the callbacks.
        return myView;
    }
    /**
     * Reads at most one document from the version collection. If its "vr" differs from the
     * installed versionName, the update dialog is shown and the chain stops. An exact match, or no
     * version document to compare with, goes on to load the home lists.
     */
    public void CheckVersionAndCarouslData(){
        // Hidden only in AlbumListData's callback at the end of the chain.
        newDashboard.showLoading();
        firestore.collection(Constants.UpdateVersion).limit(1).get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        // The screen may have been left (the fragment detached) before the answer.
                        if (getActivity() == null)
                            return;
                        // An empty result or a failed query has no version to compare with, so
                        // the lists load.
                        if (!task.isSuccessful() || task.getResult().size() == 0)
                            RecentSongData();
                        if(task.isSuccessful()){
                            // With limit(1), this loop runs at most once.
                            for(QueryDocumentSnapshot record:task.getResult()){
                                try {
                                    // versionName of this app's own installed package, read with
                                    // no extra flags.
                                    String versionName=getActivity().getPackageManager()
                                            .getPackageInfo(getActivity().getPackageName(), 0).versionName;
                                    // A plain string equality test. A stored "vr" of "2.1" against
                                    // an installed "2.1.0" counts as different and shows the
                                    // dialog.
                                    if(!record.getString("vr").equals(versionName)){
                                        ShowUpdate(record.getString("vr"),record.getString("desc"));
                                    }else
                                        RecentSongData();
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
    }
    /**
     * Shows the stored version and its description in a dialog that cannot be dismissed. Nothing
     * here resumes the load chain. Its only button opens the app's store page through an
     * ACTION_VIEW intent, and the dialog stays on screen behind it.
     */
    public void ShowUpdate(String vr,String desc){
        AlertDialog.Builder alertDialog=new AlertDialog.Builder(getActivity());
        View view=getLayoutInflater().inflate(R.layout.update,null);
        alertDialog.setView(view);
        AlertDialog alertDialog1=alertDialog.create();
        alertDialog1.show();
        // Applied after show(), but it still takes effect on the shown dialog, so back presses and
        // outside touches do not close it.
        alertDialog1.setCancelable(false);
        ((TextView)view.findViewById(R.id.vr)).setText("Version "+vr);
        ((TextView)view.findViewById(R.id.desc)).setText("What's new: "+desc);
        view.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.solrarel.thagateshei"));
                startActivity(intent);
            }
        });
    }

    /**
     * Loads the signed-in user's ten most recent plays, newest first by "time", from a
     * subcollection under the document keyed by the user's Gmail. Its callback starts
     * TrendingSongsData before anything else, so the next list loads even when this one fails or
     * is empty.
     */
    public void RecentSongData(){
        newDashboard.showLoading();
        // Captured by the click listener below. It is filled in the same loop as the adapter's
        // lists, so adapter position n is track n.
        ArrayList<Track_Playlist> RECENT_TRACK = new ArrayList<>();
        firestore.collection(Constants.UserData)
                .document(sessionManager.getGmail())
                .collection(Constants.Recent).orderBy("time", Query.Direction.DESCENDING).limit(10).get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        TrendingSongsData();
                        if (task.isSuccessful()) {
                            // The heading is made visible only when at least one recent play
                            // exists, and Update_Play is called only in that case too.
                            if (task.getResult().size() != 0) {
                                myView.findViewById(R.id.recentTxt).setVisibility(View.VISIBLE);
                                sessionManager.Update_Play();
                            }

                            ArrayList<String> images = new ArrayList<>();
                            ArrayList<String> title  = new ArrayList<>();
                            ArrayList<Integer> imgID = new ArrayList<>();
                            // With limit(10) the counter runs 0 to 9 here, so the reset below does
                            // not trigger for this list.
                            int images_id = 0;
                            for (QueryDocumentSnapshot record : task.getResult()) {
                                if (images_id == imageArray.length)
                                    images_id = 0;
                                title.add(record.getString("title"));
                                images.add(record.getString("image"));
                                imgID.add(images_id);
                                // The document id becomes the track id, and imageArray[images_id]
                                // is the fallback artwork. The Firestore Long values for count and
                                // slno are narrowed to int.
                                RECENT_TRACK.add(new Track_Playlist(
                                        record.getString("title"),
                                        record.getString("singer"),
                                        record.getString("songUrl"),
                                        record.getString("image"),
                                        record.getString("music"),
                                        record.getString("lyrics"),
                                        record.getString("album"),
                                        record.getId(),
                                        imageArray[images_id],
                                        record.getBoolean("isDownload"),
                                        record.getLong("count").intValue(),
                                        record.getLong("slno").intValue(),
                                        record.getString("othersinger")
                                ));
                                images_id++;
                            }
                            // The player's list is replaced here only when the small play/pause
                            // view reports isPlay() and Is_Shared() is false; otherwise the recent
                            // tracks reach the player only when an item is tapped.
                            if(newDashboard.playPauseViewSMALL.isPlay() && !sessionManager.Is_Shared())
                                newDashboard.InitializePlayerList(RECENT_TRACK);

                            RecentAdapter recentAdapter = new RecentAdapter(images, title, imgID, getActivity(), new RecentAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(RecentAdapter.MyViewHolder item, int position) {
                                    // The list must be set before PlayTrack, because the position
                                    // refers to the list just handed over.
                                    newDashboard.InitializePlayerList(RECENT_TRACK);
                                    newDashboard.PlayTrack(position);
                                }
                            });
                            recyclerViewRecent.setAdapter(recentAdapter);
                        }
                    }
                });
    }

    /**
     * Loads today's twenty most-heard songs by "count" from the per-day document. Instead of a
     * RecyclerView, it inflates each row straight into the two weeklyhit LinearLayouts.
     */
    public void TrendingSongsData(){
        ArrayList<Track_Playlist> TRENDING_TRACK    = new ArrayList<>();

        firestore.collection(Constants.DailyData)
                .document(Constants.getToday())
                .collection("Top_Listen").orderBy("count", Query.Direction.DESCENDING).limit(20).get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (getActivity() == null)
                            return;
                        // As in the other steps, the next load starts even if this query fails.
                        LatestSongsData();
                        if (task.isSuccessful()){
                            // Starting at 5 gives this list different fallback art from the recent
                            // list, which starts at 0.
                            int images_id   = 5;
                            int count       = 0;
                            ((LinearLayout)myView.findViewById(R.id.weeklyhit1)).removeAllViews();
                            ((LinearLayout)myView.findViewById(R.id.weeklyhit2)).removeAllViews();
                            for (QueryDocumentSnapshot record : task.getResult()) {
                                if (images_id == imageArray.length)
                                    images_id = 0;
                                // Inflated with no parent; the addView call below attaches it to
                                // one of the two rows.
                                View view                      = getLayoutInflater().inflate(R.layout.new_block_songs,null);
                                ((TextView)view.findViewById(R.id.title)).setText(record.getString("title"));
                                ((TextView)view.findViewById(R.id.total_listen)).setText(record.getLong("count").intValue()+"");
                                // An "NaN" image value means there is no artwork URL, so the
                                // bundled drawable is used; any other value is loaded by Glide as
                                // a URL.
                                if(record.getString("image").equals("NaN"))
                                    ((ImageView)view.findViewById(R.id.image)).setImageResource(imageArray[images_id]);
                                else
                                    Glide.with(getActivity())
                                            .load(record.getString("image"))
                                            .into(((ImageView)view.findViewById(R.id.image)));

                                // The first half of the results, by integer division, goes to the
                                // first row. With 20 results, counts 0 to 9 go to weeklyhit1 and
                                // 10 to 19 go to weeklyhit2. With 5 results, counts 0 and 1 go to
                                // weeklyhit1 and counts 2 to 4 go to weeklyhit2.
                                if((task.getResult().size()/2)>count)
                                    ((LinearLayout)myView.findViewById(R.id.weeklyhit1)).addView(view);
                                else
                                    ((LinearLayout)myView.findViewById(R.id.weeklyhit2)).addView(view);
                                // An effectively final copy is needed for the listener, since
                                // count keeps changing in the loop.
                                int finalCount = count;
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // By the time of a tap the loop has finished. The track at
                                        // finalCount is the one added just after this row's view,
                                        // so the row and the played track match.
                                        newDashboard.InitializePlayerList(TRENDING_TRACK);
                                        newDashboard.PlayTrack(finalCount);
                                    }
                                });
                                count++;
                                // Added after count++, but in the same order as the rows, so list
                                // index and row number stay aligned.
                                TRENDING_TRACK.add(new Track_Playlist(
                                        record.getString("title"),
                                        record.getString("singer"),
                                        record.getString("songUrl"),
                                        record.getString("image"),
                                        record.getString("music"),
                                        record.getString("lyrics"),
                                        record.getString("album"),
                                        record.getId(),
                                        imageArray[images_id],
                                        record.getBoolean("isDownload"),
                                        record.getLong("count").intValue(),
                                        record.getLong("slno").intValue(),
                                        record.getString("othersinger")
                                ));
                                images_id++;
                            }

                        }
                    }
                });
    }

    /**
     * Loads the ten newest songs from the ThatgatEshei collection, newest meaning the highest
     * "slno" first.
     */
    public void LatestSongsData(){
        ArrayList<Track_Playlist> LATEST_TRACK      = new ArrayList<>();
        firestore.collection(Constants.ThatgatEshei)
                .orderBy("slno",Query.Direction.DESCENDING).limit(10).get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        // The next step is started first, before this result is checked.
                        SingerListData();
                        if (task.isSuccessful()){
                            ArrayList<String> images = new ArrayList<>();
                            ArrayList<String> title  = new ArrayList<>();
                            ArrayList<String> singer = new ArrayList<>();
                            ArrayList<Integer> imgID = new ArrayList<>();
                            int images_id = 0;
                            for (QueryDocumentSnapshot record : task.getResult()){
                                if (images_id == imageArray.length)
                                    images_id = 0;
                                title.add(record.getString("title"));
                                images.add(record.getString("image"));
                                imgID.add(images_id);
                                // The subtitle is singer followed directly by othersinger in one
                                // string.
                                singer.add(record.getString("singer")+record.getString("othersinger"));
                                LATEST_TRACK.add(new Track_Playlist(
                                        record.getString("title"),
                                        record.getString("singer"),
                                        record.getString("songUrl"),
                                        record.getString("image"),
                                        record.getString("music"),
                                        record.getString("lyrics"),
                                        record.getString("album"),
                                        record.getId(),
                                        imageArray[images_id],
                                        record.getBoolean("isDownload"),
                                        record.getLong("count").intValue(),
                                        record.getLong("slno").intValue(),
                                        record.getString("othersinger")
                                ));
                                images_id++;
                            }
                            // Runs after RecentSongData's callback, which has already called
                            // Update_Play if the user had recent plays.
                            if(sessionManager.isFirstPlay()){
                                newDashboard.InitializePlayerList(LATEST_TRACK);
                                sessionManager.Update_Play();
                            }

                            LatestAdapter latestAdapter = new LatestAdapter(images, title, imgID, singer, getActivity(), new LatestAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(LatestAdapter.MyViewHolder item, int position) {
                                    // The same order as the recent list: set the list, then play
                                    // the tapped index.
                                    newDashboard.InitializePlayerList(LATEST_TRACK);
                                    newDashboard.PlayTrack(position);
                                }
                            });
                            recyclerViewLatest.setAdapter(latestAdapter);
                        }
                    }
                });
    }

    /**
     * Loads today's twenty top singers by "count". The title, image and id lists stay parallel by
     * position, and the click handler reads all three at the tapped position.
     */
    public void SingerListData(){
        firestore.collection(Constants.DailyData)
                .document(Constants.getToday())
                .collection("Top_Singers").orderBy("count", Query.Direction.DESCENDING).limit(20).get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        // Started before this result is handled, so the album list loads even when
                        // this query fails.
                        AlbumListData();
                        if (task.isSuccessful()){
                            ArrayList<String> images        = new ArrayList<>();
                            ArrayList<String> originalImage = new ArrayList<>();
                            ArrayList<String> title         = new ArrayList<>();
                            ArrayList<String> id            = new ArrayList<>();
                            ArrayList<Integer> imageId      = new ArrayList<>();
                            for (QueryDocumentSnapshot record : task.getResult()){
                                title.add(record.getString("name"));
                                images.add(record.getString("image"));
                                // Receives the same URL as images; the click handler reads from
                                // this list for the detail screen.
                                originalImage.add(record.getString("image"));
                                id.add(record.getId());
                                // Every entry is 0, and that value is passed to the adapter and
                                // sent as the "image_id" extra.
                                imageId.add(0);
                            }

                            ArtistAdapter artistAdapter = new ArtistAdapter(images, title, imageId, getActivity(), new ArtistAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(ArtistAdapter.MyViewHolder item, int position) {
                                    Intent intent=new Intent(getActivity(), New_Album_Detail.class);
                                    intent.putExtra("image", originalImage.get(position));
                                    intent.putExtra("image_id", imageId.get(position));
                                    intent.putExtra(Constants.Name, title.get(position));
                                    intent.putExtra(Constants.Type, "singer");
                                    intent.putExtra(Constants.ID, id.get(position));
                                    // Animates the tapped item's image into the detail screen as
                                    // the shared element named "image".
                                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                                            getActivity(),
                                            item.getImage(),
                                            "image");
                                    // Request code 101 is shared with the album launch, and
                                    // onActivityResult handles both results the same way.
                                    startActivityForResult(intent,101,options.toBundle());
                                }
                            });
                            recyclerViewArtist.setAdapter(artistAdapter);
                        }
                    }
                });
    }

    @SuppressLint("SetTextI18n")
    public void AlbumListData(){
        firestore.collection(Constants.DailyData)
                .document(Constants.getToday())
                .collection(Constants.Top_Album).orderBy(Constants.Count, Query.Direction.DESCENDING).limit(10).get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        // Called first, whether or not the query succeeded, which ends the loading
                        // begun in CheckVersionAndCarouslData and RecentSongData.
                        newDashboard.hideLoading();
                        if (task.isSuccessful()){
                            ArrayList<String> images = new ArrayList<>();
                            ArrayList<String> originalImage = new ArrayList<>();
                            ArrayList<String> title  = new ArrayList<>();
                            ArrayList<String> id  = new ArrayList<>();
                            ArrayList<Integer> imageId = new ArrayList<>();
                            for (QueryDocumentSnapshot record : task.getResult()){
                                title.add(record.getString("name"));
                                images.add(record.getString("image"));
                                originalImage.add(record.getString("image"));
                                id.add(record.getId());
                                imageId.add(0);
                            }

                            AlbumAdapter albumAdapter = new AlbumAdapter(images, title, imageId, getActivity(), new AlbumAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(AlbumAdapter.MyViewHolder item, int position) {
                                    Intent intent=new Intent(getActivity(), New_Album_Detail.class);
                                    intent.putExtra("image", originalImage.get(position));
                                    intent.putExtra("image_id", imageId.get(position));
                                    intent.putExtra("name", title.get(position));
                                    // "album" here, where the singer launch sends "singer", tells
                                    // the detail screen which kind of item to show.
                                    intent.putExtra("type", "album");
                                    intent.putExtra("id", id.get(position));
                                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                                            getActivity(),
                                            item.getImage(),
                                            "image");
                                    startActivityForResult(intent,101,options.toBundle());
                                }
                            });
                            recyclerViewAlbum.setAdapter(albumAdapter);

                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==101){
            try{
                // If the detail screen returned no intent, data is null and this throws a
                // NullPointerException. The outer catch takes it and nothing plays.
                Bundle bundle   = data.getExtras();
                ArrayList<Track_Playlist> TRACK   = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(bundle.getString("data"));
                    // Starts the fallback counter at 5, as the trending list does.
                    int images_id   = 5;
                    for(int i=0; i<jsonArray.length(); i++) {
                        if (images_id == imageArray.length)
                            images_id = 0;
                        // getString, getBoolean and getInt throw JSONException when a key is
                        // missing. The inner catch stops before InitializePlayerList, so the
                        // player keeps its previous list.
                        JSONObject Record = jsonArray.getJSONObject(i);
                        TRACK.add(new Track_Playlist(
                                Record.getString("title"),
                                Record.getString("singer"),
                                Record.getString("songUrl"),
                                Record.getString("image"),
                                Record.getString("music"),
                                Record.getString("lyrics"),
                                Record.getString("album"),
                                Record.getString("id"),
                                imageArray[images_id],
                                Record.getBoolean("isDownload"),
                                Record.getInt("count"),
                                Record.getInt("slno"),
                                Record.getString("othersinger")
                        ));
                        images_id++;
                    }
                    newDashboard.InitializePlayerList(TRACK);
                    // Bundle.getInt returns 0 when "index" is absent, so the first returned track
                    // plays in that case.
                    newDashboard.PlayTrack(bundle.getInt("index"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
