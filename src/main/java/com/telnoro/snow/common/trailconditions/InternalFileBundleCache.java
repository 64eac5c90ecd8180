/*
 * Keeps JSON bundles as text files in the app cache directory, one file per save, named by the
 * save time in milliseconds plus the .tc-cache suffix. The file name carries the save time, so
 * getCaches(long) filters by age by parsing the name, and clearHalfCache finds the oldest files by
 * sorting names. saveBundle writes the file, then checks the total size of the directory and
 * deletes half of the cache files when it exceeds MAX_DISK_SIZE. I/O errors are sent to
 * Crashlytics instead of being thrown.
 */
package com.telnoro.snow.common.trailconditions;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings({"ConstantConditions", "ResultOfMethodCallIgnored"})
public class InternalFileBundleCache implements BundleCache {

    // Limit in bytes, compared against getDirSize, which sums every regular file in the cache
    // directory and not only .tc-cache files.
    private static final long MAX_DISK_SIZE = 15242880L;

    // Marks cache files; the filters in both getCaches methods repeat this literal, so they must
    // change together.
    final private String fileSuffix = ".tc-cache";

    @Nullable
    final private File cacheDir;

    public InternalFileBundleCache(Context ctx) {
        cacheDir = ctx.getCacheDir();
    }

    /**
     * Save a bundle to disk
     */
    @Override
    public void saveBundle(String jsonBundle) {
        try {
            final String nowTime = String.valueOf(System.currentTimeMillis());
            // A bundle saved at time 12345 goes to 12345.tc-cache; two saves in the same
            // millisecond get the same name, and the second overwrites the first.
            final File cacheFile = new File(cacheDir + "/" + nowTime + fileSuffix);
            final OutputStream outStream = new FileOutputStream(cacheFile);
            final OutputStreamWriter osw = new OutputStreamWriter(outStream);

            try {
                osw.write(jsonBundle);
            } finally {
                // Closing in finally releases the file even when write fails; the IOException
                // still reaches the outer catch.
                osw.close();
            }

            // Size is checked after the new file is written, so the new bundle counts toward the
            // limit.
            if (getDirSize(cacheDir) > MAX_DISK_SIZE) {
                clearHalfCache();
            }
        } catch (IOException e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Get the non expired caches saved to disk
     * @param milliseconds Max time since save
     */
    @Override
    public List<String> getRecentCaches(long milliseconds) {
        final List<String> cacheList = new ArrayList<>();
        final File[] cacheFiles = getCaches(milliseconds);

        for (File file : cacheFiles) {
            cacheList.add(readFile(file));
        }

        return cacheList;
    }

    /**
     * Get ALL the dang caches
     */
    @Override
    public List<String> getAllCaches() {
        final List<String> cacheList = new ArrayList<>();
        final File[] cacheFiles = getCaches();

        for (File file : cacheFiles) {
            cacheList.add(readFile(file));
        }

        return cacheList;
    }

    /**
     * Force clears all caches.
     */
    @Override
    public void clear() {
        for (File f : getCaches()) {
            f.delete();
        }
    }

    /**
     * Delete the older half of the cache files
     */
    private void clearHalfCache() {
        final File[] files = getCaches();
        final int count = files.length;

        // File compares by path, so names with the same number of digits sort oldest first; with 5
        // files count/2 is 2, so the two oldest go and 3 remain, and a lone file is never deleted.
        Arrays.sort(files);

        for (int i = 0; i < (count / 2); i++) {
            files[i].delete();
        }
    }

    /**
     * Get all files in the cache dir.
     * caches files always end in .tc-cache
     */
    private File[] getCaches() {
        return cacheDir != null ? cacheDir.listFiles((dir, filename) -> filename.endsWith(".tc-cache")) : new File[0];
    }

    /**
     * get cache files less then X milliseconds old
     */
    private File[] getCaches(long milliseconds) {
        return cacheDir != null ? cacheDir.listFiles((dir, filename) -> {
            final String[] fileParts = filename.split("\\.");
            boolean withinTimeFrame = false;

            // For 12345.tc-cache the split gives [12345, tc-cache]; with now = 20000 and
            // milliseconds = 10000 the cutoff is 10000, and 10000 < 12345 keeps the file, while a
            // file saved exactly at the cutoff is left out because the comparison is strict.
            if (filename.endsWith(".tc-cache") && fileParts.length >= 1) {
                long saveTime = Long.valueOf(fileParts[0]);
                long oldestSaveTime = System.currentTimeMillis() - milliseconds;
                withinTimeFrame = oldestSaveTime < saveTime;
            }

            return withinTimeFrame;
        }) : new File[0];
    }

    /**
     * Reads and closes a single file
     *
     * @param f File to read
     * @return String received, empty if error
     */
    private String readFile(File f) {
        // Stays empty when reading fails, so callers still get one list entry per file, even for
        // an unreadable one.
        String result = "";
        try (InputStream inputStream = new FileInputStream(f)) {

            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder stringBuilder = new StringBuilder();
            String tmpString;
            // readLine strips line terminators, so a multi-line bundle comes back joined into one
            // line.
            while ((tmpString = bufferedReader.readLine()) != null) {
                stringBuilder.append(tmpString);
            }
            inputStream.close();
            result = stringBuilder.toString();
        } catch (IOException e) {
            Crashlytics.logException(e);
        }
        // Logs the whole bundle text at info level, including the empty string after a failed
        // read.
        Log.i(CollectionManager.LOG_TAG, result);
        return result;
    }

    /**
     * Simple method to check directory size
     * @param dir The directory to check
     * @return Size in bytes
     */
    private static long getDirSize(File dir) {
        long size = 0;
        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                size += file.length();
            }
        }
        return size;
    }
}
