/*
 * Gson fills results from the response body; it stays null when the body has no "results" key.
 */
package com.allator.lomasflow.Pojo;

import java.util.ArrayList;

/**
 * Body of the song list endpoints: {"results": [song, ...]}.
 */
public class DataSongs {

    private ArrayList<Song> results;

    public ArrayList<Song> getResults() {
        return results;
    }
}
