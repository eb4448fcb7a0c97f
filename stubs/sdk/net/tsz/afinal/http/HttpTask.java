// Stand-in helper shared by the afinal FinalHttp and xUtils HttpUtils stand-ins: one real HTTP
// request over HttpURLConnection on a worker thread, its outcome handed to the main thread.
package net.tsz.afinal.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Each send runs one request on a new daemon thread and posts one Result.done to the main looper.
 * GET appends the form-encoded params to the URL; POST sends them urlencoded, or as multipart once
 * any value is a File, with files read whole into memory. Null values are skipped. A non-2xx
 * status becomes an IOException, with the error body, or else the reason phrase, as body; a thrown
 * error gives its toString.
 */
public final class HttpTask {

	/** Called on the main thread: error is null on a 2xx reply, else code is the status (0 if none). */
	public interface Result {
		void done(String body, Throwable error, int code);
	}

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private HttpTask() {
	}

	/** params values are String or File; a File makes a POST multipart. */
	public static void send(final boolean post, final String url, final Map<String, Object> params,
			final int timeoutMs, final Result result) {
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				Throwable error = null;
				int code = 0;
				HttpURLConnection conn = null;
				try {
					boolean multipart = post && params != null && hasFile(params);
					String target = url;
					if (!post && params != null && !params.isEmpty())
						target += (url.contains("?") ? "&" : "?") + form(params);
					conn = (HttpURLConnection) new URL(target).openConnection();
					conn.setConnectTimeout(timeoutMs);
					conn.setReadTimeout(timeoutMs);
					conn.setUseCaches(false);
					if (post) {
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						byte[] data;
						if (multipart) {
							String boundary = "----stand-in" + System.nanoTime();
							conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
							data = multipart(params, boundary);
						} else {
							conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
							data = (params == null ? "" : form(params)).getBytes("UTF-8");
						}
						conn.setFixedLengthStreamingMode(data.length);
						OutputStream out = conn.getOutputStream();
						out.write(data);
						out.close();
					}
					code = conn.getResponseCode();
					boolean ok = code >= 200 && code < 300;
					InputStream in = ok ? conn.getInputStream() : conn.getErrorStream();
					body = in == null ? conn.getResponseMessage() : new String(read(in), "UTF-8");
					if (!ok) {
						error = new IOException("HTTP " + code + " " + conn.getResponseMessage());
						if (body == null)
							body = error.toString();
					}
				} catch (Throwable e) {
					error = e;
					body = e.toString();
				} finally {
					if (conn != null)
						conn.disconnect();
				}
				final String b = body;
				final Throwable err = error;
				final int c = code;
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						result.done(b, err, c);
					}
				});
			}
		}, "http " + url);
		worker.setDaemon(true);
		worker.start();
	}

	private static boolean hasFile(Map<String, Object> params) {
		for (Object v : params.values())
			if (v instanceof File)
				return true;
		return false;
	}

	private static String form(Map<String, Object> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> e : params.entrySet()) {
			if (e.getValue() == null)
				continue;
			if (sb.length() > 0)
				sb.append('&');
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
		}
		return sb.toString();
	}

	private static byte[] multipart(Map<String, Object> params, String boundary) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (Map.Entry<String, Object> e : params.entrySet()) {
			Object v = e.getValue();
			if (v == null)
				continue;
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"")
					.getBytes("UTF-8"));
			if (v instanceof File) {
				File f = (File) v;
				out.write(("; filename=\"" + f.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
						.getBytes("UTF-8"));
				out.write(read(new FileInputStream(f)));
			} else {
				out.write(("\r\n\r\n" + v).getBytes("UTF-8"));
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		return bytes.toByteArray();
	}

	private static byte[] read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
