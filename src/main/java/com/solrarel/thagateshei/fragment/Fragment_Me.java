/*
 * Shows the signed-in user's name and picture from SessionManager and wires six buttons on the
 * profile screen. Two buttons open song-list activities for a result, three call methods on the
 * hosting New_Dashboard, and one opens an about screen. When a result-returning screen finishes
 * with request code 110, onActivityResult parses the JSON song list it returned and builds
 * Track_Playlist objects, each with a local image resource taken in turn from imageArray. It then
 * hands the list to the dashboard and starts playback at the returned index. The fragment must be
 * hosted by New_Dashboard, because onCreateView casts the activity to it.
 */
package com.solrarel.thagateshei.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.solrarel.thagateshei.R;
import com.solrarel.thagateshei.common.SessionManager;
import com.solrarel.thagateshei.model.Track_Playlist;
import com.solrarel.thagateshei.ui.New_About_us;
import com.solrarel.thagateshei.ui.New_Dashboard;
import com.solrarel.thagateshei.ui.New_Downloaded_song;
import com.solrarel.thagateshei.ui.New_Offline_song;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Me extends Fragment{
    View myView;
    SessionManager sessionManager;
    New_Dashboard newDashboard;
    /**
     * Local image resources handed out in turn to parsed songs; their order decides which song
     * gets which picture, because the loop index picks from this array directly.
     */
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
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView=inflater.inflate(R.layout.fragment_me,container,false);
        sessionManager=new SessionManager(getActivity());
        // The cast throws ClassCastException if the host activity is anything other than
        // New_Dashboard; the click handlers and onActivityResult all call through this reference.
        newDashboard=(New_Dashboard) getActivity();

        TextView personName=myView.findViewById(R.id.personName);
        personName.setText(sessionManager.getUsername());

        // "noimage" is the stored marker for a user without a picture; in that case the round view
        // keeps whatever its layout sets, otherwise Glide loads the stored image reference into
        // it.
        if(!sessionManager.getUserImage().equals("noimage")) {
            CircleImageView profile_image = myView.findViewById(R.id.profile_image);
            Glide.with(getActivity()).load(sessionManager.getUserImage()).into(profile_image);
        }

        myView.findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), New_Downloaded_song.class);
                    // Request code 110 is shared with the offline screen, so onActivityResult
                    // handles the results of both screens in one branch.
                    startActivityForResult(intent, 110);

            }
        });
        myView.findViewById(R.id.offline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), New_Offline_song.class);
                startActivityForResult(intent, 110);
            }
        });
        myView.findViewById(R.id.album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newDashboard.MoreAlbum();
            }
        });
        myView.findViewById(R.id.artist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newDashboard.MoreArtist();
            }
        });
        myView.findViewById(R.id.favorite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newDashboard.Favorite();
            }
        });
        myView.findViewById(R.id.about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),New_About_us.class);
                // Plain startActivity, because nothing is read back from the about screen.
                startActivity(intent);
            }
        });
        return myView;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so a screen closed without data makes data.getExtras() throw;
        // the outer catch prints it and nothing plays.
        if (requestCode == 110) {
            try {
                Bundle bundle = data.getExtras();
                ArrayList<Track_Playlist> list = new ArrayList<>();
                JSONArray jsonArray;
                try {
                    jsonArray = new JSONArray(bundle.getString("data"));
                    // k starts at 5 and resets to 0 on reaching 20, so song j gets
                    // imageArray[(j+5)%20]: j=0 gets im6, and j=15 wraps to im1.
                    for (int j = 0,k=5; j < jsonArray.length(); j++,k++) {
                        if(k==imageArray.length){
                            k=0;
                        }
                        JSONObject jsonObj = jsonArray.getJSONObject(j);
                        // Every key read here must be present; one missing key throws
                        // JSONException, which ends the loop and skips both dashboard calls. The
                        // last argument is an empty string here.
                        Track_Playlist song = new Track_Playlist(jsonObj.getString("title"), jsonObj.getString("singer"), jsonObj.getString("songUrl"), jsonObj.getString("image"), jsonObj.getString("music"), jsonObj.getString("lyrics"), jsonObj.getString("album"), jsonObj.getString("id"),imageArray[k],jsonObj.getBoolean("isDownload"),jsonObj.getInt("count"),jsonObj.getInt("slno"),"");
                        list.add(song);
                    }
                    // The list is handed over first, then PlayTrack receives the index sent back
                    // in the same bundle.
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

}
