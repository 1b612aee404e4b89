/*
 * Maps rows of the Songs table through ActiveAndroid: each row stores a song's text fields and a
 * reference to the Playlist it belongs to, and the getters return those fields unchanged.
 */
package com.allator.lomasflow.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Songs")
public class Song extends Model {

    /**
     * SongId is a stored column of its own, apart from the numeric row id that Model keeps for
     * each saved row.
     */
    @SuppressWarnings("unused")
    @Column(name = "SongId")
    public String songId;

    @SuppressWarnings("unused")
    @Column(name = "Artist")
    public String artist;

    @SuppressWarnings("unused")
    @Column(name = "Album")
    public String album;

    @SuppressWarnings("unused")
    @Column(name = "Url")
    public String url;

    @SuppressWarnings("unused")
    @Column(name = "Image1")
    public String image1;

    @SuppressWarnings("unused")
    @Column(name = "Song")
    public String song;

    @SuppressWarnings("unused")
    @Column(name = "Mp3")
    public String mp3;

    @SuppressWarnings("unused")
    @Column(name = "Duration")
    public String duration;

    /**
     * Stored as a foreign key to a Playlists row; with CASCADE, deleting that playlist also
     * deletes every song that points to it.
     */
    @SuppressWarnings("unused")
    @Column(name = "Playlist", onDelete = Column.ForeignKeyAction.CASCADE)
    public Playlist playlist;

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public String getDuration() {
        return duration;
    }


    public String getImage1() {
        return image1;
    }

    public String getMp3() {
        return mp3;
    }

    public String getSong() {
        return song;
    }

    public String getUrl() {
        return url;
    }

    public String getSongId() {
        return songId;
    }
}
