/*
 * Static helpers for a battery and cleaning app. The main piece is a remaining-usage estimate
 * built from the current charge mode, ringer, brightness and Bluetooth state, which is cached
 * through SettingsHelper. The rest cover time and size formatting for display, icon and bitmap
 * conversion, launcher shortcut creation and lookup, package and network checks, and cache and
 * junk-file removal. The two storage helpers report completion only by sending message codes 4117
 * and 4116 to a caller's Handler. formatHours and formatMinutes split one duration between them,
 * so they are meant to be applied to the same value.
 */
package tech.renmeto.battery.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import tech.renmeto.battery.BaseApplication;
import tech.renmeto.battery.R;
import tech.renmeto.battery.process.util.CleanConfig;
import tech.renmeto.battery.junkcleaner.JunkInfo;
import tech.renmeto.battery.junkcleaner.SizeObject;
import tech.renmeto.battery.mode.system.BluetoothController;
import tech.renmeto.battery.mode.system.BrightnessDefaults;
import tech.renmeto.battery.mode.system.ChargeModeManager;
import tech.renmeto.battery.mode.system.VolumeController;

public class SystemUtils {
    private static long dayDuration = 24 * 60 * 60 * 1000;
    private static long firstOffset = 100 * 60 * 1000;
    private static long secondOffset = 100 * 60 * 1000;
    private static long hourDuration = 60 * 60 * 1000;

    /**
     * Estimates remaining usage in milliseconds. While a clean is due (CleanConfig) it recomputes
     * and stores the value; otherwise it returns the last stored one, as the clean extended it.
     * Example: percentage 50, charge mode on, ringer mode not 0, brightness 120, Bluetooth off
     * gives 43,200,000 − 3,000,000 − 3,000,000 − 6,000,000 + 1,800,000 = 33,000,000 ms (9 h 10 min).
     */
    public static long estimateUsageTime(Context c, int percentage) {
        long usageTime;
        // The estimate is rebuilt only when CleanConfig says a scan is due; every other call reads
        // back the stored value, so state changes between scans are not reflected.
        if (CleanConfig.isScanNeeded(c)) {
            // The base is a full day scaled by percentage, so 50 gives 43,200,000 ms. Each term
            // below is computed in float, and the compound assignment casts it back to long,
            // truncating fractions.
            usageTime = (long) (dayDuration * percentage * 1.0f / 100);
            if (ChargeModeManager.getInstance(c).isChargeModeOn()) {
                usageTime -= firstOffset * 1.0f * percentage / 100;
            } else {
                usageTime += firstOffset * 1.0f * percentage / 100;
            }
            if (VolumeController.getInstance(c).getRingerMode() != 0) {
                usageTime -= firstOffset * 1.0f * percentage / 100;
            } else {
                usageTime += firstOffset * 1.0f * percentage / 100;
            }
            // Unlike the other terms, the brightness penalty does not scale with percentage. Each
            // step above 20 costs 60,000 ms, and a brightness below 20 adds time instead.
            usageTime -= (long) ((BrightnessDefaults.getInstance(c)
                    .getBrightness() - 20) * secondOffset * 1.0f / 100);
            if (BluetoothController.getInstance(c).isBluetoothOn()) {
                usageTime -= hourDuration * percentage * 1.0f / 100;
            } else {
                usageTime += hourDuration * percentage * 1.0f / 100;
            }
            Log.d("CoolerUtils", "getUsageTime: " + usageTime);
            // The result is floored at one minute because the penalties can push it far below
            // zero. For example, percentage 1 with brightness 255 gives 864,000 − 120,000 −
            // 14,100,000 ± 36,000.
            if (usageTime <= 1 * 60 * 1000) {
                usageTime = 1 * 60 * 1000;
            }
            // The fresh estimate is stored so that later calls made outside a scan return it.
            SettingsHelper.setUsageTime(c, usageTime);
        } else {
            usageTime = SettingsHelper.getUsageTime(c);
        }
        return usageTime;
    }


    public static Bitmap drawableToBitmap(Drawable drawable) { // 将drawable转换成bitmap
        // Intrinsic sizes must be positive, because createBitmap rejects zero or negative
        // dimensions, and drawables without an intrinsic size report -1.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Opaque drawables use RGB_565 at two bytes per pixel; any other opacity keeps alpha with
        // ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Setting the bounds to the bitmap size makes the drawable fill the whole canvas instead
        // of drawing into whatever bounds it had before.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Drawable getAppIcon(String packageName) {
        PackageManager pm = BaseApplication.getInstance().getPackageManager();
        Drawable icon;
        try {
            // An unknown package falls back to the bundled default icon, so callers get a Drawable
            // rather than an exception for missing packages.
            icon = pm.getApplicationIcon(pm.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA));
        } catch (PackageManager.NameNotFoundException e) {
            icon = BaseApplication.getInstance().getResources()
                    .getDrawable(R.drawable.ic_default_app);
        }
        return icon;
    }

    // time
    public static String formatHours(long time) {
        // Whole hours are truncated and padded to two digits, so 33,000,000 ms (9.17 h) gives
        // "09"; 100 or more hours prints all digits.
        int hor = (int) (time * 1.0f / (1000 * 60 * 60));

        return hor == 0 ? "00" : (hor < 10 ? "0" + hor : "" + hor);
    }

    public static String formatMinutes(long time) {
        int afterHor = (int) (time * 1.0f / (1000 * 60 * 60));

        // These are the minutes left after removing whole hours: 33,000,000 − 32,400,000 = 600,000
        // ms, giving "10".
        int min = (int) ((time - afterHor * 1000 * 60 * 60) / (1000 * 60));
        // Zero minutes shows as "01", so a duration that falls exactly on the hour never displays
        // as 00.
        return min <= 0 ? "01" : (min < 10 && min > 0 ? "0" + min : "" + min);
    }

    public static SizeObject formatSize(Context context, long bytes) {

        SizeObject so;
        if (context == null) {
            // Without a context no unit string can be read, so a fixed 0 KB result is returned.
            so = new SizeObject("KB", "0.00", 0);
        } else {
            String formatStr;
            String sizeUnit;
            float size = bytes;
            int unitRes = R.string.byte_short;
            // Each step moves to the next unit once the value exceeds 900, dividing by 1024, so
            // the number shown stays at most 900. For example, 950 bytes becomes about 0.93 in the
            // kilobyte unit.
            if (size > 900) {
                unitRes = R.string.kilo_byte_short;
                size /= 1024;
            }
            if (size > 900) {
                unitRes = R.string.mega_byte_short;
                size /= 1024;
            }
            if (size > 900) {
                unitRes = R.string.giga_byte_short;
                size /= 1024;
            }
            if (size > 900) {
                unitRes = R.string.tera_byte_short;
                size /= 1024;
            }

            if (size > 900) {
                unitRes = R.string.peta_byte_short;
                size /= 1024;
            }
            sizeUnit = context.getString(unitRes);
            // Fewer decimals are shown as the number grows: two places below 10, one below 100,
            // and none otherwise. String.format uses the default locale, so the separator may be a
            // comma.
            if (size < 1.0f) {
                formatStr = String.format("%.2f", size);
            } else if (size < 10) {
                formatStr = String.format("%.2f", size);
            } else if (size < 100) {
                formatStr = String.format("%.1f", size);
            } else {
                formatStr = String.format("%.0f", size);
            }
            // The numeric value is truncated to two decimals rather than rounded like formatStr,
            // so 950 bytes gives 0.92 while the text reads 0.93.
            float number = (int) (size * 100) / 100.0f;
            so = new SizeObject(sizeUnit, formatStr, number);
        }
        return so;
    }

    public static void addShortcut(Context context, String label, Intent launchIntent,
                                   boolean duplicate, Parcelable icon) {
        // Launchers that handle this broadcast add a home-screen shortcut. The "duplicate" extra
        // tells them whether another shortcut with the same name is allowed, and the icon extra is
        // read as a shortcut icon resource.
        Intent i = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        i.putExtra("duplicate", duplicate);
        i.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
        i.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        i.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
        context.sendBroadcast(i);
    }

    public static void freeStorageCache(final Handler h, Context c) {
        PackageManager pm = c.getPackageManager();
        try {
            // freeStorageAndNotify is looked up by reflection on the runtime PackageManager class.
            // If it is absent or fails, the exception is only printed and h gets no message.
            Method method = pm.getClass().getMethod("freeStorageAndNotify",
                    new Class[]{Long.TYPE, IPackageDataObserver.class});

            IPackageDataObserver.Stub mStatsObserver = new IPackageDataObserver.Stub() {
                @Override
                public void onRemoveCompleted(final String packageName, final boolean success) {
                    // Only completion is reported: packageName and success are dropped, so message
                    // 4117 reaches h whether or not space was freed.
                    if (h != null) {
                        h.obtainMessage(4117).sendToTarget();
                    }
                }
            };

            // Long.MAX_VALUE asks the system to free as much cached data as it can.
            long freeStorageSize = Long.MAX_VALUE;

            method.invoke(pm, new Object[]{Long.valueOf(freeStorageSize), mStatsObserver});
        } catch (NoSuchMethodException nsme) {
            nsme.printStackTrace();
        } catch (IllegalAccessException iae) {
            iae.printStackTrace();
        } catch (InvocationTargetException ite) {
            ite.printStackTrace();
        }
    }

    public static void deleteJunkFiles(ArrayList<JunkInfo> fs, Handler h) {
        // fs must not be null. Each path is deleted in turn and the results are ignored;
        // File.delete removes a directory only when it is empty.
        for (JunkInfo jf : fs) {
            File file = new File(jf.mPath);
            if (file != null && file.exists()) {
                file.delete();
            }
        }
        // Message 4116 is sent after the loop however many deletions succeeded.
        if (h != null) {
            h.obtainMessage(4116).sendToTarget();
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // A missing service or no active network both count as offline; otherwise the network must
        // be both connected and in the CONNECTED state.
        if (cm != null) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null) {
                return ni.isConnected()
                        && ni.getState() == NetworkInfo.State.CONNECTED;
            }
        }

        return false;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        // A null context or an empty name returns false before the package manager is touched.
        if (TextUtils.isEmpty(packageName) || context == null) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            // Flags 0 request basic info only. A missing package throws NameNotFoundException,
            // which leaves packageInfo null and yields false.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("CoolerUtils", "get packageinfo failed");
        }
        return packageInfo != null;
    }

    public static void openAppSettings(Context context, String packageName) {
        // Packages that are not installed are skipped silently, so the details screen is never
        // opened for an unknown package.
        if (isPackageInstalled(context, packageName)) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + packageName));
            // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context, such as a
            // service or the application.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static boolean isShortcutExists(Context context, String title) {
        String AUTHORITY;
        // Build.VERSION.SDK holds the API level as a string. Below 8 the older launcher provider
        // authority is queried; otherwise the launcher2 one is used.
        int currentapiVersion = Integer.parseInt(Build.VERSION.SDK);
        if (currentapiVersion < 8) {
            AUTHORITY = "com.android.launcher.settings";
        } else {
            AUTHORITY = "com.android.launcher2.settings";
        }
        final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/favorites?notify=true");
        // Any favorites row whose title equals title counts as a match. A null cursor, such as
        // when the provider is absent, yields false.
        Cursor cursor = context.getContentResolver().query(CONTENT_URI, null,
                "title=?", new String[]{title}, null);
        boolean isExist = false;
        if (cursor != null && cursor.moveToFirst()) {
            isExist = true;
        }
        // The cursor is closed whether or not it had rows.
        if (cursor != null) {
            cursor.close();
        }
        return isExist;
    }
}
