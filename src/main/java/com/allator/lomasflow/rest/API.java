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

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit endpoints. Each path starts with "/", so it resolves from the root of the base URL host
 * and drops any path part of the base URL.
 */
public interface API {

    @GET("/album-songs.json")
    Call<DataSongs> GetAlbumDetailSongs(@Query("albumid") String albumId);

    @GET("/artist.json")
    Call<DataArtist> GetArtist(@Query("id") String id);

    @GET("/albums.json")
    Call<DataAlbums> GetArtistDetailAlbums(@Query("artistid") String artistId);

    /**
     * The int is sent as its decimal text in the "top" query parameter.
     */
    @GET("/artist-songs.json")
    Call<DataSongs> GetArtistDetailSongs(@Query("artistid") String artistId, @Query("top") int totalSongs);

    @GET("/artists.json")
    Call<DataArtists> GetArtists();

    /**
     * Retrofit URL-encodes query values, so search text may contain spaces and symbols.
     */
    @GET("/full-search.json")
    Call<DataSearch> GetFullSearch(@Query("q") String songSearchName);

    @GET("/genre-artists-songs.json")
    Call<DataArtistsSongs> GetGenreDetailArtist(@Query("genreid") String genreId);

    @GET("/genres.json")
    Call<DataGenres> GetGenres();

    @GET("/ad-list.json")
    Call<DataApps> GetMoreApps();

    /**
     * Unlike the other endpoints, this path ends in ".admin" rather than ".json".
     */
    @GET("/upgrade.admin")
    Call<NeedUpgrade> GetNeedUpgrade();

    @GET("/playlist.json")
    Call<DataPlaylist> GetPlaylistRecommended();

    @GET("/playlist-songs.json")
    Call<DataSongs> GetPlaylistDetail(@Query("playlistid") String playlistId);

    @GET("/song-detail.json")
    Call<DataSongs> GetSongDetail(@Query("id") String ID);

    @GET("/artists-top.json")
    Call<DataArtists> GetTopArtists(@Query("top") int top);

    @GET("/top.json")
    Call<DataSongs> GetTopSongs();

    @GET("/wdg-ads-list.json")
    Call<AdvertisingOwnData> GetWDGAds();
}
