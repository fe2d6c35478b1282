/*
 * Gives each key a stable int id, returned as a long, and keeps ids distinct across keys. The
 * candidates are tried in order: the key's hashCode, then its identity hash, then random ints
 * until an unused one turns up.
 */
package bo.pic.android.keyboard.common;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class UniqueManager<T> {

    private final Map<T, Integer> ids = new HashMap<>();
    private final Set<Integer> used = new HashSet<>();
    private final Random random = new Random();

    public long from(T key) {
        // Keyed by equals, so equal keys share one id.
        if (ids.containsKey(key) == false) {
            ids.put(key, onGetUniqueUuid(key));
            used.add(ids.get(key));
        }

        return ids.get(key);
    }

    protected int onGetUniqueUuid(T key) {
        // A null key throws here, because hashCode is called on it.
        int result = key.hashCode();

        // We try to find an id that is unique.
        if (used.contains(result)) {
            if (used.contains(System.identityHashCode(key)) == false) {
                result = System.identityHashCode(key);
            } else {
                do { result = random.nextInt(); }
                while (used.contains(result));
            }
        }

        return result;
    }
}
