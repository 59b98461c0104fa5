/*
 * Binds NotificationData entries into a swipeable RecyclerView. Each row gets the notification
 * layout or the ad layout, depending on whether the entry carries an ad. Notification rows show
 * the posting app's icon and name, the title and text from the notification extras, and the post
 * time. Ad rows are filled from the first ad field that is set, checked in a fixed order. Taps on
 * rows and close buttons go back as positions to listeners the caller supplies.
 */
package tech.renmeto.battery.cleannotification;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.google.firebase.crash.FirebaseCrash;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tech.renmeto.battery.R;
import tech.renmeto.battery.util.NativeAdUtil;

/**
 * Shows notification rows (view type 0) and ad rows (view type 1). The list passed in is kept by
 * reference and changed in place by the remove methods, which also make the listener forget the
 * removed notifications.
 */
public class NotificationListAdapter extends com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<NotificationData> notifications;
    private AdClickListener adClickListener;
    private ItemClickListener itemClickListener;
    private CloseClickListener closeListener;

    /**
     * The holder of the ad row bound most recently; each ad bind replaces it.
     */
    private AdViewHolder currentAdHolder;

    /**
     * -1 until an ad row is seen. After that it is overwritten by getItemViewType, or set directly
     * through setAdPosition.
     */
    private int adPosition = -1;

    public NotificationListAdapter(Context context, List<NotificationData> notifications) {
        this.context = context;
        this.notifications = notifications;
    }


    /**
     * Returns null for a package that is no longer installed, and setImageDrawable(null) then
     * leaves the icon empty.
     */
    private Drawable loadAppIcon(String packageName) {
        PackageManager pm = context.getPackageManager();
        Drawable appIcon = null;
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            appIcon = appInfo.loadIcon(pm);

        } catch (PackageManager.NameNotFoundException e) {

        }
        return appIcon;
    }

    /**
     * Returns null for a null package or an uninstalled one; a TextView shows null as empty text.
     */
    private String loadAppName(String packageName) {
        String name = null;

        if (packageName == null) {
            return null;
        }

        PackageManager pm = this.context.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            name = appInfo.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            name = null;
        }

        return name;
    }

    /**
     * Only types 0 and 1 get a holder. getItemViewType returns no other values, so the null
     * default is never used for a real row.
     */
    @Override
    public RecyclerView.ViewHolder onCompatCreateViewHolder(View itemView, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                holder = new NotificationViewHolder(itemView);
                break;
            case 1:
                holder = new AdViewHolder(itemView);
                break;
        }
        return holder;
    }

    /**
     * Type 0 inflates the notification row layout and type 1 the ad card, both with attachToRoot
     * false.
     */
    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        View itemView = null;
        switch (viewType) {
            case 0:
                itemView = LayoutInflater.from(context).inflate(R.layout.nf_normal_item_layout, parent, false);
                break;
            case 1:
                itemView = LayoutInflater.from(context).inflate(R.layout.notification_ad_card_layout, parent, false);
                break;
        }
        return itemView;
    }


    /**
     * Formats the time as 24-hour HH:mm in the device's default time zone, so a time in
     * milliseconds that falls at 14:05 local time shows as "14:05". The date is dropped, so a
     * notification from an earlier day shows only its time.
     */
    public String formatTime(long timeMills) {
        Date date = new Date(timeMills);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(date);
    }

    public void releaseAdHolder() {
        if(currentAdHolder!=null){

        }
    }

    public void setAdPosition(int adPosition) {
        this.adPosition = adPosition;
    }

    public void setAdClickListener(AdClickListener listener) {
        this.adClickListener = listener;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setCloseListener(CloseClickListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * Takes entries off the front once per original entry, so all of them go and each one is
     * handed to NotificationCleanerService.discard. A single range notification then covers every
     * removed row. An empty list sends no notification.
     */
    public void clearNotifications() {
        int size = notifications.size();
        Log.d("NotificationList", "clearNotifications: " + notifications.size());
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                // remove(0) returns the entry it takes out, so each one is discarded as it leaves,
                // and the next entry moves to index 0.
                NotificationCleanerService.discard(notifications.remove(0).statusBarNotification);
            }
            notifyItemRangeRemoved(0, size);
        }

    }

    /**
     * Negative positions are ignored. The list entry is removed and discarded only when the list
     * exists and holds that index.
     */
    public void removeNotification(int position) {
        if (position >= 0) {
            if ((null != notifications) && (notifications.size() > position)) {
                NotificationCleanerService.discard(notifications.remove(position).statusBarNotification);
            }
            notifyItemRemoved(position);
        }
    }

    public int getAdPosition() {
        return adPosition;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return null != notifications ? notifications.size() : 0;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public int getItemViewType(int position) {
        int viewType;
        // Rows carrying any kind of ad use the ad layout; the last such position is remembered
        if (notifications.get(position).nativeAd == null && notifications.get(position).duAd==null
                && notifications.get(position).googleAd==null) {
            viewType = 0;
        } else {
            // Every call overwrites adPosition, including the call made from
            // onBindViewHolder, so it ends up holding the last ad row asked about.
            adPosition = position;
            viewType = 1;
        }
        return viewType;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                // A notification-type row with no StatusBarNotification is not bound.
                if (this.notifications.get(position).statusBarNotification != null) {
                    NotificationViewHolder nfHolder = (NotificationViewHolder) holder;
                    // The position is also kept as a tag, so a click can still report it while
                    // getAdapterPosition returns -1.
                    nfHolder.itemView.setTag(position);
                    nfHolder.itemClickListener = this.itemClickListener;
                    nfHolder.closeListener = this.closeListener;
                    // Title and text are read from the standard extras keys; either one can be
                    // null.
                    String title = this.notifications.get(position).statusBarNotification.getNotification().extras.getString("android.title");
                    String message = this.notifications.get(position).statusBarNotification.getNotification().extras.getString("android.text");
                    nfHolder.iconView.setImageDrawable(loadAppIcon(this.notifications.get(position).statusBarNotification.getPackageName()));
                    nfHolder.appNameView.setText(loadAppName(this.notifications.get(position).statusBarNotification.getPackageName()));
                    Log.d("NotificationList", "onBindViewHolder: " + title + "-->" + message);
                    // Without a title the row shows a placeholder string and hides the message.
                    // INVISIBLE keeps the message's space in the layout, so the row's height does
                    // not change.
                    if (title == null) {
                        nfHolder.titleView.setText(R.string.find_a_notification);
                        nfHolder.messageView.setVisibility(View.INVISIBLE);
                    } else {
                        nfHolder.titleView.setText(title);
                        nfHolder.messageView.setText(message);
                        nfHolder.messageView.setVisibility(View.VISIBLE);
                    }
                    nfHolder.timeView.setText(formatTime(this.notifications.get(position).statusBarNotification.getPostTime()));
                }
                break;
            case 1:
                // The ad fields are tried in a fixed order: the com.facebook.ads NativeAd, then
                // the Google ad, then DuNativeAd. Only the first one that is set is shown, even if
                // several are set.
                NativeAd nativeAd = this.notifications.get(position).nativeAd;
                // Set for every ad row bound, so the last one bound wins.
                currentAdHolder = (AdViewHolder) holder;
                if (this.notifications.get(position).nativeAd != null) {
                    currentAdHolder.adClickListener = this.adClickListener;
                    currentAdHolder.itemView.setTag(position);
                    currentAdHolder.rootView.setVisibility(View.VISIBLE);
                    currentAdHolder.titleView.setText(nativeAd.getAdTitle());
                    currentAdHolder.bodyView.setText(nativeAd.getAdBody());
                    currentAdHolder.ctaButton.setText(nativeAd.getAdCallToAction());
                    // Download and display the ad icon.
                    NativeAd.Image adIcon = nativeAd.getAdIcon();
                    NativeAd.downloadAndDisplayImage(adIcon, currentAdHolder.iconView);

                    // Download and display the cover image.
                    Glide.with(context).load(
                            nativeAd.getAdCoverImage().getUrl()).into(currentAdHolder.coverImage);

                    // A recycled holder that already has an AdChoices view keeps that view instead
                    // of gaining a second one.
                    if (currentAdHolder.choicesContainer.getChildCount() == 0) {
                        AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
                        currentAdHolder.choicesContainer.addView(adChoicesView);
                    }

                    // Only the title, the call-to-action and the cover image are registered as
                    // clickable; the root view is passed as the ad's container.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(currentAdHolder.titleView);
                    clickableViews.add(currentAdHolder.ctaButton);
                    clickableViews.add(currentAdHolder.coverImage);
                    nativeAd.registerViewForInteraction(currentAdHolder.rootView, clickableViews);
                } else if (this.notifications.get(position).googleAd != null) {
                    currentAdHolder.adClickListener = this.adClickListener;
                    currentAdHolder.itemView.setTag(position);
                    // The context is cast to Activity, so the adapter must be built with an
                    // Activity whenever a Google ad is present, or this cast throws.
                    View googleAdLayout = NativeAdUtil.inflateNotificationAdView((Activity) context,
                            this.notifications.get(position).googleAd);
                    NativeAdUtil.bindNativeAd(googleAdLayout, this.notifications.get(position).googleAd);
                    // Old content is cleared first, so a recycled holder shows only this ad's
                    // layout.
                    currentAdHolder.adLayout.removeAllViews();
                    currentAdHolder.adLayout.addView(googleAdLayout);

                } else if (this.notifications.get(position).duAd != null) {
                    currentAdHolder.adClickListener = this.adClickListener;
                    currentAdHolder.itemView.setTag(position);
                    com.duapps.ad.DuNativeAd duNativeAd = this.notifications.get(position).duAd;
                    currentAdHolder.rootView.setVisibility(View.VISIBLE);
                    currentAdHolder.titleView.setText(duNativeAd.getTitle());
                    currentAdHolder.coverImage.setVisibility(View.VISIBLE);
                    currentAdHolder.bodyView.setText(duNativeAd.getShortDesc());
                    currentAdHolder.ctaButton.setText(duNativeAd.getCallToAction());
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(currentAdHolder.titleView);
                    clickableViews.add(currentAdHolder.ctaButton);
                    clickableViews.add(currentAdHolder.coverImage);
                    duNativeAd.registerViewForInteraction(currentAdHolder.rootView, clickableViews);
                    // Glide loads both images after registration. Loading into a view replaces any
                    // earlier request for it, so a recycled holder drops its old image.
                    Glide.with(context).load(duNativeAd.getImageUrl()).into(currentAdHolder.coverImage);
                    Glide.with(context).load(duNativeAd.getIconUrl()).into(currentAdHolder.iconView);

                }

                break;
        }


    }


    /**
     * A static holder, so it reaches the outside only through the listeners that the bind copies
     * into it.
     */
    static class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView iconView;
        public TextView titleView;
        public ImageView closeButton;
        public TextView messageView;
        public TextView appNameView;
        public TextView timeView;
        ItemClickListener itemClickListener;
        CloseClickListener closeListener;

        public NotificationViewHolder(View itemView) {
            super(itemView);

            // One onClick serves the whole row and the close button, and tells them apart by view
            // id.
            itemView.setOnClickListener(this);
            iconView = (ImageView) itemView.findViewById(R.id.notification_icon);
            closeButton = (ImageView) itemView.findViewById(R.id.notification_close);
            closeButton.setOnClickListener(this);
            titleView = (TextView) itemView.findViewById(R.id.notification_title);
            messageView = (TextView) itemView.findViewById(R.id.notification_message);
            appNameView = (TextView) itemView.findViewById(R.id.app_name);
            timeView = (TextView) itemView.findViewById(R.id.notification_when);

        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.notification_close) {
                if (closeListener != null) {
                    // -1 is RecyclerView.NO_POSITION, returned while the row's position is pending
                    // after a data change; the tag set at bind time is used instead.
                    if (getAdapterPosition() != -1) {
                        closeListener.onCloseClick(getAdapterPosition());
                    } else {
                        try {
                            // A missing or non-Integer tag throws here. The exception is reported
                            // to FirebaseCrash and the click is dropped instead of crashing the
                            // app.
                            closeListener.onCloseClick((Integer) this.itemView.getTag());
                        } catch (Exception e) {
                            FirebaseCrash.report(new Exception("NotificationListAdapter bug getAdapterPosition() return -1"));
                        }
                    }
                }
            } else {
                if (itemClickListener != null) {
                    if (getAdapterPosition() != -1) {
                        itemClickListener.onItemClick(getAdapterPosition());
                    } else {
                        try {
                            itemClickListener.onItemClick((Integer) this.itemView.getTag());
                        } catch (Exception e) {
                            FirebaseCrash.report(new Exception("NotificationListAdapter bug getAdapterPosition() return -1"));
                        }
                    }
                }
            }

        }
    }


    /**
     * An inner class, so each holder keeps a reference to its adapter. adLayout hosts the Google
     * ad view, and the other views are filled for the remaining two ad types.
     */
    class AdViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public FrameLayout rootView;
        public ImageView iconView;
        public TextView titleView;
        public ImageView coverImage;
        public TextView bodyView;
        public TextView ctaButton;
        public LinearLayout choicesContainer;
        public LinearLayout adLayout;

        public AdClickListener adClickListener;

        public AdViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            ctaButton = (TextView) itemView.findViewById(R.id.native_ad_call_to_action);
            rootView = (FrameLayout) itemView.findViewById(R.id.root_view);
            coverImage = (ImageView) itemView.findViewById(R.id.native_ad_image);
            adLayout = (LinearLayout) itemView.findViewById(R.id.ad_layout);
            iconView = (ImageView) itemView.findViewById(R.id.native_ad_icon);
            titleView = (TextView) itemView.findViewById(R.id.native_ad_title);
            bodyView = (TextView) itemView.findViewById(R.id.native_ad_body);
            choicesContainer = (LinearLayout) itemView.findViewById(R.id.ad_choices_container);

        }

        @Override
        public void onClick(View v) {
            if (adClickListener != null) {
                // Reports getAdapterPosition directly, with no fallback to a tag.
                adClickListener.onAdClick(getAdapterPosition());
            }
        }
    }

}
