package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase remote config's state (com.google.firebase.remoteconfig.FirebaseRemoteConfigInfo):
 * the settings in use.
 */
public class FirebaseRemoteConfigInfo {

    private final FirebaseRemoteConfigSettings configSettings;

    FirebaseRemoteConfigInfo(FirebaseRemoteConfigSettings configSettings) {
        this.configSettings = configSettings;
    }

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return configSettings;
    }
}
