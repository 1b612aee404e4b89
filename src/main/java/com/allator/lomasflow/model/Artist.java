/*
 * Maps rows of the Artists table through ActiveAndroid, which reads and writes the three public
 * fields under the column names in their annotations; the getters only return those fields.
 */
package com.allator.lomasflow.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Artists")
public class Artist extends Model {

    @SuppressWarnings("unused")
    @Column(name = "ArtistId")
    public String artistId;

    @SuppressWarnings("unused")
    @Column(name = "artist")
    public String artist;

    @SuppressWarnings("unused")
    @Column(name = "Image")
    public String image;

    public String getArtistId() {
        return artistId;
    }

    public String getArtist() {
        return artist;
    }

    public String getImage() {
        return image;
    }

}
