/*
 * Holds the app's shared constants and its mutable process-wide state: storage keys, broadcast
 * action names built on the package prefix, API endpoint paths, cache and ad timing values, and
 * the player's current queue and index. The static fields are read and written directly from
 * elsewhere, so every class in the process sees the same values. getPreference lazily creates a
 * single TinyDB from the application context. getCurrentData and getCurrentPosition fall back to
 * that TinyDB, restoring the queue and index saved under PLAYER_CURRENT_DATA and
 * PLAYER_CURRENT_POSITION when memory holds none.
 */
package com.allator.lomasflow.extras;

import android.content.Context;
import android.content.Intent;

import com.allator.lomasflow.MainApplication;
import com.allator.lomasflow.model.Artist;
import com.allator.lomasflow.Pojo.Song;

import java.util.ArrayList;

public class Config {

    public final static String BASENAME = "lomasflow";
    public final static String SERVER = "musicstream.example";
    /**
     * The trailing dot lets suffixes be appended directly. For example, "notification.CLOSE" gives
     * "com.allator.lomasflow.notification.CLOSE".
     */
    public final static String BASE_PACKAGE_NAME = "com.allator." + BASENAME + ".";
    /**
     * Equal to BASE_PACKAGE_NAME, so it keeps the same trailing dot.
     */
    public static final String PLAYER_BASE_SERVICE = BASE_PACKAGE_NAME;

    // KEY SAVE
    public final static String MYPLAYLIST = "MY_PLAYLIST";
    public final static String MYPLAYLIST_SONG = "MY_PLAYLIST_SONG";
    public final static String ARTIST_FAVORITE = "ARTIST_FAVORITE";
    public final static String ARTIST_ALBUMS_LIST = "ARTIST_ALBUMS_LIST";
    public final static String ARTIST_SONG_LIST = "ARTIST_SONG_LIST";
    public final static String TOP_SONG_LIST = "TOP_SONG_LIST";
    public final static String PLAYER_LIST = "player_list";
    public final static String INDEX_ADS_LIST = "INDEX_ADS_LIST ";
    public final static String MORE_APP_LIST = "MORE_APP_LIST";
    public final static String LIST_OTHERS_1 = "LIST_OTHERS_1";
    public final static String ALBUM = "ALBUM";
    public final static String ARTIST = "ARTIST";
    public final static String GENRE = "GENRE";
    public final static String GENRE_LIST = "GENRE_LIST";
    public final static String OTHER = "OTHER";
    public final static String PLAYLIST = "PLAYLIST";
    public final static String HOME = "HOME";
    public final static String SEARCH = "SEARCH";
    public final static String RECOMMENDED = "RECOMMENDED";
    public final static String INTERVAL_ADS_OWN = "ITV_ADS_OWN";
    public final static String INTERVAL_ADS_OWN_WHEN_EXIT = "ITV_ADS_OWN_EXIT";
    /**
     * Mutable shared state with no initial value, so it reads null until some caller assigns it.
     */
    public static String CURRENT_FRAGMENT;
    public static Artist CURRENT_ARTIST;


    // INTENTS
    public static final String NOTIFICATION_CLOSE = BASE_PACKAGE_NAME + "notification.CLOSE";
    public static final String NOTIFICATION_NEXT = BASE_PACKAGE_NAME + "notification.NEXT";
    public static final String NOTIFICATION_PAUSE = BASE_PACKAGE_NAME + "notification.PAUSE";
    public static final String NOTIFICATION_PLAY = BASE_PACKAGE_NAME + "notification.PLAY";
    public static final String PLAYER_SERVICE_REFRESH_REPRO = BASE_PACKAGE_NAME + "action.UPDATE_REPRO";
    public static final String PLAYER_SERVICE_REFRESH_PLAY_PAUSE = BASE_PACKAGE_NAME + "action.UPDATE_PLAY_PAUSE";
    public static final String NOTIFICATION_PREVIOUS = BASE_PACKAGE_NAME + "notification.PREVIOUS";
    public static final String PLAYER_SERVICE_UPDATE = BASE_PACKAGE_NAME + "UPDATE_PLAYER";
    /**
     * Unlike the action names around it, the player_* strings carry no package prefix.
     * PLAYER_CURRENT_POSITION and PLAYER_CURRENT_DATA are used as TinyDB keys by the getters
     * below.
     */
    public static final String PLAYER_CURRENT_MILLISECONDS = "player_current_time";
    public static final String PLAYER_SERVICE_FINISH = BASE_PACKAGE_NAME + "END_PLAYER";
    public static final String PLAYER_CURRENT_POSITION = "player_current_position";
    public static final String PLAYER_CURRENT_INDEX = "player_current_index";
    public static final String PLAYER_CURRENT_DATA = "player_current_data";
    public static final String PLAYER_START_AT_SECONDS = "player_start_at_seconds";


    // PARAMS
    public final static String CDN_DOMAIN = "http://cdn." + SERVER + "/artists/";
    public final static String DOMAIN = "http://www." + SERVER;
    /**
     * replace swaps every "www" in DOMAIN for "api". SERVER contains no "www", so only the host's
     * first label changes, and a trailing slash is appended.
     */
    public final static String BASE_URL = DOMAIN.replace("www", "api") + "/";
    /**
     * These are paths relative to the API host, and each one starts with a slash.
     */
    public final static String FULL_SEARCH = "/full-search.json";
    public final static String TOP_GENRES_URL = "/genres.json";
    public final static String TOP_ARTISTS_URL = "/artists.json";
    public final static String TOP_ARTISTS = "/artists-top.json";
    public final static String TOP_PLAYLISTS_URL = "/playlist.json";
    public final static String TOP_SONGS_URL = "/top.json";
    public final static String GENRE_ARTISTS_SONGS_URL = "/genre-artists-songs.json";
    public final static String SONG_DETAIL_URL = "/song-detail.json";
    public final static String PLAYLIST_DETAIL_URL = "/playlist-songs.json";
    public final static String ALBUMS_URL = "/albums.json";
    public final static String ALBUMS_DETAIL_URL = "/album-songs.json";
    public final static String ARTIST_URL = "/artist.json";
    public final static String ARTISTS_DETAIL_URL = "/artist-songs.json";
    /**
     * The cache keys start with SERVER, so changing the server name also changes every one of
     * these keys.
     */
    public final static String CacheName = SERVER + "_CacheMN";
    public final static String CacheExpireInterstitial = SERVER + "_CacheExpire";
    /**
     * Appending "_List" to the interstitial expiry key gives a separate key that shares its
     * prefix.
     */
    public final static String CacheExpireList = CacheExpireInterstitial + "_List";
    public final static int intervalAdOwnMin = 240;// 4 horas
    public final static int intervalAdOwnMinWhenExit = 240;
    public final static int MinWidthDevice = 480;
    public final static int cacheDurationInterstitial = 13;
    public final static int cacheMinDurationList = 360;// 15 dias
    /**
     * Not final: NotificationHandler.create sets it back to 2 each time the notification is
     * created.
     */
    public static int imageToLoad = 2;
    /**
     * Unlike the endpoint paths above, this is built from BASE_URL and so holds a full address on
     * the API host.
     */
    public final static String CACHE_VERSION = BASE_URL + "vcache.admin";
    public final static String UPGRADE_URL = "/upgrade.admin";

    public static int deviceWidth;
    public static int deviceHeight;
    public static int deviceDensityDpi;
    public static Intent serviceIntent;
    /**
     * Starts empty, so the first getCurrentData call reloads the queue from TinyDB.
     */
    public static ArrayList<Song> mCurrentData = new ArrayList<Song>();
    /**
     * -1 means the index has not been loaded; any negative value makes getCurrentPosition read the
     * saved index.
     */
    public static int mCurrentPosition = -1;
    public static String mCurrentId = "";
    public static boolean ShowInterstitial = false;
    public static boolean GetExpireList = false;
    /**
     * Used as the boolean extra key on the intent that the notification uses to open ActivityMain.
     */
    public static String SHOWBIGPLAYER = "showbigplayer";
    /**
     * Stays null until the first getPreference call creates it.
     */
    private static TinyDB mPreference;
    public final static int timeToLoadInterstitial = 2000;// ms
    /**
     * Embeds CACHE_VERSION, so this key changes whenever SERVER or BASE_URL changes.
     */
    public final static String ADVERTISING_LIST_OWN = SERVER + ".ADVERTISING_LIST_OWN."
            + Config.CACHE_VERSION;
    public static boolean playerServiceStarted = false;
    public static boolean playerShufleActive = false;
    public static String CURRENT_DURATION = "currentDuration";
    public static String CURRENT_BUFFERING = "currentBuffering";
    public static String CURRENT_TOTAL_DURATION = "currentTotalDuration";
    public static boolean availableOwnAds = true;


    /**
     * Creates the TinyDB on the first call from MainApplication's context, so that context must
     * already exist by then; every later call returns the same instance.
     */
    public static TinyDB getPreference() {
        if (mPreference == null) {
            Context ct = MainApplication.getAppContext();
            mPreference = new TinyDB(ct);
        }
        return mPreference;
    }

    /**
     * Reloads from TinyDB whenever the in-memory list is null or empty, and replaces the field
     * with whatever TinyDB returns. If the saved list is also empty, every later call reloads
     * again.
     */
    public static ArrayList<Song> getCurrentData() {
        if (mCurrentData == null || mCurrentData.size() <= 0) {
            mCurrentData = getPreference().getListObject(PLAYER_CURRENT_DATA, Song.class);
        }
        return mCurrentData;
    }


    /**
     * A negative field triggers a read of the saved index, defaulting to 0; the result is then
     * clamped to 0 when out of range. Example: saved index 7 with 5 songs gives 7 >= 5, so 0 is
     * returned. With an empty queue it also returns 0, which is not a valid index, so callers must
     * have a non-empty queue before calling get() with it.
     */
    public static int getCurrentPosition() {
        if (mCurrentPosition < 0) {
            mCurrentPosition = getPreference().getInt(Config.PLAYER_CURRENT_POSITION, 0);
        }
        if (mCurrentPosition >= getCurrentData().size()) {
            mCurrentPosition = 0;
        }
        return mCurrentPosition;
    }

}
