/*
 * Declares the server's GET endpoints for Retrofit: RestClient.getApiService() supplies an
 * implementation, and each method returns a Call that the caller runs with enqueue or execute and
 * whose body becomes the named data class. Most paths come from Config constants; parameters
 * become query strings, such as albumid=<id> for GetAlbumDetailSongs.
 */
package com.allator.lomasflow.rest;

import com.allator.lomasflow.Pojo.AdvertisingOwnData;
import com.allator.lomasflow.Pojo.DataAlbums;
import com.allator.lomasflow.Pojo.DataApps;
import com.allator.lomasflow.Pojo.DataArtist;
import com.allator.lomasflow.Pojo.DataArtists;
import com.allator.lomasflow.Pojo.DataArtistsSongs;
import com.allator.lomasflow.Pojo.DataGenres;
import com.allator.lomasflow.Pojo.DataPlaylist;
import com.allator.lomasflow.Pojo.DataSearch;
import com.allator.lomasflow.Pojo.DataSongs;
import com.allator.lomasflow.Pojo.NeedUpgrade;
import com.allator.lomasflow.extras.Config;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface API {

    @GET(Config.ALBUMS_DETAIL_URL)
    Call<DataSongs> GetAlbumDetailSongs(@Query("albumid") String albumId);

    @GET(Config.ARTIST_URL)
    Call<DataArtist> GetArtist(@Query("id") String id);

    @GET(Config.ALBUMS_URL)
    Call<DataAlbums> GetArtistDetailAlbums(@Query("artistid") String artistId);

    @GET(Config.ARTISTS_DETAIL_URL)
    Call<DataSongs> GetArtistDetailSongs(@Query("artistid") String artistId, @Query("top") int totalSongs);

    @GET(Config.TOP_ARTISTS_URL)
    Call<DataArtists> GetArtists();

    /**
     * The q parameter carries the search text; Retrofit URL-encodes query values.
     */
    @GET(Config.FULL_SEARCH)
    Call<DataSearch> GetFullSearch(@Query("q") String songSearchName);

    @GET(Config.GENRE_ARTISTS_SONGS_URL)
    Call<DataArtistsSongs> GetGenreDetailArtist(@Query("genreid") String genreId);

    @GET(Config.TOP_GENRES_URL)
    Call<DataGenres> GetGenres();

    /**
     * A path that starts with a slash is resolved by Retrofit from the root of the base URL's
     * host, dropping any path the base URL has.
     */
    @GET("/ad-list.json")
    Call<DataApps> GetMoreApps();

    @GET(Config.UPGRADE_URL)
    Call<NeedUpgrade> GetNeedUpgrade();

    @GET(Config.TOP_PLAYLISTS_URL)
    Call<DataPlaylist> GetPlaylistRecommended();

    @GET(Config.PLAYLIST_DETAIL_URL)
    Call<DataSongs> GetPlaylistDetail(@Query("playlistid") String playlistId);

    @GET(Config.SONG_DETAIL_URL)
    Call<DataSongs> GetSongDetail(@Query("id") String ID);

    @GET(Config.TOP_ARTISTS)
    Call<DataArtists> GetTopArtists(@Query("top") int top);

    /**
     * Takes no parameters; FragmentTopSongList enqueues this and stores the result as JSON in
     * preferences.
     */
    @GET(Config.TOP_SONGS_URL)
    Call<DataSongs> GetTopSongs();

    @GET("/wdg-ads-list.json")
    Call<AdvertisingOwnData> GetWDGAds();
}
