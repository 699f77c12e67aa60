/*
 * Turns bitmaps and streams into byte arrays. compressToPng encodes a bitmap as PNG, readStream
 * drains a stream, and downloadBytes fetches a URL and passes its body through readStream. Errors
 * are printed and swallowed rather than thrown.
 */
package com.ixvoza.band2.share;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class BitmapUtils {
	public static byte[] compressToPng(  Bitmap bitmap, boolean recycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
		// Recycling happens after compress has read the pixels; a caller passing true must not use
		// the bitmap again.
		if (recycle)
			bitmap.recycle();
		byte[] data = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	public static byte[] readStream(InputStream input) {
		byte[] data = null;
		try {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			while (true) {
				// Reads one byte at a time until read returns -1. Any exception leaves data null,
				// even if some bytes were already read.
				int i = input.read();
				if (i == -1)
					break;
				output.write(i);
			}
			data = output.toByteArray();
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Any status other than 200, or any failure, gives null through readStream. The connection is
	 * disconnected once read, which releases its stream and socket; no timeout is set.
	 */
	public static byte[] downloadBytes( String url) {
		InputStream input = null;
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				input = connection.getInputStream();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		byte[] data = readStream(input);
		// The connection is disconnected only after its body has been read through readStream.
		if (connection != null)
			connection.disconnect();
		return data;
	}
}
