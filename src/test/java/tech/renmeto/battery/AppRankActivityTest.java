/*
 * Opens the app ranking screen over nine seeded running apps plus one with a styled label, waits
 * for the background scan to finish, then binds every row by hand to check its rank, name and
 * percent share. The list must be ordered by share from high to low, name each added app exactly
 * once, and show the styled label as plain text.
 */
package tech.renmeto.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppRankActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsRunningAppsRankedByShare() throws Exception {
        // seed returns the labels of the apps it adds, which are the names the list must show.
        Set<String> labels = new HashSet<>(RunningApps.seed(app, 9));
        // An app whose label is styled text is listed by its plain text.
        RunningApps.add(app, "com.example.styled", Html.fromHtml("<b>Styled</b>"), false);
        labels.add("Styled");
        // The resolve check confirms that the manifest declares the activity before it is built
        // from this intent.
        Intent intent = new Intent(app, AppRankActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        AppRankActivity activity = Robolectric.buildActivity(AppRankActivity.class, intent).setup().get();

        // The scan runs on its own thread and hands its result to the main looper.
        View loading = activity.findViewById(R.id.loading);
        // Waits up to 200 rounds of 25 ms real sleep, 5 s in all, and runs what the scan has
        // posted after each round.
        for (int i = 0; i < 200 && loading.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, loading.getVisibility());

        RecyclerView list = activity.findViewById(R.id.rank_list);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Ten rows: the nine seeded apps and the styled one.
        assertEquals(10, adapter.getItemCount());
        Set<String> shown = new HashSet<>();
        int previous = Integer.MAX_VALUE;
        int total = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position is created and bound directly, so rows that would lie off screen are
            // checked too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            // Ranks count from 1, so position 0 must show rank 1.
            assertEquals(String.valueOf(i + 1), text(holder.itemView, R.id.rank));
            shown.add(text(holder.itemView, R.id.name));
            String share = text(holder.itemView, R.id.share);
            assertTrue(share, share.endsWith("%"));
            // The share is a whole number followed by %: for example, 37% parses to 37. Each share
            // may equal the one above it but must not exceed it.
            int percent = Integer.parseInt(share.substring(0, share.length() - 1));
            assertTrue("rank " + (i + 1) + " has " + percent + "% after " + previous + "%", percent <= previous);
            previous = percent;
            total += percent;
        }
        assertEquals(labels, shown);
        // Shares of the listed apps' use, each rounded: they add up to about 100 unless none was used.
        assertTrue("total " + total, total == 0 || Math.abs(total - 100) <= 5);

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
