/*
 * Performs HTTP requests over HttpURLConnection and reports each outcome to an HttpCallback. send
 * posts to the main looper, which starts an AsyncTask. The task's background step runs
 * executeRequest, and its onPostExecute step routes the HttpResult to onSuccess or onFailure.
 * executeRequest sets timeouts, a user agent from buildUserAgent, the plot version header, the
 * caller's headers, optional Basic credentials and an optional JSON body, then reads the status,
 * headers and body into an HttpResponse2.
 */
package com.calravik.retail.android.internal.dao.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.calravik.retail.android.internal.util.AsyncExecutor;
import com.calravik.retail.android.internal.util.IoUtils;
import com.calravik.retail.android.internal.util.Optionals;
import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.util.Present;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public final class DefaultHttpClient2 implements HttpClient2 {
	private final Context context;
	/**
	 * Timeouts are kept in seconds and multiplied by 1000 when applied, giving 30000 ms for reads
	 * and 20000 ms for connects.
	 */
	private final int readTimeoutSeconds = 30;
	private final int connectTimeoutSeconds = 20;
	private final String plotVersion;
	private final String sdkName;

	public DefaultHttpClient2(Context context, String plotVersion, String sdkName) {
		this.context = context;
		this.plotVersion = plotVersion;
		this.sdkName = sdkName;
	}

	@Override
	public final void send(final HttpRequest request, final HttpCallback callback) {
		final Looper mainLooper = Looper.getMainLooper();
		final Handler handler = new Handler(mainLooper);

		// Posting to a handler on the main looper means the AsyncTask is created and started on
		// the main thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				AsyncExecutor.execute(new AsyncTask<Void, Void, HttpResult>() {
					@Override
					protected HttpResult doInBackground(Void[] params) {
						return executeRequest(request);
					}

					@Override
					protected void onPostExecute(HttpResult result) {
						// success is true only for 2xx statuses, and executeRequest always
						// attaches a response in that case, so get() has a value here; failures
						// pass on whatever response and error were kept.
						if (result.success) {
							callback.onSuccess(result.response.get());
						} else {
							callback.onFailure(result.response, result.error);
						}
					}
				}, new Void[0]);

				handler.removeCallbacks(mainLooper.getThread());
			}
		});
	}

	/**
	 * The user agent is rebuilt for every request, including a package manager lookup each time.
	 */
	private String buildUserAgent() {
		// format:
		//   SDK/VERSION PlotAndroid/API_LEVEL (PACKAGE; VERSION; BUILD)

		final String formattedVersion = plotVersion.replaceAll("[^A-Za-z0-9.]", "");
		final String sdkInfo = sdkName + "/" + formattedVersion;
		final String androidVersion = "PlotAndroid/" + android.os.Build.VERSION.SDK_INT;
		final String packageInfo;

		// package version information
		String packageName = null;
		String versionName = null;
		String versionCode = "-1";
		// Any failure in the lookup leaves the defaults: versionCode "-1", and "unknown" for
		// whichever name is still null. packageName may already be set if only getPackageInfo
		// failed.
		try {
			packageName = context.getPackageName();
			PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
			versionCode = Integer.toString(pi.versionCode);
			versionName = pi.versionName;
		} catch (Exception e) {
			// version information stays unknown
		}

		if (packageName == null)
			packageName = "unknown";
		if (versionName == null)
			versionName = "unknown";

		versionName = versionName.replaceAll("[^A-Za-z0-9\\-.]", "");

		packageInfo = packageName + "; " + versionName + "; " + versionCode;
		// For example, sdkName "Sdk", version "2.1.0", API 28, package "pkg.name", versionName
		// "1.4-rc" and code 12 give "Sdk/2.1.0 PlotAndroid/28 (pkg.name; 1.4-rc; 12)".
		return sdkInfo + " " + androidVersion + " (" + packageInfo + ")";
	}

	final HttpResult executeRequest(final HttpRequest request) {
		HttpURLConnection connection;
		try {
			// If the URI cannot become a URL or no connection opens, the result has no response
			// and carries the exception; the finally block below is not reached on this path.
			connection = (HttpURLConnection) request.uri.toURL().openConnection();
		} catch (Exception e) {
			return new HttpResult(false, Optionals.<HttpResponse2>absent(), new Present<Exception>(e));
		}

		try {
			connection.setRequestMethod(request.method.toString());
			connection.setReadTimeout(readTimeoutSeconds * 1000);
			connection.setConnectTimeout(connectTimeoutSeconds * 1000);
			connection.setRequestProperty("user-agent", buildUserAgent());
			connection.setRequestProperty("x-plot-version", this.plotVersion);

			// disable keep-alive connections
			try {
				connection.setRequestProperty("connection", "close");
			} catch (Exception ignored) {
			}

			// set custom request headers
			for (Map.Entry<String, String> entry : request.headers.entrySet()) {
				connection.setRequestProperty(entry.getKey(), entry.getValue());
			}

			// add Authorization: Basic <b64(username:password)>
			if (!request.credentials.isAbsent()) {
				HttpRequest.Credentials c = request.credentials.get();
				// Basic auth encodes "user:password" as UTF-8 and then as single-line Base64
				// (NO_WRAP); an empty user with password "abc" encodes ":abc".
				String userPwString = String.format("%s:%s", c.user, c.password);
				String basicAuth = "Basic " +
						Base64.encodeToString(userPwString.getBytes("UTF-8"), Base64.NO_WRAP);
				connection.setRequestProperty("Authorization", basicAuth);
			}

			if (!request.body.isAbsent()) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-type", "application/json");

				final byte[] bytes = request.body.get().getBytes("UTF-8");

				// The fixed length has to be set before getOutputStream is called, and it must
				// equal the byte count, not the character count, of the body.
				connection.setFixedLengthStreamingMode(bytes.length);
				connection.getOutputStream().write(bytes);
			}

			// fire request
			int status = connection.getResponseCode();
			Map<String, List<String>> headers = connection.getHeaderFields();
			InputStream is;
			// 2xx bodies come from the input stream and others from the error stream, which can be
			// null when the server sent no body; the body then stays "".
			if (status >= 200 && status < 300) {
				is = connection.getInputStream();
			} else {
				is = connection.getErrorStream();
			}

			String body = "";
			if (is != null) {
				body = IoUtils.readFully(is);
				is.close();
			}

			HttpResponse2 response = new HttpResponse2(status, body, headers);
			// Non-2xx statuses still return the full response but with success false and no
			// exception, so callers can read the server's error body.
			if (status >= 200 && status < 300) {
				return new HttpResult(true, new Present<>(response), Optionals.<Exception>absent());
			} else {
				return new HttpResult(false, new Present<>(response), Optionals.<Exception>absent());
			}
		} catch (Exception e) {
			// Any exception after the connection opens, including timeouts and write failures,
			// yields no response and only the exception; finally disconnects on every path from
			// here.
			return new HttpResult(false, Optionals.<HttpResponse2>absent(), new Present<Exception>(e));
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Outcome of executeRequest: success with a response for 2xx, failure with a response for
	 * other statuses, or failure with only an exception.
	 */
	protected static final class HttpResult {
		public final boolean success;
		public final Optional<HttpResponse2> response;
		public final Optional<Exception> error;

		private HttpResult(boolean success, Optional<HttpResponse2> response, Optional<Exception> error) {
			this.success = success;
			this.response = response;
			this.error = error;
		}
	}
}
