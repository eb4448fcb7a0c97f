/*
 * Downloads one URL to a local file, blocking the calling thread until the whole body is written.
 * download streams the body into target plus ".tmp" and renames that file over target only after
 * the stream ends. Byte counts go to an optional ProgressListener, which passes on a change only
 * every step percent; 100 is reported once, at the end.
 */
package com.dorravik.wemap_20151103.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步下载 url 到文件 target, 在调用的线程里执行
 */
public class Downloader {
	private String url;
	private File target;
	private ProgressListener listener;

	public Downloader(String url, File target) {
		this(url, target, null);
	}

	public Downloader(String url, File target, ProgressListener listener) {
		this.url = url;
		this.target = target;
		this.listener = listener;
	}

	/**
	 * 先写到临时文件, 下载完整后才改名为 target, 最后报告 100
	 */
	public void download() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Writing to a sibling temp file means a failed or partial download never appears at
		// target.
		File temp = new File(target.getPath() + ".tmp");
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			// getContentLength gives -1 when the server sends no length. The total > 0 test below
			// then skips intermediate progress, and only the final 100 is reported.
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					// done < total keeps 100 out of the throttled path, so it is reported only
					// after the rename. For example, total 1000 and done 250 report 25.
					if (listener != null && total > 0 && done < total) {
						listener.progress((int) (done * 100 / total));
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (!temp.renameTo(target)) {
				throw new IOException("cannot write " + target);
			}
		} finally {
			conn.disconnect();
			// After a successful rename the temp file no longer exists, so this does nothing;
			// after a failure it removes the partial file.
			temp.delete();
		}
		if (listener != null) {
			// Called directly rather than through progress, so the step filter does not apply.
			listener.onProgressChanged(100);
		}
	}

	/**
	 * 下载进度, 每前进 step 个百分点通知一次
	 */
	public static abstract class ProgressListener {
		private int step;
		private int last = 0;

		public ProgressListener(int step) {
			this.step = step;
		}

		void progress(int percentage) {
			// Reports only when the value is at least step points past the last report. With step
			// 10, the inputs 3, 9, 12, 15, 22 report 12 and 22.
			if (percentage < 100 && percentage >= last + step) {
				last = percentage;
				onProgressChanged(percentage);
			}
		}

		public abstract void onProgressChanged(int percentage);
	}
}
