package com.telnoro.snow.common.util;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.telnoro.snow.common.R;
import com.telnoro.snow.common.network.Connectivity;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Responsible for invoking the API with current location updates
 */
public class LocationReporter {
	final String cacheDir;
	final String userId;
	private final OkHttpClient httpClient = new OkHttpClient();

	private static final MediaType MEDIA_TYPE_JSON
			= MediaType.parse("application/json");

	@NonNull
	Context context;

	public LocationReporter(@NonNull Context context) {

		this.context = context;
		this.cacheDir = context.getCacheDir() + "/location-cache/";

		this.userId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		File cacheDirectory = new File(this.cacheDir);
		if (!cacheDirectory.exists()) {
			cacheDirectory.mkdirs();
		}
	}

	public void reportLocation(Location location) throws Exception {
		long timestamp = System.currentTimeMillis();
		double lat = location.getLatitude();
		double lng = location.getLongitude();
		String deviceType = "android";

		String newFileName = String.format("%d.json", timestamp);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		String formattedTime = sdf.format(timestamp);

		String jsonFormat = "{\"latitude\": %f, \"longitude\": %f, \"time\": \"%s\", \"device_type\": \"%s\"}";

		String newData = String.format(Locale.US, jsonFormat, lat, lng, formattedTime, deviceType);
		try {
			writeCacheFile(newFileName, newData);
		} catch (IOException e) {
			Crashlytics.logException(e);
			Log.e("Location reporting", "Could not write location file");
		}

		if (Connectivity.isConnected(context)) {
			sendCachedUpdates();
		}
	}

	private void writeCacheFile(String fileName, String data) throws IOException {
		StringUtils.writeFile(new File(this.cacheDir + fileName), data);
	}

	private void sendCachedUpdates() {
		File dir = new File(this.cacheDir);
		File[] files = dir.listFiles();

		List<String> dataList = new ArrayList<String>();

		for (File file : files) {
			try {
				dataList.add(StringUtils.readFile(file));
			} catch (IOException e) {
				Crashlytics.logException(e);
				file.delete();
			}
		}

		String dataString = TextUtils.join(", ", dataList);
		String reportFormat = "{\"locations\": [%s], \"user_id\": \"%s\"}";

		if (dataList.size() > 0) {
			sendUpdates(String.format(reportFormat, dataString, this.userId), files);
		}

	}

	private void sendUpdates(final String data, final File[] files) {
		final String apiUrl = context.getString(R.string.location_report_url);

		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					Request request = new Request.Builder()
							.url(apiUrl)
							.post(RequestBody.create(MEDIA_TYPE_JSON, data))
							.build();

					Response response = httpClient.newCall(request).execute();
					if (!response.isSuccessful()) {
						response.body().close();
						throw new IOException("Unexpected code " + response);
					}

					JSONObject jsonResponse = new JSONObject(response.body().string());
					String status = jsonResponse.getString("status");

					if (!status.equals("success")) {
						Crashlytics.log("Error sending location report to server");
					} else {
						// The cached reports are kept until the server has them
						for (File file : files) {
							file.delete();
						}
					}
				} catch (Exception ex) {
					Crashlytics.logException(ex);
				}

				return null;
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}
}
