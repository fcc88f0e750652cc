/*
 * Wraps one private SharedPreferences file that keeps login details, ad and share flags, the last
 * search text, and the player's repeat and shuffle modes. One Editor is taken in the constructor
 * and reused by every setter, and each setter commits synchronously before it returns. Getters
 * read through the SharedPreferences object and fall back to fixed defaults when a key was never
 * written. setRepeat and setShuffle read the current mode, store the next one and return a label
 * for display.
 */
package com.solrarel.thagateshei.common;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {

    SharedPreferences pref;
    public static final String SHOW_ADS = "showads";
    public static final String IS_SHARED= "is_shared";
    public static final String GMAIL= "user_gmail";
    public static final String TOKEN= "token";
    public static final String USERNAME= "user_name";
    public static final String USER_IMAGE= "user_image";
    public static final String LASTSEARCH= "last_search";
    public static final String FIRST_PLAY= "firstplay";
    public static final String REPEAT = "repeat";
    public static final String SHUFFLE = "shuffle";

    SharedPreferences.Editor editor;
    Context CONTEXT;
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    private static final String PREF_NAME = "thagateshei";
    private static final String IS_LOGIN = "IsLoggedIn";

    public void setLastsearch(String token) {
        editor.putString(LASTSEARCH, token);
        editor.commit();
    }

    public void DisableAds() {
        editor.putBoolean(SHOW_ADS, false);
        editor.commit();
    }

    public void ShowAds() {
        editor.putBoolean(SHOW_ADS, true);
        editor.commit();
    }

    public void setIsShared(boolean shared) {
        editor.putBoolean(IS_SHARED, shared);
        editor.commit();
    }

    /**
     * Every instance opens the same named file, so separate SessionManager objects see each
     * other's committed values.
     */
    public SessionManager(Context context) {
        this.CONTEXT = context;
        pref = CONTEXT.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();

    }

    /**
     * Storing IS_LOGIN as true here is the only thing that makes isLoggedIn return true.
     */
    public void createSession(String token, String username, String gmail, String images) {

        editor.putString(TOKEN, token);
        editor.putString(USER_IMAGE, images);
        editor.putString(USERNAME, username);
        editor.putString(GMAIL, gmail);
        editor.putString(USER_IMAGE, images);
        editor.putBoolean(IS_LOGIN, true);
        editor.commit();
    }

    /**
     * Removes every key in the file, not only login data. Afterwards repeat, shuffle, ads, share,
     * first-play and last-search all fall back to their getter defaults: for example, DisplayAds
     * and isFirstPlay both return true again.
     */
    public void ClearSession(){
        // Clearing all data from Shared Preferences
        editor.clear();
        editor.commit();

    }

    /**
     * Cycles the stored mode from 0 to 2 to 1 and back to 0. From 0, or an unset key, it stores 2
     * and returns Repeat ON. From 2 it stores 1 and returns Single Repeat ON. From 1 it stores 0
     * and returns Repeat OFF. Any other stored value is left unchanged and gives an empty label.
     */
    public String setRepeat(){
        String Text;
        if(getRepeat() == 0){
            editor.putInt(REPEAT, 2);
            editor.commit();
            Text = "Repeat ON";
        }else if(getRepeat() == 1){
            editor.putInt(REPEAT, 0);
            editor.commit();
            Text = "Repeat OFF";
        }else if(getRepeat() == 2){
            editor.putInt(REPEAT, 1);
            editor.commit();
            Text = "Single Repeat ON";
        }else {
            Text = "";
        }
        return Text;
    }

    /**
     * Flips the stored flag. An unset key counts as off, so the first call turns shuffle on and
     * returns Shuffle On.
     */
    public String setShuffle(){
        String Text;
        if(getShuffle()){
            editor.putBoolean(SHUFFLE, false);
            editor.commit();
            Text = "Shuffle Off";
        }else {
            editor.putBoolean(SHUFFLE, true);
            editor.commit();
            Text = "Shuffle On";
        }
        return Text;
    }

    /**
     * Once this is stored as false, isFirstPlay keeps returning false until ClearSession wipes the
     * key.
     */
    public void Update_Play() {

        editor.putBoolean(FIRST_PLAY, false);
        editor.commit();

    }

    public boolean Is_Shared(){
        boolean is_shared;

        if(pref.getBoolean(IS_SHARED, false)){
            is_shared = true;
        }else{
            is_shared = false;
        }
        return is_shared;
    }

    /**
     * Ads show by default, so only an explicit DisableAds call, with nothing clearing it
     * afterwards, makes this return false.
     */
    public boolean DisplayAds(){
        boolean showAds;

        if(pref.getBoolean(SHOW_ADS, true)){
            showAds = true;
        }else{
            showAds = false;
        }
        return showAds;
    }

    public boolean getShuffle(){
        boolean shuffle;

        if(pref.getBoolean(SHUFFLE, false)){
            shuffle = true;
        }else{
            shuffle = false;
        }
        return shuffle;
    }

    /**
     * Returns 0 when the key is unset, which setRepeat treats as the off state.
     */
    public int getRepeat(){
        return pref.getInt(REPEAT, 0);
    }

    public boolean isLoggedIn(){

        boolean isLog;

        if(pref.getBoolean(IS_LOGIN, false)){
            isLog = true;
        }else{
            isLog = false;
        }
        return isLog;
    }

    public boolean isFirstPlay(){

        boolean firstPlay;

        if(pref.getBoolean(FIRST_PLAY, true)){
            firstPlay = true;
        }else{
            firstPlay = false;
        }
        return firstPlay;
    }

    /**
     * Each string getter returns fixed sentinel text such as notoken when the key was never
     * written or has been cleared. Callers detect a missing value by comparing against these
     * sentinels.
     */
    public String getToken() {
        return pref.getString(TOKEN, "notoken");
    }

    public String getUsername() {
        return pref.getString(USERNAME, "noname");
    }

    public String getUserImage() {
        return pref.getString(USER_IMAGE, "noimage");
    }

    public String getGmail() {
        return pref.getString(GMAIL, "nogmail");
    }

    public String getLastsearch() {
        return pref.getString(LASTSEARCH, "nodata");
    }

}
