package com.telnoro.snow.common.trailconditions;

import java.util.List;

/**
 * Persistent store of collected trail-condition JSON bundles awaiting upload.
 */
public interface BundleCache {

    void saveBundle(String jsonBundle);

    /** @return bundles saved less than the given number of milliseconds ago */
    List<String> getRecentCaches(long milliseconds);

    List<String> getAllCaches();

    void clear();
}
