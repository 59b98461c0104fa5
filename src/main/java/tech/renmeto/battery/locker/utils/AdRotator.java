/*
 * Chooses the next ad type from a string set stored in settings, stepping through the set in
 * sorted order and saving the position so the rotation carries on between calls. getInstance
 * lazily creates one shared instance bound to the context of its first caller.
 */
package tech.renmeto.battery.locker.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Set;

import tech.renmeto.battery.util.SettingsHelper;

public class AdRotator {

    private static AdRotator instance;
    private final Context context;
    private List<String> adTypes = new ArrayList<>();

    public AdRotator(Context context) {
        this.context = context;
    }

    public static AdRotator getInstance(Context context) {
        if (instance == null) {
            instance = new AdRotator(context);
        }
        return instance;
    }

    public String nextAd() {
        String adType = null;
        Set<String> adSet = SettingsHelper.getStringSet(context, "ad_types", null);
        if (adSet != null && adSet.size() != 0) {
            adTypes.clear();
            adTypes.addAll(adSet);
            // Sorting fixes an order for the set, so a stored index names the same type from call
            // to call while the set is unchanged.
            Collections.sort(adTypes);

            // Start at a random type if no valid index is stored, then advance round-robin.
            int index = SettingsHelper.getInt(context, "locker_ad_index", -1);
            if (index == -1 || index >= adTypes.size()) {
                index = new Random().nextInt(adTypes.size());
            }
            // Example: with three types and index 2, this stores 0 and returns the third type. A
            // missing or empty set returns null and leaves the stored index alone.
            SettingsHelper.putInt(context, "locker_ad_index", (index + 1) % adTypes.size());
            adType = adTypes.get(index);
        }

        return adType;
    }
}
