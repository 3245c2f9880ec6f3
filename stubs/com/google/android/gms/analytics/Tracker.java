// Stand-in for Google Analytics for Android: takes hits (HitBuilders' maps) and drops them.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    Tracker() {
    }

    public void send(Map<String, String> hit) {
    }
}
