package com.solrarel.thagateshei.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.solrarel.thagateshei.model.Track_Playlist;

import java.util.ArrayList;

/**
 * Shows a Track_Playlist list, read live: the picture (the track's placeholder when the image is
 * "NaN" or empty), the title and the singer followed by othersinger.
 */
public class TrackAdapter extends ImageTitleAdapter {

    ArrayList<Track_Playlist> tracks;

    public TrackAdapter(ArrayList<Track_Playlist> tracks, Context context, OnItemClickListener listener) {
        super(null, null, null, null, context, listener);
        this.tracks = tracks;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Track_Playlist track = tracks.get(position);
        boolean placeholder = track.getImage().equals("NaN") || track.getImage().equals("");
        show(holder, placeholder ? null : track.getImage(), track.getBitmap(), track.getTitle(),
                track.getSinger() + track.getOthersinger());
    }

    @Override
    public int getItemCount() {
        return tracks.size();
    }
}
