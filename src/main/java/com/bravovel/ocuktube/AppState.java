/*
 * Holds process-wide mutable state in static fields that the player screens read and write
 * directly, without locking. Values live only as long as the process and are shared by every
 * activity.
 */
package com.bravovel.ocuktube;

import java.util.ArrayList;

public class AppState {

    public static String currentVideoId = "";
    public static String currentVideoName = "";
    public static int playCount = 10;
    public static boolean unlocked;
    public static boolean inAppReview;
    public static boolean adsLoaded;
    public static boolean languageChosen;
    public static String lastError = "";
    public static String videoListJson = "";
    public static String baseUrl = "";
    public static int seriesCount;
    public static String parentEpisodesJson = "";
    public static int minuteCounter;
    public static int sessionMinutes;
    public static boolean timerRunning = false;

    public static String seriesListJson = "";
    public static String userToken = "";

    public static boolean passwordRequired = false;
    public static ArrayList<Integer> blockedSeries = new ArrayList<>();
    public static ArrayList<Integer> watchedVideoIds = new ArrayList<>();

    public static int hiddenCount;
    public static int lockedCount;


    //Filters
    public static int isdiniFilter = 0;
    public static int group0Filter = 0;
    public static int group1Filter = 0;
    public static int group2Filter = 0;
    public static int group3Filter = 0;
    public static int groupFiveFilter;
    /**
     * The lock screen's timer task marks time as finished when this reaches 0. Unlocking writes -1
     * here, so that check stops firing.
     */
    public static int remainingMinutes;
    public static boolean timeFinished;

}
