/*
 * A settings screen with a single lock-screen switch whose stored value lives in SettingsHelper.
 * onCreate shows the on or off icon for the stored value. A tap on the switch turns it on at once.
 * Turning it off goes through a confirmation dialog whose OK button saves the change, records the
 * close time and logs the event.
 */
package tech.renmeto.battery;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.HitBuilders;

import tech.renmeto.battery.util.AnalyticsTracker;
import tech.renmeto.battery.util.SettingsHelper;

public class LockerSettingActivity extends BaseActivity {

    /**
     * Acts as the switch's check mark; only its icon changes, and each change in the click
     * handlers is paired with a write to SettingsHelper.
     */
    @BindView(R.id.btn_switch)
    ImageView mCheckBox;
    /**
     * The latest dialog built by showCloseDialog; both dialog buttons dismiss whatever this holds
     * at the moment they are clicked.
     */
    private AlertDialog closeDialog;

    private void showCloseDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View dialogView = View.inflate(this, R.layout.settings_close_lock_screen_dialog, null);
        // Buttons are wired before the dialog exists; that works because their listeners read
        // closeDialog only on click, after it is assigned below.
        bindDialogButtons(dialogView);

        builder.setView(dialogView);
        closeDialog = builder.create();
        closeDialog.show();
    }

    private void bindDialogButtons(View dialogView) {
        dialogView.findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog.dismiss();
                mCheckBox.setImageResource(R.drawable.ic_cb_off);
                SettingsHelper.setLockScreenEnabled(getApplicationContext(), false);
                // BatteryService's force_locker_open turns it back on 12 h after this time.
                SettingsHelper.putLong(getApplicationContext(), "locker_close_time", System.currentTimeMillis());
                // Value 0 marks a switch-off event, against 1 when the switch is turned on.
                AnalyticsTracker.sendEvent("settings_item", "locker_screen_settings", "locker_screen_settings_switch", 0l, new HitBuilders.EventBuilder());

            }
        });
        dialogView.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog.dismiss();
            }
        });
    }

    @OnClick(R.id.back)
    public void onBackBtnPressed() {
        onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_locker_setting_layout);
        // Binding must follow setContentView so the switch views are already in the tree.
        ButterKnife.bind(this);
        if (SettingsHelper.isLockScreenEnabled(getApplicationContext())) {
            mCheckBox.setImageResource(R.drawable.ic_cb_on);
        } else {
            mCheckBox.setImageResource(R.drawable.ic_cb_off);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.lock_screen_switch)
    public void onLockScreenSwitchClicked() {
        // Logged on every tap, before the branch, so taps that end in a cancelled dialog are
        // counted too.
        AnalyticsTracker.trackEvent("locker_screen_settings",
                "locker_screen_settings_switch");

        // Only turning the lock screen off asks for confirmation; turning it on applies straight
        // away.
        if (SettingsHelper.isLockScreenEnabled(getApplicationContext())) {
            showCloseDialog();
        } else {
            AnalyticsTracker.sendEvent("settings_item", "locker_screen_settings", "locker_screen_settings_switch", 1l, new HitBuilders.EventBuilder());
            mCheckBox.setImageResource(R.drawable.ic_cb_on);
            SettingsHelper.setLockScreenEnabled(getApplicationContext(), true);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.trackScreen("screen_smart_charge_page");
    }
}
