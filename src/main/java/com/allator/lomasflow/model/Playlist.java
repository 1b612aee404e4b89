/*
 * Maps rows of the Playlists table through ActiveAndroid: a playlist's name and its song count,
 * which Song rows reference through their Playlist column.
 */
package com.allator.lomasflow.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Playlists")
public class Playlist extends Model {
    @SuppressWarnings("unused")
    @Column(name = "TotalSongs")
    public int totalSongs;

    @SuppressWarnings("unused")
    @Column(name = "Name")
    public String name;

    public int getTotalSongs() {
        return totalSongs;
    }

    public String getName() {
        return name;
    }
}
