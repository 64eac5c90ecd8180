package com.telnoro.snow.common.util;

import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * This AsyncTask copies a file from the APK Assets to an external directory,
 * usually the SD card.  All listeners will be alerted when this process 
 * completes.
 */
public class AssetCopyTask extends AsyncTask<Void, Void, Void> {

    private ContextWrapper contextWrapper;
    private String source;
    private String destination;
    private boolean isCopied;
    private List<AssetCopyListener> copyListeners;
    
    static final String LOG_TAG = AssetCopyTask.class.getName();
    
    /**
     * Default constructor, should supply a {@link ContextWrapper}, the source
     * of the Asset to be copied, and destination on the SD card.
     * @param cw The ContextWrapper
     * @param src Path to the source file
     * @param dest Path of the destination file
     */
    public AssetCopyTask(ContextWrapper cw, String src, String dest) {
        setContextWrapper(cw);
        setSource(src);
        setDestination(dest);
    }
    
    public ContextWrapper getContextWrapper() {
        return contextWrapper;
    }
    private void setContextWrapper(ContextWrapper contextWrapper) {
        this.contextWrapper = contextWrapper;
    }
    
    public String getDestination() {
        return destination;
    }
    private void setDestination(String destination) {
        this.destination = destination;
    }
    
    public String getSource() {
        return source;
    }
    private void setSource(String source) {
        this.source = source;
    }
    
    private List<AssetCopyListener> getCopyListeners() {
        if (copyListeners == null) {
            copyListeners = new ArrayList<AssetCopyListener>();
        }
        return copyListeners;
    }
    
    /**
     * Add a {@link AssetCopyListener} to this task
     * @param listener The AssetCopyListener
     */
    public void addCopyListener(AssetCopyListener listener) {
        if (!getCopyListeners().contains(listener)) {
            getCopyListeners().add(listener);
        }
    }
    
    @Override
    protected Void doInBackground(Void... params) {
    	AssetManager am = getContextWrapper().getAssets();
    	copyFile(am);
        return null;
    }

    private void copyFile(AssetManager am) {
        boolean isCopied = false;
        
        if(am != null) {
            InputStream in = null;
            
            try {
                in = am.open(getSource());
            } catch(IOException ex) {
                Log.e("com.telnoro.snow", 
                		String.format("Failed to open Asset [%s]", getSource()));
            }
            
            Log.d(LOG_TAG, "Copy input stream is " + (in == null ? "NULL" : "NOT NULL"));
            if (in != null) {

                // Check to see whether the destination directory exists
                File dest = new File(getDestination());
                File destDir = dest.getParentFile();
                if ( (destDir != null) && (!destDir.exists()) ) {
                    destDir.mkdirs();
                }
                
                try (InputStream src = in; OutputStream out = new FileOutputStream(getDestination())) {
                    Log.d(LOG_TAG, "Created File Output Stream");
                    
                    FileOutputStream out_FOS = ((FileOutputStream) out);
                    
                    // Transfer bytes from in to out
                    copyFile(in, out);
                    Log.d(LOG_TAG, "File Copied");
                    
                    in.close();
                    Log.d(LOG_TAG, "Closed Input Stream");
                    
                    Log.d(LOG_TAG, "Flushing and closing output streams");
                    out.flush();
                    out_FOS.getFD().sync();
                    out.close();
                    
                    Log.d(LOG_TAG, "Copy complete!");
                    isCopied = true;
                } catch(Exception ex) {
                    Log.e("com.telnoro.snow", 
                    		String.format("Failed to copy Asset [%s to %s] (%s)", 
                    				getSource(),
                    				getDestination(),
                    				ex.getMessage()), 
                    		ex);
                }
            }
        }
        
        this.isCopied = isCopied;
    }
    
    /**
     * Write the data from the InputStream to the OutputStream.
     * @param in 
     * @param out
     * @throws IOException 
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        
        while ( (read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    // Sits on the UI thread, notify listeners that the file is copied or not
    @Override
    protected void onPostExecute(Void result) {
        if (isCopied) { 
            for (AssetCopyListener listener : getCopyListeners()) {
                listener.assetCopyComplete( getSource(), getDestination());
            }
        } else { // The copy failed!
            for (AssetCopyListener listener : getCopyListeners()) {
                listener.assetCopyFailed( getSource(), getDestination());
            }
        }
    }
}
