/*
 * Holds one track's metadata, filled by the thirteen-argument constructor and read through
 * getters; the class has no setters, and the empty constructor leaves strings null and numbers
 * zero or false.
 */
package com.solrarel.thagateshei.model;

public class Track_Playlist {
    String title;
    String singer;
    String othersinger;
    /**
     * Audio location; the search and album screens fill it from the Firestore "songUrl" field.
     */
    String path;
    String image;
    String music;
    String lyrics;
    /**
     * Filled from the Firestore "album" field by the search and album screens.
     */
    String film;
    String id;
    /**
     * Local image resource id picked from the callers' placeholder list, not a loaded image.
     */
    int bitmap;
    boolean IsDownloadable;
    int listenCount;
    int slno;
    public Track_Playlist(){

    }

    /**
     * Argument order differs from field order: othersinger comes last, after slno, and
     * isDownloadable precedes listenCount.
     */
    public Track_Playlist(String title, String singer, String path, String image, String music, String lyrics, String film, String id, int bitmap, boolean isDownloadable, int listenCount,int slno,String othersinger) {
        this.title = title;
        this.singer = singer;
        this.path = path;
        this.image = image;
        this.music = music;
        this.lyrics = lyrics;
        this.film = film;
        this.id = id;
        this.bitmap = bitmap;
        this.IsDownloadable=isDownloadable;
        this.listenCount=listenCount;
        this.slno=slno;
        this.othersinger=othersinger;
    }

    public String getTitle() {
        return title;
    }

    public String getSinger() {
        return singer;
    }

    public String getPath() {
        return path;
    }

    public String getImage() {
        return image;
    }

    public String getMusic() {
        return music;
    }


    public String getLyrics() {
        return lyrics;
    }

    public String getFilm() {
        return film;
    }

    public String getId() {
        return id;
    }

    public int getBitmap() {
        return bitmap;
    }

    public boolean isDownloadable() {
        return IsDownloadable;
    }

    public int getListenCount() {
        return listenCount;
    }

    public int getSlno() {
        return slno;
    }

    public String getOthersinger() {
        return othersinger;
    }
}
