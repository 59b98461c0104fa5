/*
 * Shows the status-bar notifications kept by NotificationCleanerService as a swipeable list,
 * newest first. The user can open, dismiss or clear them, and the screen finishes once the list is
 * empty. When more than one notification is shown, it asks for a native ad from Facebook, then
 * AdMob if that fails, then DU if AdMob fails, and puts the first ad that arrives at list index 1.
 * The flags adInserted, destroyed and clearingAll are checked by every ad-load callback, so an ad
 * is inserted at most once, never after destruction and never once clear-all has started.
 */
package tech.renmeto.battery;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.duapps.ad.DuNativeAd;
import com.facebook.ads.Ad;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;

import java.util.ArrayList;
import java.util.List;

import tech.renmeto.battery.ad.FacebookNativeAdBean;
import tech.renmeto.battery.cleannotification.AdClickListener;
import tech.renmeto.battery.cleannotification.ClearAllAnimator;
import tech.renmeto.battery.cleannotification.CloseClickListener;
import tech.renmeto.battery.cleannotification.ItemClickListener;
import tech.renmeto.battery.cleannotification.NotificationCleanerService;
import tech.renmeto.battery.cleannotification.NotificationData;
import tech.renmeto.battery.cleannotification.NotificationListAdapter;
import tech.renmeto.battery.util.AdInteractionListener;
import tech.renmeto.battery.util.AdLoadCallback;
import tech.renmeto.battery.util.AnalyticsTracker;
import tech.renmeto.battery.util.DebugLog;
import tech.renmeto.battery.util.NativeAdUtil;
import tech.renmeto.battery.view.DividerDecoration;

public class NotificationCleanerActivity extends BaseActivity implements ClearAllAnimator.Callback, AdClickListener,
        ItemClickListener, CloseClickListener {


    /**
     * Wired up by ButterKnife.bind through the view binding class; the back button behaves like
     * the system back key.
     */
    @OnClick(R.id.back)
    public void onBackBtnPressed() {
        onBackPressed();
    }

    /**
     * Opens the white-list screen on top of this one.
     */
    @OnClick(R.id.settings)
    public void onSettingBtnPressed() {
        startActivity(new Intent(getApplicationContext(), WhiteListActivity.class));
    }

    // whether an ad has already been inserted into the list.
    private boolean adInserted;

    // whether activity destroyed
    private boolean destroyed;

    /**
     * Set when the clear-all button is pressed and never reset, so any ad that finishes loading
     * afterwards is dropped.
     */
    private boolean clearingAll;

    private SwipeMenuRecyclerView recyclerView;
    /**
     * Passed to the adapter and also changed directly when an ad arrives; index 0 holds the newest
     * kept notification and index 1 is where an ad goes.
     */
    private List<NotificationData> notifications = new ArrayList<>();

    private NotificationListAdapter adapter;
    /**
     * Kept so onDestroy can release the DU loader; it stays null unless both Facebook and AdMob
     * failed.
     */
    private DuNativeAd duAdLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_cleaner_layout);
        // Binding must come after setContentView, because the binding looks up the back and
        // settings views in the inflated layout.
        ButterKnife.bind(this);

        // The notifications the listener has taken off the status bar, newest first.
        for (StatusBarNotification kept : NotificationCleanerService.getKeptNotifications()) {
            NotificationData notificationData = new NotificationData();
            notificationData.statusBarNotification = kept;
            // Inserting each one at 0 reverses the service's order, so kept notifications A, B, C
            // show as C, B, A.
            notifications.add(0, notificationData);
        }

        Log.d("CleanerActivity", "onCreate: "
                + notifications.size());


        recyclerView = findViewById(R.id.notification_list);

        // 创建默认的线性LayoutManager。
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter = new NotificationListAdapter
                (this, notifications);


        findViewById(R.id.settings).setVisibility(View.VISIBLE);

        adapter.setItemClickListener(this);
        adapter.setCloseListener(this);
        // Swipe-to-dismiss is on, while dragging to reorder is refused by onItemMove.
        recyclerView.setItemViewSwipeEnabled(true);
        recyclerView.setOnItemMoveListener(new OnItemMoveListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onItemDismiss(int viewHolderPosition) {
                // view type 0 is a notification, anything else is the ad
                if (adapter.getItemViewType(viewHolderPosition) == 0) {
                    // Swipes go through the same handlers as the close button and ad click, so the
                    // adapter's removal and ad-position bookkeeping is the same either way.
                    onCloseClick(viewHolderPosition);
                } else {
                    onAdClick(viewHolderPosition);
                }

                // This check also covers the ad path, since onAdClick itself never finishes the
                // activity.
                if (adapter.getItemCount() == 0) {
                    finish();
                }
            }

            @Override
            public boolean onItemMove(int srcPosition, int targetPosition) {
                // Returning false refuses every drag-to-reorder.
                return false;
            }
        });

        recyclerView.addItemDecoration(new DividerDecoration(getResources(), R.color.transparent, R.dimen.nf_divide_h, 1
        ));
        recyclerView.setAdapter(adapter);

        findViewById(R.id.btn_clean_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Set before the count check, so even a press on an empty list blocks any later ad
                // insertion.
                clearingAll = true;

                AnalyticsTracker.trackEvent("notification_cleaner_list", "notification_cleaner_list_clear_all");
                if (adapter.getItemCount() > 0) {

                    ClearAllAnimator clearAllAnimator = new ClearAllAnimator(NotificationCleanerActivity.this);

                    // The animator must be installed before clearNotifications so the removals run
                    // through it; the activity is passed in as its callback.
                    recyclerView.setItemAnimator(clearAllAnimator);

                    adapter.clearNotifications();
                }
            }
        });

        // With a single notification no ad is requested; with two, the ad lands between them at
        // index 1.
        if (notifications.size() > 1) {

            loadFacebookAd();
        }


    }

    private void loadFacebookAd() {

        // Facebook is tried first; each network's failure handler starts the next one.
        NativeAdUtil.loadNativeAdData(this, "YOUR_FACEBOOK_PLACEMENT_ID", new AdInteractionListener() {
            @Override
            public void onNativeAdFailed() {

                loadAdMob();

                Log.d("CleanerActivity", "onNativeAdLoadError: ");

            }

            @Override
            public void onAdClicked(Ad ad) {

                ad.destroy();

            }

            @Override
            public void onAdDataLoaded(FacebookNativeAdBean loadedAd) {

                // The guard shared by all three networks skips insertion if an ad is already in,
                // the activity is gone, the list has emptied, or clear-all has started.
                if (!adInserted && !destroyed && adapter.getItemCount() >= 1 && !clearingAll) {
                    adInserted = true;
                    adapter.setAdClickListener(NotificationCleanerActivity.this);

                    NotificationData notificationData = new NotificationData();

                    notificationData.nativeAd = loadedAd.nativeAd;

                    // Index 1 puts the ad just under the newest notification: with C, B, A the
                    // list becomes C, ad, B, A.
                    notifications.add(1, notificationData);

                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * AdMob fallback, reached only from the Facebook failure handler.
     */
    private void loadAdMob() {

        DebugLog.logInfo("MainHomeAdActivity", "loadAdMob----->");

        NativeAdUtil.loadAdMobNativeAds(this, true, true, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdLoadCallback() {
            @Override
            public void onAdFailedToLoad() {
                // Falls through to DU, the last network tried.
                loadDuAd();
            }

            @Override
            public void onAdLoaded(com.google.android.gms.ads.formats.NativeAd googleNativeAd) {

                if (!adInserted && !destroyed && adapter.getItemCount() >= 1 && !clearingAll) {
                    adInserted = true;
                    adapter.setAdClickListener(NotificationCleanerActivity.this);

                    NotificationData notificationData = new NotificationData();

                    notificationData.googleAd = googleNativeAd;

                    notifications.add(1, notificationData);

                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void loadDuAd() {
        // Skips the DU request when an ad is already in the list.
        if (!adInserted) {
            duAdLoader = new DuNativeAd(this,
                    139715);
            if (null != duAdLoader) {
                duAdLoader.setMobulaAdListener(duAdListener);
                duAdLoader.load();
            }
        }
    }

    com.duapps.ad.DuAdListener duAdListener = new com.duapps.ad.DuAdListener() {
        @Override
        public void onAdLoaded(final DuNativeAd duAd) {


            Log.d("CleanerActivity", "du onAdLoaded");
            // The list change and notifyDataSetChanged are posted to the main thread, where
            // RecyclerView adapter updates have to happen.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    if (!adInserted && !destroyed && adapter.getItemCount() >= 1 && !clearingAll) {
                        adInserted = true;
                        adapter.setAdClickListener(NotificationCleanerActivity.this);

                        NotificationData notificationData = new NotificationData();

                        notificationData.duAd = duAd;

                        notifications.add(1, notificationData);

                        adapter.notifyDataSetChanged();
                    }

                }
            });
        }

        @Override
        public void onError(DuNativeAd duAd, com.duapps.ad.AdError duAdError) {
            // A DU error is only logged; no further network is tried, so the list stays without an
            // ad.
            Log.d("CleanerActivity", "onError : " + duAdError.getErrorMessage());
        }

        @Override
        public void onClick(DuNativeAd duAd) {
            Log.d("CleanerActivity", "onClick : click ad");
        }
    };

    @Override
    public void onCloseRequested() {

        finish();

    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void onItemClick(int position) {

        Log.d("CleanerActivity", "onItemClick: " + position);


        // Maps a list position to its index among notifications alone by skipping the ad slot:
        // with the ad at 1, position 3 gives 2 and position 0 gives 0; with no ad (-1) it is
        // unchanged.
        int realPosition = adapter.getAdPosition() == -1 ? position : position > adapter
                .getAdPosition() ? position - 1 : position;

        Log.d("CleanerActivity", "realPosition: " + realPosition);

        // Only rows backed by a StatusBarNotification react to a tap; an ad row is left alone
        // here.
        if (null != notifications.get(position).statusBarNotification) {
            try {
                PendingIntent contentIntent = notifications.get(position).statusBarNotification
                        .getNotification().contentIntent;
                if (contentIntent != null) {
                    // Fires the notification's own tap action, as the status bar would; a
                    // cancelled intent is caught and logged.
                    contentIntent.send(getApplicationContext(), 0, new Intent());
                }
                Log.d("CleanerActivity", "onItemClick: contentIntent-->" + contentIntent);

            } catch (PendingIntent.CanceledException exception) {
                Log.d("CleanerActivity", "onItemClick: CanceledException");
                exception.printStackTrace();
            } catch (Exception e) {
                Log.d("CleanerActivity", "onItemClick: Exception");
            }

            // The row is removed whether or not the intent could be sent.
            adapter.removeNotification(position);

            if (adapter.getItemCount() == 0) {
                finish();
            }
        }
    }


    @Override
    public void onCloseClick(int position) {

        // Removal happens first, so the ad position read below is the one after removal.
        adapter.removeNotification(position);


        int realPosition = adapter.getAdPosition() == -1 ? position : position > adapter
                .getAdPosition() ? position - 1 : position;

        Log.d("CleanerActivity", "onItemClosed: position" + position);
        Log.d("CleanerActivity", "onItemClosed: adPosition" + adapter.getAdPosition());
        Log.d("CleanerActivity", "onItemClosed: realPosition" + realPosition);

        if (adapter.getItemCount() == 0) {


            finish();

        }
    }

    @Override
    public void onAdClick(int position) {
        adapter.removeNotification(position);
        // Resetting the ad position to -1 makes later position mapping treat the list as having no
        // ad.
        adapter.setAdPosition(-1);
    }

    @Override
    protected void onDestroy() {

        // The DU loader is released before the activity tears down.
        if (duAdLoader != null) {
            duAdLoader.destory();

        }

        super.onDestroy();
        // Lets ad callbacks that arrive after destruction skip insertion.
        destroyed = true;

        adapter.releaseAdHolder();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Logs a screen view each time the activity comes to the foreground, not only on creation.
        AnalyticsTracker.trackScreen("notification_cleaner_list_screen");
    }
}
