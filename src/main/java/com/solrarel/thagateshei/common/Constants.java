/*
 * Holds shared name and key strings as static fields, plus helpers that return today's date, or
 * the date one to seven days ahead, as text in day-abbreviated month-four-digit year form. Each
 * date helper builds a new Calendar and SimpleDateFormat on every call, so callers share no
 * formatter state.
 */
package com.solrarel.thagateshei.common;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Constants {

    /**
     * All of these fields are public static and not final, so an assignment anywhere in the
     * program changes the value that every later reader sees.
     */
    public static String ThatgatEshei = "ThagatEsheiAudio";
    public static String ThatgatEsheiUser = "ThagatEsheiUser";
    public static String Favorite = "Favorite";
    public static String Album = "ThagatEshei_Album";
    public static String DailyData = "ThagatEshei_DailyData";
    public static String Singers = "ThagatEshei_Singers";
    public static String SlideImage = "ThagatEshei_Slide_Image";
    public static String UserData = "ThagatEshei_UserData";
    public static String UpdateVersion = "ThagatEshei_Update";
    public static String Recent = "Recent";
    public static String Top_Album = "Top_Album";
    public static String Top_Listen = "Top_Listen";
    public static String ID = "id";
    public static String Name = "name";
    public static String Type = "type";
    public static String Count = "count";

    /**
     * Formats the current device time. The month abbreviation comes from the default locale, so
     * that part of the text varies between locales while the day and year digits do not.
     */
    public static String getToday () {

        Date today = Calendar.getInstance().getTime();
        DateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
        return formatter.format(today);

    }

    /**
     * Calendar.add carries into the month and the year, so adding one day to the last day of
     * December gives day 01 of January with the year one higher.
     */
    public static String get_1_plus_day () {

        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        DateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
        return formatter.format(c.getTime());

    }

    public static String get_2_plus_day () {

        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 2);
        DateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
        return formatter.format(c.getTime());

    }

    /**
     * The plus-day helpers differ only in the offset given to add. For example, with offset 3 the
     * 30th of a 30-day month becomes day 03 of the next month.
     */
    public static String get_3_plus_day () {

        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 3);
        DateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
        return formatter.format(c.getTime());

    }

    public static String get_4_plus_day () {

        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 4);
        DateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
        return formatter.format(c.getTime());

    }

    public static String get_5_plus_day () {

        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 5);
        DateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
        return formatter.format(c.getTime());

    }

    public static String get_6_plus_day () {

        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 6);
        DateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
        return formatter.format(c.getTime());

    }

    public static String get_7_plus_day () {

        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 7);
        DateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
        return formatter.format(c.getTime());

    }

    /**
     * Like the fields above, this is reassignable, so readers get whatever value was last stored.
     */
    public static String CHANNEL_ID = "thagat_eshei_audio_channel_id";

}
