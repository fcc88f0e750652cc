package com.solrarel.thagateshei.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.solrarel.thagateshei.R;
import com.solrarel.thagateshei.common.DBTrack;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Songs downloaded by New_Dashboard.DownloadFile (DBTrack rows). A tap returns the whole list as
 * "data" plus "index" with result 110 for Fragment_Me; a long press deletes the song and its file.
 */
public class New_Downloaded_song extends AppCompatActivity {

    DBTrack dbTrack;
    ListView listView;
    ArrayList<String> ids = new ArrayList<>();
    JSONArray jsonArray = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.song_list);
        dbTrack = new DBTrack(this);
        listView = findViewById(R.id.list);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                returnSongs(New_Downloaded_song.this, jsonArray, position);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                dbTrack.deleteTrack(ids.get(position), getPath(ids.get(position)));
                Toast.makeText(getApplicationContext(), "Deleted", Toast.LENGTH_SHORT).show();
                LoadSongs();
                return true;
            }
        });
        LoadSongs();
    }

    /**
     * The file New_Dashboard.DownloadFile wrote for this song id.
     */
    String getPath(String id) {
        return getExternalFilesDir(null) + "/.Downloads/" + id;
    }

    /**
     * Fills the rows, ids and jsonArray in the same loop, so row n is element n of "data".
     */
    void LoadSongs() {
        ArrayList<String> songs = new ArrayList<>();
        ids = new ArrayList<>();
        jsonArray = new JSONArray();
        Cursor cursor = dbTrack.getAllData();
        try {
            while (cursor.moveToNext()) {
                String id = text(cursor, DBTrack.ID);
                String title = text(cursor, DBTrack.SONGS);
                String singer = text(cursor, DBTrack.SINGER);
                jsonArray.put(song(title, singer, getPath(id), text(cursor, DBTrack.MUSIC),
                        text(cursor, DBTrack.LYRIC), text(cursor, DBTrack.ALBUM)));
                ids.add(id);
                songs.add(title + " - " + singer);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, songs));
    }

    /**
     * Returns the listed songs as "data" and the tapped row as "index" to Fragment_Me (result 110).
     */
    static void returnSongs(Activity activity, JSONArray songs, int index) {
        activity.setResult(110, new Intent().putExtra("data", songs.toString()).putExtra("index", index));
        activity.finish();
    }

    /**
     * One local song (a downloaded or offline file) with the keys Fragment_Me reads. An empty image
     * makes the dashboard show the placeholder picture; an empty id makes playing it write nothing
     * to Firestore.
     */
    static JSONObject song(String title, String singer, String songUrl, String music, String lyrics,
                           String album) throws JSONException {
        return new JSONObject().put("title", title).put("singer", singer).put("songUrl", songUrl)
                .put("image", "").put("music", music).put("lyrics", lyrics).put("album", album)
                .put("id", "").put("isDownload", false).put("count", 0).put("slno", 0);
    }

    /**
     * A null column becomes "", because a null JSON value would drop the key Fragment_Me reads.
     */
    static String text(Cursor cursor, String column) {
        String value = cursor.getString(cursor.getColumnIndex(column));
        return value == null ? "" : value;
    }
}
