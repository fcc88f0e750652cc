package com.solrarel.thagateshei.adapter;

import android.content.Context;

import java.util.ArrayList;

/** Latest tracks: the title with the singer line under it. */
public class LatestAdapter extends ImageTitleAdapter {

    public LatestAdapter(ArrayList<String> images, ArrayList<String> title, ArrayList<Integer> imgID,
                         ArrayList<String> singer, Context context, OnItemClickListener listener) {
        super(images, title, imgID, singer, context, listener);
    }
}
