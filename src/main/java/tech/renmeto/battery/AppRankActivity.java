/*
 * Builds the ranking screen in onCreate and then starts scanThread, which reads the running apps
 * through AppUtils, scores and sorts them in rankApps off the main thread, and sends the list as
 * message 1. MessageHandler receives it on the main thread, copies it into apps, hides the loading
 * view and refreshes RankAdapter, which reads apps for every row. apps is written only by the
 * handler, so the adapter and the writer are both on the main thread.
 */
package tech.renmeto.battery;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tech.renmeto.battery.process.model.ProcessInfo;
import tech.renmeto.battery.process.util.AppUtils;
import tech.renmeto.battery.util.ScoreComparator;
import tech.renmeto.battery.util.SystemUtils;
import tech.renmeto.battery.view.DividerDecoration;

/**
 * Ranks the running apps by their share of AppUtils' cpu figure (on API 24 and up, a random one
 * for each app). The scan runs on a background thread, and the ranked list is shown on the main
 * thread through MessageHandler.
 */
public class AppRankActivity extends BaseActivity {

    private RecyclerView rankList;
    private View loadingView;
    private List<ProcessInfo> apps = new ArrayList<>();
    private RankAdapter rankAdapter;
    private Handler messageHandler;
    /**
     * One thread per activity instance, started at the end of onCreate; it reaches rankApps and
     * messageHandler through the enclosing activity.
     */
    private Thread scanThread = new Thread(new Runnable() {
        @Override
        public void run() {
            List<ProcessInfo> ranked = rankApps(AppUtils.getRunningAppsInfo(getApplicationContext(), null));
            messageHandler.obtainMessage(1, ranked).sendToTarget();
        }
    });

    /**
     * Each app's score is its share, in percent, of the cpu figures of all the listed apps (0 when
     * they add up to 0). Apps are then sorted by score, highest first, and numbered from 1.
     */
    private List<ProcessInfo> rankApps(List<ProcessInfo> found) {
        long total = 0;
        for (ProcessInfo info : found) {
            total += info.cpu;
        }
        for (ProcessInfo info : found) {
            // Example: cpu figures 30, 10 and 0 add up to 40 and give scores 75, 25 and 0; three
            // apps at 1 each give 33 apiece, so rounding can leave the sum short of 100.
            info.score = total == 0 ? 0 : Math.round(info.cpu * 100f / total);
            info.description = getString(R.string.app_rank_share, info.score);
        }
        // Collections.sort is stable, so apps with equal scores keep the order AppUtils returned
        // them in.
        Collections.sort(found, new ScoreComparator());
        for (int i = 0; i < found.size(); i++) {
            // Ranks follow list position, so tied scores still get distinct ranks.
            found.get(i).rank = i + 1;
        }
        return found;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_rank_layout);
        // Must exist before scanThread starts below, since the thread posts through it; created on
        // the main thread, it delivers messages there.
        messageHandler = new MessageHandler(this);
        loadingView = findViewById(R.id.loading);
        rankList = (RecyclerView) findViewById(R.id.rank_list);
        rankList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rankList.addItemDecoration(new DividerDecoration(getResources(),
                R.color.app_rank_divider_color, R.dimen.app_rank_divider_height, LinearLayoutManager.VERTICAL));
        rankAdapter = new RankAdapter();
        rankList.setAdapter(rankAdapter);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Started last so the handler, list and adapter are ready when the result comes in.
        scanThread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a ranked list still waiting in the queue, so it is not handed to a destroyed
        // screen.
        messageHandler.removeCallbacksAndMessages(null);
    }

    private static class MessageHandler extends Handler {

        /**
         * A weak reference, so a queued message does not keep a finished activity from being
         * collected; get returns null once it has been.
         */
        private WeakReference<AppRankActivity> activityRef;

        MessageHandler(AppRankActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AppRankActivity act = activityRef.get();
            if (act == null || msg.what != 1) {
                return;
            }
            act.apps.clear();
            // The object is the list scanThread sent; its entries are copied into apps, which
            // stays the one list the adapter reads.
            act.apps.addAll((List<ProcessInfo>) msg.obj);
            act.loadingView.setVisibility(View.GONE);
            act.rankAdapter.notifyDataSetChanged();
        }
    }

    private class RankAdapter extends RecyclerView.Adapter<RankViewHolder> {

        @Override
        public int getItemCount() {
            return apps.size();
        }

        @Override
        public RankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RankViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.app_rank_item_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(RankViewHolder holder, int position) {
            ProcessInfo info = apps.get(position);
            holder.rankView.setText(String.valueOf(info.rank));
            holder.iconView.setImageDrawable(SystemUtils.getAppIcon(info.packageName));
            holder.nameView.setText(info.appName);
            holder.shareView.setText(info.description);
        }
    }

    static class RankViewHolder extends RecyclerView.ViewHolder {
        TextView rankView;
        ImageView iconView;
        TextView nameView;
        TextView shareView;

        RankViewHolder(View itemView) {
            super(itemView);
            rankView = (TextView) itemView.findViewById(R.id.rank);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
            nameView = (TextView) itemView.findViewById(R.id.name);
            shareView = (TextView) itemView.findViewById(R.id.share);
        }
    }
}
