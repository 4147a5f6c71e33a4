package unnamed;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config, which is not served here: the values are held in memory and
 * set only by a test's own call to setDefaultsAsync; fetchAndActivate completes at once, and
 * getLong gives 0 for an unknown key, as the real one does.
 */
public final class RemoteConfig {
    private static final RemoteConfig INSTANCE = new RemoteConfig();
    private final Map<String, Long> values = new HashMap<>();

    public static RemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Void> setDefaultsAsync(Map<String, Long> defaults) {
        values.putAll(defaults);
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        // Always reports true, as the library does after activating fetched values, though nothing
        // is fetched.
        return Tasks.forResult(true);
    }

    public long getLong(String key) {
        Long value = values.get(key);
        return value == null ? 0L : value;
    }
}
