/*
 * Plain Gson target with read-only getters; absent JSON keys leave their fields null.
 */
package com.allator.lomasflow.Pojo;

/**
 * One song as the server sends it (Gson). id is a String: an empty id means no image of its own.
 */
public class Song {

    private String id;
    private String song;
    private String artist;
    private String album;
    private String image;
    /**
     * The URL that PlayerService hands to MediaPlayer.setDataSource.
     */
    private String mp3;

    public String getId() {
        return id;
    }

    public String getSong() {
        return song;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getImage() {
        return image;
    }

    public String getMp3() {
        return mp3;
    }
}
