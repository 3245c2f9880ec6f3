// Stand-in for Google Analytics for Android: builders of the hit parameter maps given to Tracker.send,
// with the library's parameter names ("&t", "&ec", "&ea", "&el", "&cdN", "&cmN").
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    protected static class HitBuilder<T extends HitBuilder<T>> {
        private final Map<String, String> params = new HashMap<>();

        @SuppressWarnings("unchecked")
        private T self() {
            return (T) this;
        }

        public final T set(String paramName, String paramValue) {
            if (paramName != null) {
                params.put(paramName, paramValue);
            }
            return self();
        }

        public T setCustomDimension(int index, String dimension) {
            return set("&cd" + index, dimension);
        }

        public T setCustomMetric(int index, float metric) {
            return set("&cm" + index, Float.toString(metric));
        }

        /**
         * Returns a copy of only the parameters set so far; the library's builder also adds any
         * products, promotions and impressions, which this stub has no way to hold.
         */
        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            set("&t", "event");
        }

        public EventBuilder(String category, String action) {
            this();
            setCategory(category);
            setAction(action);
        }

        public EventBuilder setCategory(String category) {
            return set("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return set("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return set("&el", label);
        }
    }
}
