package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase remote config (com.google.firebase.remoteconfig.FirebaseRemoteConfig).
 * There is no Firebase server here: a fetch completes unsuccessfully, nothing is ever activated,
 * and the getters return the values given to setDefaults (or the SDK's "", 0 and false for a key
 * without one).
 */
public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Map<String, Object> defaults = new HashMap<>();
    private FirebaseRemoteConfigSettings configSettings =
            new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.configSettings = settings;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(configSettings);
    }

    public synchronized void setDefaults(Map<String, Object> defaults) {
        this.defaults.clear();
        this.defaults.putAll(defaults);
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        Log.d("FirebaseRemoteConfig", "fetch: no server");
        return new FailedTask();
    }

    /** Activates the last fetched config; no fetch ever succeeds here, so there is none. */
    public boolean activateFetched() {
        return false;
    }

    public synchronized String getString(String key) {
        Object value = defaults.get(key);
        return value != null ? String.valueOf(value) : "";
    }

    public synchronized long getLong(String key) {
        Object value = defaults.get(key);
        if (value != null) {
            try {
                return Long.parseLong(String.valueOf(value));
            } catch (NumberFormatException e) {
                // not a number: the SDK's 0
            }
        }
        return 0L;
    }

    public synchronized boolean getBoolean(String key) {
        Object value = defaults.get(key);
        return value instanceof Boolean && (Boolean) value;
    }

    /** A fetch that has failed: each listener hears so later, on the main thread. */
    private static class FailedTask extends Task<Void> {

        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public boolean isSuccessful() {
            return false;
        }

        @Override
        public Task<Void> addOnCompleteListener(final OnCompleteListener<Void> listener) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(FailedTask.this);
                }
            });
            return this;
        }
    }
}
