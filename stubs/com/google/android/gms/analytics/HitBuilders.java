package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics' hit builders (com.google.android.gms.analytics.HitBuilders):
 * each builds the parameter map of one hit for Tracker.send(Map).
 */
public class HitBuilders {

    /** Builds a screen-view hit. */
    public static class ScreenViewBuilder {

        /** Builds the hit. */
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put("&t", "screenview");
            return hit;
        }
    }

    /** Builds an event hit. */
    public static class EventBuilder {

        private final Map<String, String> hit = new HashMap<>();

        public EventBuilder() {
            hit.put("&t", "event");
        }

        /** Sets the category. */
        public EventBuilder setCategory(String category) {
            return set("&ec", category);
        }

        /** Sets the action. */
        public EventBuilder setAction(String action) {
            return set("&ea", action);
        }

        /** Sets the label. */
        public EventBuilder setLabel(String label) {
            return set("&el", label);
        }

        /** Sets the value. */
        public EventBuilder setValue(long value) {
            return set("&ev", Long.toString(value));
        }

        /** Builds the hit. */
        public Map<String, String> build() {
            return new HashMap<>(hit);
        }

        private EventBuilder set(String name, String value) {
            if (value != null) {
                hit.put(name, value);
            }
            return this;
        }
    }
}
