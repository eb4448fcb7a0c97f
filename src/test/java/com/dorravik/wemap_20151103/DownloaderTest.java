package com.dorravik.wemap_20151103;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dorravik.wemap_20151103.http.Downloader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/** The update download: progress steps end in exactly one 100, after which the file is complete. */
public class DownloaderTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private HttpServer server;
	private final byte[] apk = new byte[100000];

	@Before
	public void serve() throws IOException {
		for (int i = 0; i < apk.length; i++)
			apk[i] = (byte) i;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/cloud.apk", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				exchange.sendResponseHeaders(200, apk.length);
				OutputStream out = exchange.getResponseBody();
				out.write(apk);
				out.close();
			}
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	@Test
	public void progressEndsWithOneHundredAndCompleteFile() throws IOException {
		final File target = new File(folder.getRoot(), "cloud.apk");
		final List<Integer> seen = new ArrayList<Integer>();
		new Downloader(url("/cloud.apk"), target, new Downloader.ProgressListener(2) {
			public void onProgressChanged(int percentage) {
				if (percentage == 100)
					assertEquals(apk.length, target.length());
				seen.add(percentage);
			}
		}).download();

		assertEquals(seen.size() - 1, seen.indexOf(100));
		assertEquals(Integer.valueOf(100), seen.get(seen.size() - 1));
		assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
	}

	@Test
	public void missingFileThrowsAndLeavesNothing() {
		File target = new File(folder.getRoot(), "x.amr");
		try {
			new Downloader(url("/x.amr"), target).download();
			fail("404 must throw");
		} catch (IOException expected) {
		}
		assertFalse(target.exists());
	}
}
