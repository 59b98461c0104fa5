/*
 * Tests the notification cleaner end to end under Robolectric. It covers a listener service that
 * takes in posted notifications, the list screen that shows what it kept, the row adapter, and the
 * guide screen that sends the user to notification access. Each test posts through the shadow
 * listener, so the notifications also appear among its active ones. It then checks the service's
 * static kept list and what the screens show. Because that kept list outlives each test, the
 * @After step discards whatever is left.
 */
package tech.renmeto.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Html;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tech.renmeto.battery.cleannotification.NotificationCleanerService;
import tech.renmeto.battery.cleannotification.NotificationData;
import tech.renmeto.battery.cleannotification.NotificationListAdapter;
import tech.renmeto.battery.cleannotification.WhiteListManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationCleanerTest {

    /**
     * Installed in setup with the label "Chat", so its rows show that name.
     */
    private static final String CHAT = "com.example.chat";
    /**
     * Added to the white list in setup but never installed.
     */
    private static final String MAPS = "com.example.maps";

    private Application app;
    private NotificationCleanerService listener;

    @Before
    public void connectListener() {
        app = RuntimeEnvironment.getApplication();
        // Nothing binds the service here, so onListenerConnected is called by hand.
        listener = Robolectric.buildService(NotificationCleanerService.class).create().get();
        listener.onListenerConnected();
        // The chat app is installed.
        PackageInfo chat = new PackageInfo();
        chat.packageName = CHAT;
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = CHAT;
        chat.applicationInfo.nonLocalizedLabel = "Chat";
        // Lets the package manager resolve the "Chat" label for rows from this package.
        shadowOf(app.getPackageManager()).installPackage(chat);
        // Notifications from a white-listed package must stay on the status bar and out of the
        // kept list.
        WhiteListManager.getInstance(app).addToWhiteList(app, MAPS);
    }

    @After
    public void forgetKept() {
        // The kept list is static, so notifications kept by one test would leak into the next
        // one's list screen without this.
        for (StatusBarNotification kept : NotificationCleanerService.getKeptNotifications()) {
            NotificationCleanerService.discard(kept);
        }
    }

    /**
     * Every notification shares the message "See you at noon"; a non-null action adds a content
     * intent whose request code is the id, so each notification gets its own PendingIntent.
     */
    private StatusBarNotification notification(String packageName, int id, String title, String action) {
        Notification.Builder builder = new Notification.Builder(app)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText("See you at noon");
        if (action != null) {
            builder.setContentIntent(PendingIntent.getActivity(app, id, new Intent(action), 0));
        }
        // Arguments in order: the package as both package and op package, the id, no tag, uid and
        // pid 0, the built notification, the current user, no group key, and a post time of now.
        return new StatusBarNotification(packageName, packageName, id, null, 0, 0, builder.build(),
                Process.myUserHandle(), null, System.currentTimeMillis());
    }

    /**
     * The notification is added to the shadow's active list before the listener sees it, so a
     * cancel from the service has something to remove, and the active list afterwards shows which
     * posts were taken off.
     */
    private StatusBarNotification post(StatusBarNotification notification) {
        shadowOf(listener).addActiveNotification(notification);
        listener.onNotificationPosted(notification);
        return notification;
    }

    /**
     * Advances the main looper clock, running every delayed post that falls due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void listenerTakesOffAndKeepsOnlyClearableNotificationsOfOtherAppsNotWhiteListed() {
        // Four cases: an ordinary clearable chat post, a white-listed package, this app's own
        // package, and an ongoing event.
        StatusBarNotification chat = post(notification(CHAT, 1, "Lunch?", null));
        StatusBarNotification maps = post(notification(MAPS, 2, "Turn left", null));
        StatusBarNotification own = post(notification(app.getPackageName(), 3, "Charged", null));
        StatusBarNotification ongoing = notification(CHAT, 4, "Call in progress", null);
        // FLAG_ONGOING_EVENT makes StatusBarNotification.isClearable return false.
        ongoing.getNotification().flags |= Notification.FLAG_ONGOING_EVENT;
        post(ongoing);

        // Only the plain chat post qualifies for the kept list.
        assertEquals(Collections.singletonList(chat), NotificationCleanerService.getKeptNotifications());
        // The other three stay active in post order; the chat post is missing because the service
        // cancelled it.
        assertEquals(Arrays.asList(maps, own, ongoing), Arrays.asList(listener.getActiveNotifications()));
    }

    @Test
    public void listShowsTheKeptNotificationAndATapSendsItsIntentAndCloses() {
        // Both posts carry actions, so a tapped row has an intent to send.
        post(notification(CHAT, 1, "Lunch?", "com.example.chat.OPEN"));
        post(notification(MAPS, 2, "Turn left", "com.example.maps.OPEN"));

        // The screen is filled from the kept list, and MAPS was never kept, so only one row
        // appears.
        NotificationCleanerActivity activity = Robolectric.buildActivity(NotificationCleanerActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.notification_list);
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        // The app name comes from the installed package's label, not from the package name.
        assertEquals("Chat", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
        assertEquals("Lunch?", ((TextView) row.findViewById(R.id.notification_title)).getText().toString());
        assertEquals("See you at noon", ((TextView) row.findViewById(R.id.notification_message)).getText().toString());

        // Sending the PendingIntent starts the activity, which the shadow application records.
        row.performClick();
        assertEquals("com.example.chat.OPEN", shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
        // The tapped notification also leaves the kept list.
        assertTrue(NotificationCleanerService.getKeptNotifications().isEmpty());
    }

    @Test
    public void cleanAllAnimatesEveryRowOutAndCloses() {
        post(notification(CHAT, 1, "Lunch?", null));
        post(notification(CHAT, 2, "Dinner?", null));
        NotificationCleanerActivity activity = Robolectric.buildActivity(NotificationCleanerActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.notification_list);
        assertEquals(2, list.getChildCount());

        // Clean all empties the adapter at once but finishes the screen only after the rows
        // animate out.
        activity.findViewById(R.id.btn_clean_all).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(activity.isFinishing());
        // Two simulated seconds cover the exit animation.
        idle(2000);
        assertTrue(activity.isFinishing());
        assertTrue(NotificationCleanerService.getKeptNotifications().isEmpty());
    }

    @Test
    public void closeButtonRemovesARow() {
        post(notification(CHAT, 1, "Lunch?", null));
        post(notification(CHAT, 2, "Dinner?", null));
        NotificationCleanerActivity activity = Robolectric.buildActivity(NotificationCleanerActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.notification_list);

        // Newest first: the close button of "Dinner?".
        list.getChildAt(0).findViewById(R.id.notification_close).performClick();
        // Only the tapped row goes, and the screen stays open while rows remain.
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(activity.isFinishing());
        // The remaining kept item has id 1, "Lunch?", confirming that rows are shown newest first.
        assertEquals(1, NotificationCleanerService.getKeptNotifications().get(0).getId());
    }

    @Test
    public void aReusedRowWithATitleShowsItsMessageAgain() {
        // Rows are built directly, with no service, to test binding on its own.
        List<NotificationData> rows = new ArrayList<>();
        // Ids come from rows.size(), so the null-title row gets 0 and "Lunch?" gets 1.
        for (String title : new String[]{null, "Lunch?"}) {
            NotificationData row = new NotificationData();
            row.statusBarNotification = notification(CHAT, rows.size(), title, null);
            rows.add(row);
        }
        NotificationListAdapter adapter = new NotificationListAdapter(app, rows);
        // One holder is bound twice, as recycling would do, so the second bind has to undo what
        // the first hid.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        TextView title = holder.itemView.findViewById(R.id.notification_title);
        TextView message = holder.itemView.findViewById(R.id.notification_message);

        adapter.onBindViewHolder(holder, 0);
        // A null title falls back to the find_a_notification string and hides the message.
        assertEquals(app.getString(R.string.find_a_notification), title.getText().toString());
        assertEquals(View.INVISIBLE, message.getVisibility());

        // Binding a titled row to the same holder has to make the message visible again.
        adapter.onBindViewHolder(holder, 1);
        assertEquals("Lunch?", title.getText().toString());
        assertEquals(View.VISIBLE, message.getVisibility());
    }

    @Test
    public void aRowShowsAStyledAppLabel() {
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        // The label is a styled Spanned; comparing toString() checks that the row shows the plain
        // text "Notes".
        notes.applicationInfo.nonLocalizedLabel = Html.fromHtml("<b>Notes</b>");
        shadowOf(app.getPackageManager()).installPackage(notes);
        NotificationData row = new NotificationData();
        row.statusBarNotification = notification(notes.packageName, 1, "Milk", null);
        // The list is wrapped in an ArrayList, so the adapter gets a list it can change.
        NotificationListAdapter adapter = new NotificationListAdapter(app, new ArrayList<>(Collections.singletonList(row)));
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);

        adapter.onBindViewHolder(holder, 0);
        assertEquals("Notes", ((TextView) holder.itemView.findViewById(R.id.app_name)).getText().toString());
    }

    /**
     * Sends a real down and then an up touch 50 ms apart instead of performClick, so the button's
     * touch handling runs. It then idles two seconds so a delayed start has run.
     */
    private void pressCleanNow(NotificationGuideActivity guide) {
        View button = guide.findViewById(R.id.btn_clean_now);
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(2000);
    }

    @Test
    public void guideLeadsToNotificationAccessUntilGivenThenToTheList() {
        NotificationGuideActivity guide = Robolectric.buildActivity(NotificationGuideActivity.class).setup().get();
        pressCleanNow(guide);
        // Without access the guide opens the listener settings screen and stays open.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertFalse(guide.isFinishing());

        // Grants access the way the platform stores it: the flattened component name in the
        // enabled_notification_listeners secure setting.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationCleanerService.class).flattenToString());
        pressCleanNow(guide);
        assertEquals(NotificationCleanerActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Once access is granted, the guide opens the list and finishes itself.
        assertTrue(guide.isFinishing());
    }
}
