/*
 * Keeps the process-wide set of white-listed package names. It starts from the set stored under
 * one SettingsHelper key, with a resource list as the default. Each add or remove changes the set
 * in memory, then writes the whole set back under the same key.
 */
package tech.renmeto.battery.cleannotification;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import tech.renmeto.battery.R;
import tech.renmeto.battery.util.SettingsHelper;

public class WhiteListManager {
    private static Set<String> whiteList = new HashSet<>();
    private static WhiteListManager instance;

    /**
     * The first call builds the instance and reads the stored set once. Later calls return that
     * instance and ignore their context.
     */
    public static WhiteListManager getInstance(Context applicationContext) {
        if (instance == null) {
            synchronized (WhiteListManager.class) {
                instance = new WhiteListManager(applicationContext);
            }
        }
        return instance;
    }

    private WhiteListManager(Context context) {
        // The resource array clean_ignore_list is turned into a set and passed to readStringSet as
        // the default value.
        String[] defaultPackageArray = context.getResources().getStringArray(R.array.clean_ignore_list);
        HashSet<String> defaultStringSet = new HashSet<>();
        for (int i = 0; i < defaultPackageArray.length; i++) {
            defaultStringSet.add(defaultPackageArray[i]);
        }

        // A copy: the set SharedPreferences returns must not be changed in place.
        whiteList = new HashSet<>(SettingsHelper.readStringSet(context, "white_list_set_key", defaultStringSet));
    }

    /**
     * Returns the live set itself, so changes a caller makes to it show up here but are not saved
     * until the next add or remove.
     */
    public Set<String> getWhiteList() {
        return whiteList;
    }

    /**
     * Adding a package that is already present leaves the set as it is, but the set is still
     * written back.
     */
    public void addToWhiteList(Context context, String packageName) {
        whiteList.add(packageName);
        SettingsHelper.setStringSet(context, "white_list_set_key", whiteList);
    }

    public void removeFromWhiteList(Context context, String packageName) {

        whiteList.remove(packageName);
        SettingsHelper.setStringSet(context, "white_list_set_key", whiteList);

    }

}
