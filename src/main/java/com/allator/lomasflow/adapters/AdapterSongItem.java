/*
 * Binds each Song of a shared list to an item_song row and sends taps to
 * ActivityMain.setSmallPlayer with the whole list and the tapped index. The list is held by
 * reference, not copied, so changes its owner makes appear once the adapter is notified.
 */
package com.allator.lomasflow.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allator.lomasflow.ActivityMain;
import com.allator.lomasflow.Pojo.Song;
import com.allator.lomasflow.R;

import java.util.ArrayList;

/**
 * One row per song (song and artist). A tap on a row plays the list from that row.
 */
public class AdapterSongItem extends RecyclerView.Adapter<AdapterSongItem.SongViewHolder> {

    private ArrayList<Song> mSongs = new ArrayList<>();
    private ActivityMain mActivity;

    /**
     * Leaves an empty list and no activity; with no rows there is never a tap that could reach the
     * null activity.
     */
    public AdapterSongItem() {
    }

    public AdapterSongItem(ArrayList<Song> songs, ActivityMain activity) {
        this.mSongs = songs;
        this.mActivity = activity;
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SongViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_song, parent, false));
    }

    @Override
    public void onBindViewHolder(final SongViewHolder holder, int position) {
        Song song = mSongs.get(position);
        holder.mSong.setText(song.getSong());
        holder.mArtist.setText(song.getArtist());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition is read at tap time, so the index stays right even if rows
                // moved after binding; setSmallPlayer copies the list it receives.
                mActivity.setSmallPlayer(mSongs, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSongs.size();
    }

    static class SongViewHolder extends RecyclerView.ViewHolder {
        TextView mSong;
        TextView mArtist;

        SongViewHolder(View itemView) {
            super(itemView);
            mSong = itemView.findViewById(R.id.tv_song);
            mArtist = itemView.findViewById(R.id.tv_artist);
        }
    }
}
