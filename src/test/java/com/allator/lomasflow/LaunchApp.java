/*
 * Prints each top-list row ActivityMain shows on two starts against the server named by the
 * lomasflow.api property, giving a readable view of the app without a device. The first start
 * polls the main looper until rows appear or about five seconds pass. The second waits for nothing
 * because it relies on the list cached by the first. The controller is driven through pause, stop
 * and destroy so the activity's receiver is unregistered before the next start.
 */
package com.allator.lomasflow;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start example (README): the host's part only. It gives MediaPlayer its media info (the
 * device's side), starts ActivityMain, waits for the top songs and prints what the screen shows;
 * then starts it again.
 * Run it with: mvn -B test -Dtest=LaunchApp -Dlomasflow.api=http://127.0.0.1:PORT/
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws InterruptedException {
        // As in AppTest, this lets the player prepare any data source with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        show("First start", 100);
        // A second start reads the cached list at once, with no wait for the server.
        show("Second start", 0);
    }

    private void show(String label, int waits) throws InterruptedException {
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.rv_top_song_list);
        // With waits at 0 the loop body never runs, so the rows must already be there.
        for (int i = 0; i < waits && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecyclerView.Adapter adapter = list.getAdapter();
        System.out.println(label + ", toolbar: " + ((Toolbar) controller.get().findViewById(R.id.toolbar)).getTitle());
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Rows are created and bound straight from the adapter rather than read from laid-out
            // children, so every item prints even when it is off screen.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            System.out.println("  " + (i + 1) + ". " + ((TextView) row.itemView.findViewById(R.id.tv_song)).getText()
                    + " - " + ((TextView) row.itemView.findViewById(R.id.tv_artist)).getText());
        }
        controller.pause().stop().destroy();
    }
}
