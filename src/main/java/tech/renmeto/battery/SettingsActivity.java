/*
 * Settings screen where three alert toggles and a temperature-unit toggle are loaded from
 * SettingsHelper in onCreate; each row click flips its switch and writes the new state back. The
 * lock-screen, about and white-list rows open other activities through OnSingleClickListener, and
 * the lock-screen row is shown only after the install-time check passes. A BatteryChangedWatcher
 * feeds onBatteryChanged, which caches the latest level and charging flag, and the watcher is
 * unregistered in onDestroy. Views are bound by ButterKnife after setContentView, so the order of
 * steps in onCreate matters.
 */
package tech.renmeto.battery;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import tech.renmeto.battery.cooler.listener.OnSingleClickListener;
import tech.renmeto.battery.locker.utils.BatteryUtils;
import tech.renmeto.battery.receiver.BatteryChangedWatcher;
import tech.renmeto.battery.util.AnalyticsTracker;
import tech.renmeto.battery.util.SettingsHelper;

public class SettingsActivity extends BaseActivity implements BatteryChangedWatcher.BatteryChangedListener {
  private BatteryChangedWatcher batteryReceiver;
  private Intent batteryIntent;
  /**
   * True when the last reported status was CHARGING or FULL; it is only recomputed when the next
   * battery change arrives.
   */
  private boolean charging;
  private int batteryLevel;

  @BindView(R.id.lock_screen_item) View mLockScreenItem;
  @BindView(R.id.about_us_item) View mAboutUsItem;

  @BindView(R.id.white_list_item) View mWhiteList;

  @BindView(R.id.low_battery_switch) SwitchCompat mLowBatterySwitch;
  @BindView(R.id.fully_charged_switch) SwitchCompat mFullyChargedSwitch;
  @BindView(R.id.over_charged_switch) SwitchCompat mOverChargedSwitch;
  @BindView(R.id.temp_unit_switch) SwitchCompat mTempSwitch;
  @BindView(R.id.temp_unit) TextView mTempUnit;

  // The lock screen entry is only offered once more than 12 hours have passed
  private boolean isLockScreenDue() {
    // 43200000 ms is 12 hours, and -1 means no install time is stored, which keeps the row hidden.
    // Example: an install 13 h ago gives 46800000 > 43200000, so the row shows.
    return SettingsHelper.getInstallTime(getApplicationContext()) != -1L && System.currentTimeMillis() - SettingsHelper.getInstallTime(getApplicationContext()) > 43200000L;
  }

  private void initBatteryReceiver() {
    // The activity serves as both the context and the listener; the watcher is released through
    // unregister in onDestroy.
    batteryReceiver = new BatteryChangedWatcher(this, this);
  }

  private void loadSwitchStates() {
    mLowBatterySwitch.setChecked(SettingsHelper.isLowBatteryEnabled(getApplicationContext()));
    mFullyChargedSwitch.setChecked(SettingsHelper.isFullyChargedEnabled(getApplicationContext()));
    mOverChargedSwitch.setChecked(SettingsHelper.isOverChargedEnabled(getApplicationContext()));
    mTempSwitch.setChecked(SettingsHelper.isTemperatureUnitFahrenheit(getApplicationContext()));
    // The label follows the switch: checked shows the Fahrenheit string and unchecked the Celsius
    // one, the same mapping onTempItemClicked uses.
    if (mTempSwitch.isChecked()) mTempUnit.setText(getResources().getString(R.string.temp_unit_f));
    else mTempUnit.setText(getResources().getString(R.string.temp_unit_c));
  }

  @OnClick(R.id.low_battery_item) public void onLowBatteryItemClicked() {
    AnalyticsTracker.trackEvent("settings_item", "settings_low_battery");
    // The switch is toggled first and its new isChecked() value is what gets persisted, so the
    // stored setting matches what the user now sees.
    mLowBatterySwitch.setChecked(!mLowBatterySwitch.isChecked());
    SettingsHelper.setLowBatteryEnabled(getApplicationContext(), mLowBatterySwitch.isChecked());
  }

  @OnClick(R.id.fully_charged_item) public void onFullyChargedItemClicked() {
    AnalyticsTracker.trackEvent("settings_item", "settings_fully_charged");
    mFullyChargedSwitch.setChecked(!mFullyChargedSwitch.isChecked());
    SettingsHelper.setFullyChargedEnabled(getApplicationContext(), mFullyChargedSwitch.isChecked());
  }

  @OnClick(R.id.over_charged_item) public void onOverChargedItemClicked() {
    AnalyticsTracker.trackEvent("settings_item", "settings_over_charged");
    mOverChargedSwitch.setChecked(!mOverChargedSwitch.isChecked());
    SettingsHelper.setOverChargedEnabled(getApplicationContext(), mOverChargedSwitch.isChecked());
  }

  @OnClick(R.id.temp_unit_item) public void onTempItemClicked() {
    AnalyticsTracker.trackEvent("settings_item", "settings_temp_unit");
    mTempSwitch.setChecked(!mTempSwitch.isChecked());
    // Same flip-then-save pattern as the alert rows, followed by the unit label refresh.
    SettingsHelper.setTemperatureUnit(getApplicationContext(), mTempSwitch.isChecked());
    if (mTempSwitch.isChecked()) mTempUnit.setText(getResources().getString(R.string.temp_unit_f));
    else mTempUnit.setText(getResources().getString(R.string.temp_unit_c));
  }

  public void openLockScreenSettings() {
    AnalyticsTracker.trackEvent("settings_item", "settings_lock_screen");
    Intent intent = new Intent(getApplicationContext(), LockerSettingActivity.class);
    startActivity(intent);
  }

  @Override public void onBatteryChanged(Intent intent) {
    batteryIntent = intent;
    // Missing extras default to 0; both raw values are passed to BatteryUtils for the percent
    // calculation.
    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
    batteryLevel = BatteryUtils.getBatteryPercent(level, scale);
    int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
    charging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
            status == BatteryManager.BATTERY_STATUS_FULL;
  }

  /**
   * BaseActivity 统一处理onResume和onDestory工作
   *
   * @param savedInstanceState
   */
  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must come before ButterKnife.bind, which looks the views up in this layout; BaseActivity's
    // setContentView also registers the event bus here.
    setContentView(R.layout.activity_settings_layout);
    ButterKnife.bind(this);

    // Needs the bound switches, so it runs after bind.
    loadSwitchStates();
    initBatteryReceiver();

    // These three rows get their listeners in code rather than through @OnClick, so the generated
    // binding only fills their fields.
    mLockScreenItem.setOnClickListener(new OnSingleClickListener() {
      @Override protected void onSingleClick(View v) {
        openLockScreenSettings();
      }
    });
    // Visibility is decided once per onCreate, so the row does not appear mid-session when the 12
    // hours pass.
    if (isLockScreenDue()) {
      mLockScreenItem.setVisibility(View.VISIBLE);
    } else {
      mLockScreenItem.setVisibility(View.GONE);
    }
    mAboutUsItem.setOnClickListener(new OnSingleClickListener() {
      @Override protected void onSingleClick(View v) {
        AnalyticsTracker.trackEvent("main_page_menu", "menu_catogory_about_us");
        Intent intent = new Intent(getApplicationContext(), AboutActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
      }
    });

    mWhiteList.setOnClickListener(new OnSingleClickListener() {
      @Override protected void onSingleClick(View v) {
        Intent intent = new Intent(SettingsActivity.this, WhiteListActivity.class);
        startActivity(intent);
      }
    });
  }

  @OnClick(R.id.back) public void onBackBtnPressed() {
    onBackPressed();
  }

  @Override protected void onResume() {
    super.onResume();
    AnalyticsTracker.trackScreen("screen_settings_page");
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // batteryReceiver is non-null here because onCreate creates it unconditionally.
    batteryReceiver.unregister();
  }
}
