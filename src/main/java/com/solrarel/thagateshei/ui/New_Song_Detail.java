package com.solrarel.thagateshei.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.solrarel.thagateshei.R;

/**
 * Details of the playing song, opened from the album picture. The ImageView's transitionName
 * "image" is the shared element New_Dashboard.AlbumDetail animates.
 */
public class New_Song_Detail extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_song_detail);
        Bundle bundle = getIntent().getExtras();

        ImageView imageView = findViewById(R.id.image);
        String image = bundle.getString("image");
        // An empty image (downloaded and offline songs) shows the track's placeholder resource.
        if (image == null || image.equals("")) {
            imageView.setImageResource(bundle.getInt("imageOffline"));
        } else {
            Glide.with(this).load(image).into(imageView);
        }

        ((TextView) findViewById(R.id.name)).setText(bundle.getString("Name"));
        ((TextView) findViewById(R.id.singer)).setText("Singer: " + bundle.getString("Singer"));
        ((TextView) findViewById(R.id.music)).setText("Music: " + bundle.getString("Music"));
        ((TextView) findViewById(R.id.lyric)).setText("Lyric: " + bundle.getString("Lyric"));
        ((TextView) findViewById(R.id.film)).setText("Film: " + bundle.getString("Film"));
        ((TextView) findViewById(R.id.count)).setText("Listens: " + bundle.getString("count"));
    }
}
