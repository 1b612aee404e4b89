/*
 * Shows the top-songs screen: once the host activity exists it sets up the toolbar and a vertical
 * list, then fills the list from a JSON copy kept in preferences or from the server through
 * Retrofit. A successful server answer replaces mTopSongData, rebuilds the adapter and stores the
 * whole response under Config.LIST_OTHERS_1 for later visits. One progress dialog is created
 * lazily, shown for each load and dismissed on success, failure or destruction.
 */
package com.allator.lomasflow.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.allator.lomasflow.ActivityMain;
import com.allator.lomasflow.Pojo.DataSongs;
import com.allator.lomasflow.Pojo.Song;
import com.allator.lomasflow.R;
import com.allator.lomasflow.adapters.AdapterSongItem;
import com.allator.lomasflow.extras.Config;
import com.allator.lomasflow.rest.API;
import com.allator.lomasflow.rest.RestClient;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentTopSongList extends Fragment {
    /**
     * Host activity, cast in onCreateView; toolbar, toast, dialog and player calls all go through
     * it, so the fragment must be attached to ActivityMain.
     */
    private ActivityMain mActivity;

    private View mRootView;

    private Button mSongPlay;
    private RecyclerView mTopSongList;
    private AdapterSongItem mAdapter;
    public ProgressDialog mProgressDialog;

    /**
     * Songs currently shown; each load replaces this list, and both the adapter and the player
     * receive this same list.
     */
    private ArrayList<Song> mTopSongData = new ArrayList<>();

    public static FragmentTopSongList newInstance() {
        return new FragmentTopSongList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // With no parent container there is nothing to inflate into, so no view is returned.
        if (container == null)
            return null;

        mActivity = (ActivityMain) getActivity();

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.fragment_top_song_list, container, false);

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Config.CURRENT_FRAGMENT = Config.TOP_SONG_LIST;
        mActivity.setNavIconBack();
        mActivity.setBackgroundDefaultToolbar();
        mActivity.setTitleToolbar(getResources().getString(R.string.title_top_songs));
        mActivity.showAnimatedToolbar();
        mActivity.showFavoriteItem(false);
        mSongPlay = mRootView.findViewById(R.id.ib_top_song_play);
        mTopSongList = mRootView.findViewById(R.id.rv_top_song_list);
        LinearLayoutManager llm = new LinearLayoutManager(mActivity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mTopSongList.setLayoutManager(llm);
        // Fixed size lets RecyclerView skip re-measuring itself when items change.
        mTopSongList.setHasFixedSize(true);
        // An empty adapter is attached first so the list has one before the load ends;
        // setSongListAdapter later swaps in a filled one.
        mTopSongList.setAdapter(new AdapterSongItem());
        getTopSongList();
    }

    /**
     * Loads the top songs from the cached list, or from the server when no valid cache exists.
     */
    public void getTopSongList() {
        // Shown before either branch; every outcome of both branches dismisses it.
        showProgressDialog();
        // The cache branch is taken only when a non-empty list is stored and Config.GetExpireList
        // is false; otherwise the list is fetched.
        if (!Config.getPreference().getString(Config.LIST_OTHERS_1).equals("") && !Config.GetExpireList) {
            String topSong = Config.getPreference().getString(Config.LIST_OTHERS_1);
            Type listType = new TypeToken<DataSongs>() {
            }.getType();
            // TypeToken gives Gson the DataSongs type, so it rebuilds the same object the server
            // branch wrote with toJson.
            DataSongs cachedSongs = new Gson().fromJson(topSong, listType);
            mTopSongData = cachedSongs.getResults();
            setSongListAdapter(); //create adapter
            dismissProgressDialog();
        } else {
            API apiService = RestClient.getApiService();
            Call<DataSongs> call = apiService.GetTopSongs();
            call.enqueue(new Callback<DataSongs>() {
                @Override
                public void onResponse(Call<DataSongs> call, Response<DataSongs> response) {
                    if (response.isSuccessful()) {
                        DataSongs dataSongs = response.body();
                        if (dataSongs != null) {
                            mTopSongData = dataSongs.getResults();
                            setSongListAdapter(); //create adapter
                            // The parsed body is serialized again and stored, so the next visit
                            // can take the cache branch without a request.
                            String serverResponse = new Gson().toJson(dataSongs);
                            Config.getPreference().putString(Config.LIST_OTHERS_1, serverResponse);
                            dismissProgressDialog();
                            return;
                        }
                    }
                    // An error status or a missing body fails like a call that got no answer.
                    onFailure(call, null);
                }

                @Override
                public void onFailure(Call<DataSongs> call, Throwable t) {
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.error_list_top), Toast.LENGTH_SHORT).show();
                    mTopSongData.clear();
                    dismissProgressDialog();
                }
            });
        }
    }

    private void setSongListAdapter() {
        // Posted to the UI thread because views may only be changed there, whichever thread calls
        // this method.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter = new AdapterSongItem(mTopSongData, mActivity);
                mTopSongList.setAdapter(mAdapter);
                // The play button gets a listener only when there is at least one song; index 0
                // makes playback start at the first song of the full list.
                if (mTopSongData.size() > 0) {
                    mSongPlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mActivity.setSmallPlayer(mTopSongData, 0);
                        }
                    });
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        mTopSongData.clear();
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.FireBaseSendScreen();
    }

    private void showProgressDialog() {
        // Built once and reused, so repeated loads never stack several dialogs.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(mActivity.getResources().getString(R.string.loading));
        }
        mProgressDialog.show();
    }

    private void dismissProgressDialog() {
        // Dismisses only an existing, visible dialog, so calling this twice or before any load
        // does nothing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

}
