/*
 * Lets the user edit a mode's phone settings and applies each edit at once. onCreate looks up the
 * views, loads modeSettings and shows it, and only then registers this activity as listener of
 * every switch and bar. From then on, each flip or bar step goes through onCheckedChanged or
 * onProgressChanged. There one field of modeSettings changes, the matching mode.system controller
 * changes the phone, and the whole object is stored again.
 */
package tech.renmeto.battery.mode;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import tech.renmeto.battery.BaseActivity;
import tech.renmeto.battery.R;
import tech.renmeto.battery.mode.state.ModeSettings;
import tech.renmeto.battery.mode.system.BluetoothController;
import tech.renmeto.battery.mode.system.BrightnessDefaults;
import tech.renmeto.battery.mode.system.ChargeModeManager;
import tech.renmeto.battery.mode.system.HapticController;
import tech.renmeto.battery.mode.system.MobileDataDefaults;
import tech.renmeto.battery.mode.system.ScreenTimeoutController;
import tech.renmeto.battery.mode.system.SyncDefaults;
import tech.renmeto.battery.mode.system.VolumeController;
import tech.renmeto.battery.util.SettingsHelper;

/**
 * Modes screen, opened from the main screen's mode tile and from the low-battery notifications. It
 * shows the settings a ModeSettings holds as SettingsHelper reads them (the phone's own values until
 * one is stored). Each change is stored with SettingsHelper.setModeSettings and applied to the phone
 * through mode.system.
 */
public class ModeActivity extends BaseActivity
        implements CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
    /**
     * The single copy that both listeners edit and that is stored whole after each change. Fields
     * not touched on this screen are written back with the values read in onCreate.
     */
    private ModeSettings modeSettings;

    private SwitchCompat mWifiSwitch;
    private SwitchCompat mMobileDataSwitch;
    private SwitchCompat mBluetoothSwitch;
    private SwitchCompat mSyncSwitch;
    private SwitchCompat mAutoBrightnessSwitch;
    private SwitchCompat mVibrateSwitch;
    private SwitchCompat mHapticSwitch;
    private SeekBar mBrightnessBar;
    private SeekBar mTimeoutBar;
    private SeekBar mMediaVolumeBar;
    private SeekBar mRingVolumeBar;
    private TextView mTimeoutValue;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mode_layout);
        // Each cast expects the layout to declare the view with this id as that widget type;
        // otherwise it fails here with a ClassCastException.
        mWifiSwitch = (SwitchCompat) findViewById(R.id.mode_wifi_switch);
        mMobileDataSwitch = (SwitchCompat) findViewById(R.id.mode_mobile_data_switch);
        mBluetoothSwitch = (SwitchCompat) findViewById(R.id.mode_bluetooth_switch);
        mSyncSwitch = (SwitchCompat) findViewById(R.id.mode_sync_switch);
        mAutoBrightnessSwitch = (SwitchCompat) findViewById(R.id.mode_auto_brightness_switch);
        mVibrateSwitch = (SwitchCompat) findViewById(R.id.mode_vibrate_switch);
        mHapticSwitch = (SwitchCompat) findViewById(R.id.mode_haptic_switch);
        mBrightnessBar = (SeekBar) findViewById(R.id.mode_brightness_bar);
        mTimeoutBar = (SeekBar) findViewById(R.id.mode_timeout_bar);
        mMediaVolumeBar = (SeekBar) findViewById(R.id.mode_media_volume_bar);
        mRingVolumeBar = (SeekBar) findViewById(R.id.mode_ring_volume_bar);
        mTimeoutValue = (TextView) findViewById(R.id.mode_timeout_value);

        modeSettings = readModeSettings(getApplicationContext());
        showModeSettings();

        // The listeners are set after the values are shown, so showing them stores nothing.
        mWifiSwitch.setOnCheckedChangeListener(this);
        mMobileDataSwitch.setOnCheckedChangeListener(this);
        mBluetoothSwitch.setOnCheckedChangeListener(this);
        mSyncSwitch.setOnCheckedChangeListener(this);
        mAutoBrightnessSwitch.setOnCheckedChangeListener(this);
        mVibrateSwitch.setOnCheckedChangeListener(this);
        mHapticSwitch.setOnCheckedChangeListener(this);
        mBrightnessBar.setOnSeekBarChangeListener(this);
        mTimeoutBar.setOnSeekBarChangeListener(this);
        mMediaVolumeBar.setOnSeekBarChangeListener(this);
        mRingVolumeBar.setOnSeekBarChangeListener(this);

        // The header's back button takes the same path as the system back key.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The units match what setModeSettings stores: volumes in percent, brightness in the system's
     * 0-255 range and the screen-off timeout as an index into ScreenTimeoutController's options.
     */
    private static ModeSettings readModeSettings(Context context) {
        ModeSettings settings = new ModeSettings();
        settings.wifiEnabled = SettingsHelper.isWifiEnabled(context);
        settings.mobileDataEnabled = SettingsHelper.isMobileDataEnabled(context);
        settings.bluetoothEnabled = SettingsHelper.isBluetoothEnabled(context);
        settings.syncEnabled = SettingsHelper.isSyncEnabled(context);
        settings.autoBrightnessEnabled = SettingsHelper.isBrightnessAuto(context);
        settings.brightness = SettingsHelper.getBrightness(context);
        // An index, not milliseconds, so it can go straight into the timeout bar's progress.
        settings.screenOffTimeout = SettingsHelper.getScreenOutTime(context);
        settings.mediaVolume = SettingsHelper.getMediaVolume(context);
        settings.ringVolume = SettingsHelper.getRingerMode(context);
        settings.vibrateEnabled = SettingsHelper.isVibrateEnabled(context);
        settings.hapticEnabled = SettingsHelper.isHapticFeedbackEnabled(context);
        return settings;
    }

    private void showModeSettings() {
        mWifiSwitch.setChecked(modeSettings.wifiEnabled);
        mMobileDataSwitch.setChecked(modeSettings.mobileDataEnabled);
        mBluetoothSwitch.setChecked(modeSettings.bluetoothEnabled);
        mSyncSwitch.setChecked(modeSettings.syncEnabled);
        mAutoBrightnessSwitch.setChecked(modeSettings.autoBrightnessEnabled);
        // SeekBar.setProgress clamps to the bar's range, so a stored value above the bar's max
        // shows as the max.
        mBrightnessBar.setProgress(modeSettings.brightness);
        mTimeoutBar.setProgress(modeSettings.screenOffTimeout);
        // No listener is set yet, so setProgress above does not fill the label; it is filled here.
        showTimeout(modeSettings.screenOffTimeout);
        mMediaVolumeBar.setProgress(modeSettings.mediaVolume);
        mRingVolumeBar.setProgress(modeSettings.ringVolume);
        mVibrateSwitch.setChecked(modeSettings.vibrateEnabled);
        mHapticSwitch.setChecked(modeSettings.hapticEnabled);
    }

    private void showTimeout(int index) {
        // Options are in milliseconds. Example: 15000 gives 15 and the seconds text, and 120000
        // gives 120 and the minutes text with 2. 90000 gives 90 and shows 1 minute, since the
        // division drops the remainder.
        int seconds = ScreenTimeoutController.getInstance(getApplicationContext()).getTimeoutOption(index) / 1000;
        mTimeoutValue.setText(seconds < 60 ? getString(R.string.mode_timeout_seconds, seconds)
                : getString(R.string.mode_timeout_minutes, seconds / 60));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Context context = getApplicationContext();
        // The view id picks the field and the controller to change; the phone is changed right
        // after the field, before anything is stored.
        switch (buttonView.getId()) {
            case R.id.mode_wifi_switch:
                modeSettings.wifiEnabled = isChecked;
                ChargeModeManager.getInstance(context).setWifiEnabled(isChecked);
                break;
            case R.id.mode_mobile_data_switch:
                modeSettings.mobileDataEnabled = isChecked;
                MobileDataDefaults.getInstance(context).setMobileDataEnabled(isChecked);
                break;
            case R.id.mode_bluetooth_switch:
                modeSettings.bluetoothEnabled = isChecked;
                BluetoothController.getInstance(context).setBluetoothEnabled(isChecked);
                break;
            case R.id.mode_sync_switch:
                modeSettings.syncEnabled = isChecked;
                SyncDefaults.getInstance(context).setSyncEnabled(isChecked);
                break;
            case R.id.mode_auto_brightness_switch:
                modeSettings.autoBrightnessEnabled = isChecked;
                BrightnessDefaults.getInstance(context).setAutoBrightness(isChecked);
                break;
            case R.id.mode_vibrate_switch:
                modeSettings.vibrateEnabled = isChecked;
                // On selects vibrate mode; off selects normal mode, whatever mode the phone was in
                // before.
                VolumeController.getInstance(context).setRingerMode(
                        isChecked ? AudioManager.RINGER_MODE_VIBRATE : AudioManager.RINGER_MODE_NORMAL);
                break;
            case R.id.mode_haptic_switch:
                modeSettings.hapticEnabled = isChecked;
                HapticController.getInstance(context).setHapticFeedbackEnabled(isChecked);
                break;
            default:
                // A view this screen does not know changes nothing and stores nothing.
                return;
        }
        SettingsHelper.setModeSettings(context, modeSettings);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Context context = getApplicationContext();
        switch (seekBar.getId()) {
            case R.id.mode_brightness_bar:
                modeSettings.brightness = progress;
                // Brightness goes to the phone as the raw progress, in the system's 0-255 range
                // that readModeSettings reads.
                BrightnessDefaults.getInstance(context).setBrightness(progress);
                break;
            case R.id.mode_timeout_bar:
                // modeSettings keeps the index; only the phone gets the milliseconds from
                // getTimeoutOption, and the label is redrawn for the new index.
                modeSettings.screenOffTimeout = progress;
                ScreenTimeoutController controller = ScreenTimeoutController.getInstance(context);
                controller.setScreenOffTimeout(controller.getTimeoutOption(progress));
                showTimeout(progress);
                break;
            case R.id.mode_media_volume_bar:
                modeSettings.mediaVolume = progress;
                // Volumes travel as percents: the progress goes unchanged into modeSettings and to
                // the controller's percent setters.
                VolumeController.getInstance(context).setMusicVolumePercent(progress);
                break;
            case R.id.mode_ring_volume_bar:
                modeSettings.ringVolume = progress;
                VolumeController.getInstance(context).setRingVolumePercent(progress);
                break;
            default:
                return;
        }
        SettingsHelper.setModeSettings(context, modeSettings);
    }

    /**
     * Nothing to do when a drag starts or stops: each step was already applied and stored in
     * onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
