/*
 * Seeds the test Firestore from stubs/sample-data.json, then makes Robolectric's MediaPlayer
 * report a fixed song length. In the JSON, each top-level key is a collection path and maps
 * document ids to field objects. load walks that structure: collection turns each path into a
 * nested CollectionReference, and fields copies each document's JSON into a map for set. Call load
 * before any activity reads the data.
 */
package com.solrarel.thagateshei;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.solrarel.thagateshei.common.Constants;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part: puts stubs/sample-data.json into the Firestore stand-in through its own API
 * ("TODAY" in a path is today's date key), and tells Robolectric's MediaPlayer how long each song
 * is, as a device's decoder would.
 */
public class SampleData {

    /**
     * The duration, in ms, that every MediaPlayer reports: 180,000 ms is three minutes.
     */
    public static final int SONG_MS = 180_000;

    public static void load() throws Exception {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        db.clearPersistence();
        JSONObject all = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/sample-data.json")), StandardCharsets.UTF_8));
        for (Iterator<String> paths = all.keys(); paths.hasNext(); ) {
            String path = paths.next();
            JSONObject docs = all.getJSONObject(path);
            for (Iterator<String> ids = docs.keys(); ids.hasNext(); ) {
                String id = ids.next();
                collection(db, path).document(id).set(fields(docs.getJSONObject(id)));
            }
        }
        // Every data source gets SONG_MS, whatever its URL.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(SONG_MS, 10));
    }

    public static CollectionReference collection(FirebaseFirestore db, String path) {
        // Odd-length paths nest: "a/b/c" becomes a, then document b, then collection c. An
        // even-length path loses its last segment: "a/b" returns collection a.
        String[] parts = path.replace("TODAY", Constants.getToday()).split("/");
        CollectionReference collection = db.collection(parts[0]);
        for (int i = 1; i + 1 < parts.length; i += 2) {
            collection = collection.document(parts[i]).collection(parts[i + 1]);
        }
        return collection;
    }

    static Map<String, Object> fields(JSONObject json) throws Exception {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Values go in as org.json returns them, so nested objects and arrays stay JSONObject
            // and JSONArray rather than maps or lists.
            map.put(key, json.get(key));
        }
        return map;
    }
}
