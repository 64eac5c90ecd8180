package com.telnoro.snow.common.util;

/**
 * This interface is to be implemented by a class that needs to know when an
 * Asset has finished (or failed) copying to the SD card
 */
public interface AssetCopyListener {
	
    /**
     * Fired when the Asset has finished copying
     * @param source The source file
     * @param destination The destination file
     */
    public void assetCopyComplete( String source, String destination );
    
    /**
     * Fired when the Asset has failed copying
     * @param source The source file
     * @param destination The destination file
     */
    public void assetCopyFailed( String source, String destination );
}
