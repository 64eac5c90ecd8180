package com.telnoro.snow.common.util;

import android.content.ContextWrapper;
import android.os.Environment;

import com.telnoro.snow.common.R;

/**
 * Utility class to enable program-wide path constants, as well as keep track of
 * DB Versions.  Also employ methods to return the SD card's path
 */
public class SnowUtils {

    private static final String PATH_SEP = "/";

	/**
     * Returns the parent directory of the Database files
     * @param cw The ContextWrapper
     * @return The Database Base Path
     */
	public static String getDBBasePath(ContextWrapper cw) {
		return Environment.getExternalStorageDirectory() + PATH_SEP
				+ cw.getString(R.string.directory_base);
	}
	
	/**
     * Returns the path to the version file relative to the device
     * @param cw The ContextWrapper
     * @return The version file path
     */
    public static String getDBVersionPath(ContextWrapper cw) {
        return Environment.getExternalStorageDirectory() + PATH_SEP
                + cw.getString(R.string.directory_base)
                + cw.getString(R.string.db_version_file).replace(".txt", "");
    }
	
    /**
     * Returns the Trail Database file name
     * @param cw The ContextWrapper
     * @return The Trail DB name
     */
	public static String getTrailDBName(ContextWrapper cw) {
		return cw.getString(R.string.db_trail_name);
	}
	
	/**
	 * Returns the Routing Database file name
	 * @param cw The {@link ContextWrapper}
	 * @return The Routing DB name
	 */
	public static String getRoutingDBName(ContextWrapper cw) {
	    return cw.getString(R.string.db_routing_name);
	}
	
	/**
     * Returns route to the base URL without files
     * @param cw The ContextWrapper
     * @return The base download directory
     */
    public static String getDownloadUrlBase(ContextWrapper cw) {
        return cw.getString(R.string.telnoro_download_url_base);
    }
    
    /**
     * Returns route to the database URL only (no trailing file)
     * @param cw The ContextWrapper
     * @return The base download directory for the Database files
     */
    public static String getDownloadUrlDbBase(ContextWrapper cw) {
        return getDownloadUrlBase(cw) + cw.getString(R.string.telnoro_download_url_db_base);
    }
    
    /**
     * Returns the trail database path and file name to download
     * @param cw The ContextWrapper
     * @return The download URL for the Trail database
     */
	public static String getDownloadUrlDb(ContextWrapper cw) {
		return getDownloadUrlDbBase(cw) + cw.getString(R.string.db_trail_name) + ".db";
	}
	
	/**
	 * Returns the path to the version file relative to the download URL
	 * @param cw The {@link ContextWrapper}
	 * @return The version file path
	 */
	public static String getDownloadUrlDbVersionFile(ContextWrapper cw) {
	    return getDownloadUrlDbBase(cw) + cw.getString(R.string.db_version_file);
	}
    
	/**
	 * Return the path to the asset database copy 
	 * @param cw The {@link ContextWrapper}
	 * @return The Asset Database path
	 */
	public static String getAssetDb(ContextWrapper cw) {
		return cw.getString(R.string.db_asset_base) + cw.getString(R.string.db_trail_name) + ".db";
	}
}
