/*
 * Artist rows drawn by ImageTitleAdapter: each position shows its image URL or placeholder and its
 * title, with an empty second line.
 */
package com.solrarel.thagateshei.adapter;

import android.content.Context;

import java.util.ArrayList;

public class ArtistAdapter extends ImageTitleAdapter {

    public ArtistAdapter(ArrayList<String> images, ArrayList<String> title, ArrayList<Integer> imgID,
              Context context, OnItemClickListener listener) {
        super(images, title, imgID, null, context, listener);
    }
}
