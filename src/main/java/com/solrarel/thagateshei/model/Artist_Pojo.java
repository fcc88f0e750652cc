/*
 * Holds one artist entry as four strings and an int resource id, set only through the
 * five-argument constructor and read through getters. The empty constructor leaves the strings
 * null and bitmap zero.
 */
package com.solrarel.thagateshei.model;

public class Artist_Pojo {
    String name;
    String image;
    String count;
    String id;
    int bitmap;

    public Artist_Pojo() {
    }

    public Artist_Pojo(String name, String image, String count, String id, int bitmap) {
        this.name = name;
        this.image = image;
        this.count = count;
        this.id = id;
        this.bitmap = bitmap;
    }


    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getCount() {
        return count;
    }

    public String getId() {
        return id;
    }

    public int getBitmap() {
        return bitmap;
    }
}
