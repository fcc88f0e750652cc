package com.solrarel.thagateshei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solrarel.thagateshei.R;

import java.util.ArrayList;

/**
 * Shows the parallel lists the fragments build: an image URL (or "NaN" for the placeholder at the
 * given position of the same im* array the fragments use), a title and an optional second line.
 * The lists are read live, so notifyDataSetChanged shows what the fragment added.
 */
public class ImageTitleAdapter extends RecyclerView.Adapter<ImageTitleAdapter.MyViewHolder> {

    int[] imageArray = {R.mipmap.im1, R.mipmap.im2, R.mipmap.im3, R.mipmap.im4, R.mipmap.im5,
            R.mipmap.im6, R.mipmap.im7, R.mipmap.im8, R.mipmap.im20, R.mipmap.im9, R.mipmap.im10,
            R.mipmap.im11, R.mipmap.im12, R.mipmap.im13, R.mipmap.im14, R.mipmap.im21, R.mipmap.im19,
            R.mipmap.im16, R.mipmap.im17, R.mipmap.im18};

    ArrayList<String> images, titles, subtitles;
    ArrayList<Integer> imgID;
    Context context;
    OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(MyViewHolder item, int position);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title, subtitle;

        public MyViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
        }

        public ImageView getImage() {
            return image;
        }
    }

    ImageTitleAdapter(ArrayList<String> images, ArrayList<String> titles, ArrayList<Integer> imgID,
                      ArrayList<String> subtitles, Context context, OnItemClickListener listener) {
        this.images = images;
        this.titles = titles;
        this.imgID = imgID;
        this.subtitles = subtitles;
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
        show(holder, "NaN".equals(images.get(position)) ? null : images.get(position),
                imageArray[imgID.get(position)], titles.get(position),
                subtitles == null ? "" : subtitles.get(position));
    }

    /** Shows the picture from url (the placeholder when url is null) and the two lines, and reports taps. */
    void show(MyViewHolder holder, String url, int placeholder, String title, String subtitle) {
        if (url == null) {
            holder.image.setImageResource(placeholder);
        } else {
            Glide.with(context).load(url).into(holder.image);
        }
        holder.title.setText(title);
        holder.subtitle.setText(subtitle);
        holder.itemView.setOnClickListener(view -> listener.onItemClick(holder, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }
}
