/*
 * Lists music files from the device's external MediaStore, sorted by title, once
 * READ_EXTERNAL_STORAGE is granted. onCreate sets the tap listener first, then either loads at
 * once or asks for the permission. onRequestPermissionsResult loads only when request 103 comes
 * back granted. LoadSongs builds each row and its song JSON through New_Downloaded_song.text and
 * song. A tap hands jsonArray and the row position to New_Downloaded_song.returnSongs.
 */
package com.solrarel.thagateshei.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.solrarel.thagateshei.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Audio on the device (MediaStore). A tap returns the whole list as "data" plus "index" with
 * result 110 for Fragment_Me; each song has id "" and image "", so nothing goes to Firestore.
 */
public class New_Offline_song extends AppCompatActivity {

    ListView listView;
    /**
     * LoadSongs replaces this array on each call. Until the permission is granted no adapter is
     * set, so there is no row to tap.
     */
    JSONArray jsonArray = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.song_list);
        listView = findViewById(R.id.list);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                New_Downloaded_song.returnSongs(New_Offline_song.this, jsonArray, position);
            }
        });

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // While the user answers, the list stays empty; a denial leaves it empty for this
            // visit.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 103);
        } else {
            LoadSongs();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is interrupted, so its length is checked
        // before element 0 is read.
        if (requestCode == 103 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            LoadSongs();
        }
    }

    /**
     * Fills the rows and jsonArray in the same loop, so row n is element n of "data".
     */
    void LoadSongs() {
        ArrayList<String> songs = new ArrayList<>();
        jsonArray = new JSONArray();
        String[] columns = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.DATA
        };
        // Only rows with IS_MUSIC non-zero are returned, ordered by TITLE. A null cursor skips the
        // loop and leaves an empty list.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String title = New_Downloaded_song.text(cursor, MediaStore.Audio.Media.TITLE);
                    String singer = New_Downloaded_song.text(cursor, MediaStore.Audio.Media.ARTIST);
                    // The DATA column, the file path, becomes songUrl. MediaStore supplies no
                    // music or lyrics here, so both are empty strings.
                    jsonArray.put(New_Downloaded_song.song(title, singer,
                            New_Downloaded_song.text(cursor, MediaStore.Audio.Media.DATA), "", "",
                            New_Downloaded_song.text(cursor, MediaStore.Audio.Media.ALBUM)));
                    songs.add(title + " - " + singer);
                }
            } catch (JSONException e) {
                // If song() throws, neither jsonArray.put nor songs.add runs for that row and the
                // loop stops, so row n and JSON element n still match.
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, songs));
    }
}
