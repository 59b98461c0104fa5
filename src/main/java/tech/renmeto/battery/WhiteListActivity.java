/*
 * Lists launchable apps with white-listed ones first. onCreate inflates the layout, creates the
 * main-thread handler, sets up the list and mask, starts a spinning loading view, and then starts
 * a background thread that loads and sorts the apps. The thread hands the sorted list to the
 * handler as message 1, which copies it into the list the adapter holds, hides the loader and
 * reveals the list. The mask covers the list while the notification cleaner setting is off.
 * onDestroy stops the animation, interrupts the thread and drops pending messages.
 */
package tech.renmeto.battery;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import tech.renmeto.battery.cleannotification.AppInfo;
import tech.renmeto.battery.cleannotification.AppSettingsAdapter;
import tech.renmeto.battery.cleannotification.InstalledAppsLoader;
import tech.renmeto.battery.cleannotification.WhiteListManager;
import tech.renmeto.battery.util.SettingsHelper;
import tech.renmeto.battery.view.DividerDecoration;

public class WhiteListActivity extends BaseActivity {

    private FrameLayout maskLayout;
    private RecyclerView appsRecyclerView;
    private View loadingView;
    private ObjectAnimator loadingAnimator;
    /**
     * The adapter keeps this exact instance, so it is refilled in place with clear and addAll
     * rather than replaced.
     */
    private List<AppInfo> apps = new ArrayList<>();
    private AppSettingsAdapter appsAdapter;
    private Handler messageHandler;
    /**
     * Created along with the activity and started once in onCreate; a Thread cannot be started
     * twice.
     */
    private Thread dataThread = new Thread(new Runnable() {
        @Override
        public void run() {
            loadApps();
        }
    });

    private void initViews() {
        appsRecyclerView = findViewById(R.id.apps_list);
        maskLayout = findViewById(R.id.fl_mask);
        loadingView = findViewById(R.id.loading);
        appsRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // Starts empty; rows appear only after message 1 arrives.
        appsAdapter = new AppSettingsAdapter(getApplicationContext(), apps);
        appsRecyclerView.setAdapter(appsAdapter);
        appsRecyclerView.addItemDecoration(new DividerDecoration(getResources(),
                R.color.nf_line_color,
                R.dimen.notification_line_height,
                1));
        boolean cleanerEnable = SettingsHelper.isNotificationCleanerEnabled(getApplicationContext());
        // The mask is visible when the cleaner is disabled and gone when it is enabled; the
        // setting is read only once, at creation.
        maskLayout.setVisibility(cleanerEnable ? View.GONE : View.VISIBLE);
        // INVISIBLE keeps the list's layout space while loading; the handler switches it to
        // VISIBLE.
        appsRecyclerView.setVisibility(View.INVISIBLE);
    }

    private void loadApps() {
        // Runs on dataThread and fills a new list; the handler puts it into the list instance the
        // adapter was given in initViews, on the main thread.
        HashSet<AppInfo> appList = InstalledAppsLoader.loadLaunchableApps(getApplicationContext());
        final Set<String> whiteList = WhiteListManager.getInstance(getApplicationContext()).getWhiteList();

        List<AppInfo> loaded = new ArrayList<>(appList);
        // White-listed apps are marked and sorted to the top
        Collections.sort(loaded, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo lhs, AppInfo rhs) {
                int result = 0;
                // A null on either side returns 1, and identical references return 0 without
                // touching the flags.
                if (lhs == null || rhs == null) {
                    result = 1;
                } else if (lhs != rhs) {
                    try {
                        // Marking happens only inside comparisons; with a single app the
                        // comparator never runs, so that app's flag is left as loaded.
                        if(whiteList.contains(lhs.packageName)) {
                            lhs.isWhiteListed = true;
                        }
                        if(whiteList.contains(rhs.packageName)) {
                            rhs.isWhiteListed = true;
                        }

                        if (lhs.isWhiteListed == rhs.isWhiteListed) {
                            result = 0;
                        } else {
                            // Example: lhs white-listed and rhs not gives -1, so lhs sorts first.
                            // Two apps in the same group give 0, and because Collections.sort is
                            // stable they keep the order the set iteration produced.
                            result = (lhs.isWhiteListed ? -1 : 1);
                        }
                    } catch (Exception e) {
                    }

                }
                return result;
            }
        });
        Log.d("NotificationSActivity", "initData: id"+Thread.currentThread().getId());
        // What 1 means: loading and sorting are done. The handler was created on the main thread,
        // so the list and view updates run there.
        messageHandler.obtainMessage(1, loaded).sendToTarget();
    }

    private void startLoadingAnimation() {
        PropertyValuesHolder pvh = PropertyValuesHolder.ofFloat(View.ROTATION, 0f, 360f);
        loadingAnimator = ObjectAnimator.ofPropertyValuesHolder(loadingView, pvh);
        // One full turn every 1000 ms at constant speed, restarting indefinitely until it is ended
        // in the handler or in onDestroy.
        loadingAnimator.setDuration(1000);
        loadingAnimator.setInterpolator(new LinearInterpolator());
        loadingAnimator.setRepeatMode(ValueAnimator.RESTART);
        loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        loadingAnimator.start();
    }

    @OnClick(R.id.back) public void onBackBtnPressed() {
        onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_settings_layout);
        ButterKnife.bind(this);
        // Must be created on the main thread before dataThread starts, since loadApps posts
        // through it; the no-argument Handler constructor binds to the calling thread's looper.
        messageHandler = new MessageHandler(this);
        initViews();
        startLoadingAnimation();
        // Runs after initViews so the adapter and its list exist before the result can arrive.
        dataThread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingAnimator != null && loadingAnimator.isRunning()) {
            loadingAnimator.end();
        }

        // Clearing the handler queue below discards a result that was posted but not yet handled.
        dataThread.interrupt();

        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds the rows from apps each time the screen resumes.
        appsAdapter.notifyDataSetChanged();
    }

    private class MessageHandler extends Handler {

        /**
         * Weak so that a pending message does not keep a destroyed activity alive; handleMessage
         * returns early once the activity has been collected.
         */
        private WeakReference<WhiteListActivity> activityRef;

        public MessageHandler(WhiteListActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WhiteListActivity act = activityRef.get();
            if (act == null) {
                return;
            }

            switch (msg.what) {
                case 1:
                    Log.d("NotificationSActivity", "handleMessage: id"+Thread.currentThread().getId());
                    loadingView.setVisibility(View.GONE);
                    apps.clear();
                    // The cast relies on loadApps being the sender of what 1, and it posts a
                    // List<AppInfo>. The data is swapped and the adapter notified before the list
                    // is made visible, so it appears already populated.
                    apps.addAll((List<AppInfo>) msg.obj);
                    appsAdapter.notifyDataSetChanged();
                    appsRecyclerView.setVisibility(View.VISIBLE);

                    if (loadingAnimator != null && loadingAnimator.isRunning()) {
                        loadingAnimator.end();
                    }
                    break;
            }
        }
    }
}
