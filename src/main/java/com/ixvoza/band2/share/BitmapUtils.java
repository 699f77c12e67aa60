package com.ixvoza.band2.share;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class BitmapUtils {
	/**
	 * Always uses lossless PNG; the quality value 100 has no effect for PNG. When recycle is true
	 * the input bitmap is unusable afterwards.
	 */
	public static byte[] compressToPng(  Bitmap localBitmap, boolean recycle) {
		ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
		localBitmap.compress(Bitmap.CompressFormat.PNG, 100, localByteArrayOutputStream);
		if (recycle)
			localBitmap.recycle();
		byte[] data = localByteArrayOutputStream.toByteArray();
		try {
			localByteArrayOutputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Reads one byte at a time until the end of the stream. It returns null on an error or a null
	 * stream, and never closes the input.
	 */
	public static byte[] readStream(InputStream paramInputStream) {
		byte[] arrayOfByte = null;
		try {
			ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
			while (true) {
				int i = paramInputStream.read();
				if (i == -1)
					break;
				localByteArrayOutputStream.write(i);
			}
			arrayOfByte = localByteArrayOutputStream.toByteArray();
			localByteArrayOutputStream.close();
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return arrayOfByte;
	}

	/**
	 * Any status other than 200, or any failure, gives null through readStream. The connection is
	 * disconnected once read, which releases its stream and socket; no timeout is set.
	 */
	public static byte[] downloadBytes( String url) {
		InputStream localInputStream = null;
		HttpURLConnection localHttpURLConnection = null;
		try {
			localHttpURLConnection = (HttpURLConnection) new URL(url).openConnection();
			if (localHttpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				localInputStream = localHttpURLConnection.getInputStream();
			}
		} catch (MalformedURLException localMalformedURLException) {
			localMalformedURLException.printStackTrace();
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		}
		byte[] data = readStream(localInputStream);
		if (localHttpURLConnection != null)
			localHttpURLConnection.disconnect();
		return data;
	}
}
