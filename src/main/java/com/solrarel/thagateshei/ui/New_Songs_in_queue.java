/*
 * Shows the queue passed in the "data" JSON string as "title - singer" rows. A tap finishes with
 * RESULT_OK and the tapped position as "index".
 */
package com.solrarel.thagateshei.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.solrarel.thagateshei.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The playing queue. Rows keep the order of the "data" JSON, so row i is player window i; a tap
 * returns "index" = i to New_Dashboard (request 101).
 */
public class New_Songs_in_queue extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.song_list);

        ArrayList<String> songs = new ArrayList<>();
        try {
            // Malformed "data" throws JSONException, which is caught below; any rows built before
            // the fault stay listed.
            JSONArray jsonArray = new JSONArray(getIntent().getStringExtra("data"));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                // optString returns "" for an absent key, so a song without a singer shows as
                // "Title - ".
                songs.add(jsonObj.optString("title") + " - " + jsonObj.optString("singer"));
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }

        ListView listView = findViewById(R.id.list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, songs));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The position equals the JSON index because the rows were added in array order.
                intent.putExtra("index", position);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
