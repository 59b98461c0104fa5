/*
 * Tests the power-mode screen. Before each test the static singletons of the system controllers
 * are reset. Each test sets phone state through AudioManager, WifiManager, Settings.System and
 * SettingsHelper, then opens ModeActivity with the intent other screens use and reads its seek
 * bars, switches and labels. The first test checks how those values show on open. The second
 * checks that changing a control both stores the value through SettingsHelper and applies it to
 * the phone.
 */
package tech.renmeto.battery.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tech.renmeto.battery.R;
import tech.renmeto.battery.mode.system.BluetoothController;
import tech.renmeto.battery.mode.system.BrightnessDefaults;
import tech.renmeto.battery.mode.system.ChargeModeManager;
import tech.renmeto.battery.mode.system.HapticController;
import tech.renmeto.battery.mode.system.MobileDataDefaults;
import tech.renmeto.battery.mode.system.ScreenTimeoutController;
import tech.renmeto.battery.mode.system.SyncDefaults;
import tech.renmeto.battery.mode.system.VolumeController;
import tech.renmeto.battery.util.SettingsHelper;

@RunWith(RobolectricTestRunner.class)
public class ModeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The controllers keep the first Context they get; each test has a new application. */
    @Before
    public void forgetControllers() throws Exception {
        // Each listed class must declare a static field named instance, or getDeclaredField throws
        // NoSuchFieldException and every test fails in setup.
        for (Class<?> type : new Class<?>[] {BluetoothController.class, BrightnessDefaults.class,
                ChargeModeManager.class, HapticController.class, MobileDataDefaults.class,
                ScreenTimeoutController.class, SyncDefaults.class, VolumeController.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** The intent the main screen sends from its mode tile and for a "start"="mode" notification. */
    private ModeActivity open() {
        // NEW_TASK matches a start from a non-activity context, as from a notification.
        Intent intent = new Intent(app, ModeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A non-null result shows that the manifest declares ModeActivity; buildActivity alone
        // would not check that.
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        return Robolectric.buildActivity(ModeActivity.class, intent).setup().get();
    }

    @Test
    public void showsStoredValuesAndThePhonesOwnUntilStored() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Media at its stream maximum must show as 100, so the bar shows volume as a percentage of
        // the stream maximum.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        // 60000 ms must map to step 2 of the timeout bar, labelled 1 min; the second test maps
        // step 3 to 300000 ms, labelled 5 min.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        Settings.System.putInt(app.getContentResolver(), "haptic_feedback_enabled", 1);
        // Brightness 200 is expected on the bar unscaled.
        SettingsHelper.setBrightness(app, 200);

        ModeActivity activity = open();
        assertEquals(100, ((SeekBar) activity.findViewById(R.id.mode_media_volume_bar)).getProgress());
        // 5 of 7 is 71 %, shown in steps of ten
        assertEquals(70, ((SeekBar) activity.findViewById(R.id.mode_ring_volume_bar)).getProgress());
        assertFalse(((CompoundButton) activity.findViewById(R.id.mode_wifi_switch)).isChecked());
        assertTrue(((CompoundButton) activity.findViewById(R.id.mode_haptic_switch)).isChecked());
        assertEquals(2, ((SeekBar) activity.findViewById(R.id.mode_timeout_bar)).getProgress());
        assertEquals("1 min", ((TextView) activity.findViewById(R.id.mode_timeout_value)).getText().toString());
        assertEquals(200, ((SeekBar) activity.findViewById(R.id.mode_brightness_bar)).getProgress());
    }

    @Test
    public void changingASettingStoresItAndAppliesItToThePhone() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        ModeActivity activity = open();

        // One click must turn wifi off both in the stored setting and on the WifiManager.
        activity.findViewById(R.id.mode_wifi_switch).performClick();
        assertFalse(SettingsHelper.isWifiEnabled(app));
        assertFalse(wifi.isWifiEnabled());

        ((SeekBar) activity.findViewById(R.id.mode_timeout_bar)).setProgress(3);
        assertEquals(3, SettingsHelper.getScreenOutTime(app));
        assertEquals(300000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
        assertEquals("5 min", ((TextView) activity.findViewById(R.id.mode_timeout_value)).getText().toString());
    }
}
