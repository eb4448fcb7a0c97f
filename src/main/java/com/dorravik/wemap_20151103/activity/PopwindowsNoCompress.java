/*
 * Overrides Popwindows.read so it returns the whole file at path as raw bytes, copied into memory
 * in 8 KB chunks.
 */
package com.dorravik.wemap_20151103.activity;

import com.dorravik.wemap_20151103.utils.Popwindows;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 同 Popwindows（票据照片），但原样返回照片文件，不压缩。
 */
public class PopwindowsNoCompress extends Popwindows {

	@Override
	protected byte[] read(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			// Any open or read failure yields null rather than a partial array; the stream is
			// closed either way.
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
