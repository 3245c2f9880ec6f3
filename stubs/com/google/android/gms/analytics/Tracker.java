// Stand-in for Google Analytics for Android: takes hits (HitBuilders' maps) and keeps them for tests
// instead of sending them anywhere.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {
    private static final List<Map<String, String>> SENT = new ArrayList<>();

    Tracker() {
    }

    public void send(Map<String, String> hit) {
        synchronized (SENT) {
            SENT.add(hit);
        }
    }

    /** Test hook: the hits every tracker took since the last call, oldest first; forgets them. */
    public static List<Map<String, String>> takeSentHits() {
        synchronized (SENT) {
            List<Map<String, String>> hits = new ArrayList<>(SENT);
            SENT.clear();
            return hits;
        }
    }
}
