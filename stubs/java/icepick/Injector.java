// Stand-in for the Icepick library (not served here): the base of generated $$Icepick injectors and their Bundle helper.
package icepick;

import android.os.Bundle;

public class Injector {
    public static class Object<T> {
        public void restore(T target, Bundle state) {
        }

        public void save(T target, Bundle state) {
        }
    }

    public static class Helper {
        private final String baseKey;

        public Helper(String baseKey) {
            this.baseKey = baseKey;
        }

        public boolean getBoolean(Bundle state, String key) {
            return state.getBoolean(baseKey + key);
        }

        public Long getBoxedLong(Bundle state, String key) {
            return state.containsKey(baseKey + key) ? state.getLong(baseKey + key) : null;
        }

        public String getString(Bundle state, String key) {
            return state.getString(baseKey + key);
        }

        public void putBoolean(Bundle state, String key, boolean x) {
            state.putBoolean(baseKey + key, x);
        }

        public void putBoxedLong(Bundle state, String key, Long x) {
            if (x == null) {
                state.remove(baseKey + key);
            } else {
                state.putLong(baseKey + key, x);
            }
        }

        public void putString(Bundle state, String key, String x) {
            state.putString(baseKey + key, x);
        }
    }
}
