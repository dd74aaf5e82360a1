// Stand-in for the SClick click-debounce library, which no registry here serves.
package hk.ids.gws.android.sclick;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class SClick {
    private static final Map<String, Long> lastClicks = new HashMap<>();

    // true when no click under key was let through in the last ms milliseconds; that click is then recorded
    public static synchronized boolean check(String key, long ms) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClicks.get(key);
        if (last != null && now - last < ms) {
            return false;
        }
        lastClicks.put(key, now);
        return true;
    }
}
