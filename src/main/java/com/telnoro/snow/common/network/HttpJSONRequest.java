package com.telnoro.snow.common.network;

import android.os.AsyncTask;
import android.util.Log;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Performs an HTTP request and hands the JSON object body (null on any failure) to the listener
 * on the UI thread.
 */
public class HttpJSONRequest extends AsyncTask<Void, Void, JSONObject> {

    public interface TaskListener {
        void onFinished(JSONObject result);
    }

    private final OkHttpClient client = new OkHttpClient();
    private final String method;
    private final URL url;
    private final TaskListener listener;

    public HttpJSONRequest(String method, URL url, TaskListener listener) {
        this.method = method;
        this.url = url;
        this.listener = listener;
        client.setConnectTimeout(30, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        try {
            final Request request = new Request.Builder().url(url).method(method, null).build();
            final Response response = client.newCall(request).execute();
            final String body = response.body().string();
            if (!response.isSuccessful()) {
                throw new Exception("Unexpected code " + response);
            }
            return new JSONObject(body);
        } catch (Exception e) {
            Log.e("HttpJSONRequest", method + " " + url + " failed: " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        listener.onFinished(result);
    }
}
