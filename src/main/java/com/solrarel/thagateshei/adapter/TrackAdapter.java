package com.solrarel.thagateshei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solrarel.thagateshei.R;
import com.solrarel.thagateshei.model.Track_Playlist;

import java.util.ArrayList;

/**
 * Shows a Track_Playlist list: the picture (the track's placeholder when the image is "NaN" or
 * empty), the title and the singer followed by othersinger.
 */
public class TrackAdapter extends RecyclerView.Adapter<TrackAdapter.MyViewHolder> {

    ArrayList<Track_Playlist> tracks;
    Context context;
    OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(MyViewHolder item, int position);
    }

    public static class MyViewHolder extends ImageTitleAdapter.MyViewHolder {
        public MyViewHolder(View itemView) {
            super(itemView);
        }
    }

    public TrackAdapter(ArrayList<Track_Playlist> tracks, Context context, OnItemClickListener listener) {
        this.tracks = tracks;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.image_title_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Track_Playlist track = tracks.get(position);
        if (track.getImage().equals("NaN") || track.getImage().equals("")) {
            holder.image.setImageResource(track.getBitmap());
        } else {
            Glide.with(context).load(track.getImage()).into(holder.image);
        }
        holder.title.setText(track.getTitle());
        holder.subtitle.setText(track.getSinger() + track.getOthersinger());
        holder.itemView.setOnClickListener(view -> listener.onItemClick(holder, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return tracks.size();
    }
}
