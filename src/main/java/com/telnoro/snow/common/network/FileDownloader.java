/*
 * Downloads one file over HTTP and saves it under a given directory and name. fetchFile issues a
 * GET and copies the body to a temporary .part file only on a 200 status. It then renames the file
 * to its final name. Any exception is logged and swallowed, so callers get no success or failure
 * signal.
 */
package com.telnoro.snow.common.network;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FileDownloader {

    /**
     * All three values are fixed at construction, so one instance always fetches the same URL to
     * the same path.
     */
    private String externalUrl;
    private String dbStoragePath;
    private String dbName;

    public FileDownloader(String name, String url, String storagePath) {
        this.dbStoragePath = storagePath;
        this.dbName = name;
        this.externalUrl = url;

    }

    public void fetchFile() {

        try {

            HttpClient httpclient = new DefaultHttpClient();
            HttpGet httpget = new HttpGet(externalUrl);

            HttpResponse response = httpclient.execute(httpget);
            HttpEntity entity = response.getEntity();

            // Responses other than 200, or ones without a body, are skipped silently and leave no
            // file behind.
            if (entity != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                File dbDirectory = new File(dbStoragePath);
                dbDirectory.mkdirs();
                // Download to a temporary file and rename once complete
                File dbFile = new File(dbDirectory +"/"+dbName+".part");

                dbFile.createNewFile();

                BufferedInputStream bis = new BufferedInputStream(entity.getContent());
                BufferedOutputStream bos =  new BufferedOutputStream(new FileOutputStream(dbFile));


                int inByte;
                // Bytes are copied one at a time, with both streams buffered so each read and
                // write seldom reaches the network or disk.
                while((inByte = bis.read()) != -1) {
                    bos.write(inByte);
                }

                bis.close();
                bos.close();
                dbFile.renameTo(new File(dbDirectory +"/"+dbName));
            }
        } catch (Exception e) {
            // Any failure from the request or the file writes ends up here, and a partly written
            // .part file stays on disk.
            Log.e("DOWNLOAD", "downloadDatabase Error: ", e);
        }

    }
}
