/*
 * Reads a raw resource line by line and returns its whole text, or null if reading fails. A bad
 * resource id throws from openRawResource before the try block, so that case is not turned into
 * null.
 */
package com.talvavia.snake.module.gift.playGift.playerWidgets.playVideo.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class RawResourceReader {

	/**
	 * 将raw下的字符串数据返回
	 */
	public static String readTextFileFromRawResource(final Context context,
			final int resourceId) {
		final InputStream inputStream = context.getResources()
				.openRawResource(resourceId);
		final InputStreamReader inputStreamReader = new InputStreamReader(
				inputStream);
		final BufferedReader bufferedReader = new BufferedReader(
				inputStreamReader);

		String nextLine;

		final StringBuilder body = new StringBuilder();

		try {
			while ((nextLine = bufferedReader.readLine()) != null) {
				body.append(nextLine);
				// A newline follows every line, so a resource holding a, newline, b comes back
				// with a trailing newline, and CRLF endings become plain newlines.
				body.append('\n');
			}
			bufferedReader.close();
			inputStreamReader.close();
			inputStream.close();
		} catch (Throwable e) {
			return null;
		}finally{
			try {
				bufferedReader.close();
				inputStreamReader.close();
				inputStream.close();
			} catch (Throwable e) {
			}
		}

		return body.toString();
	}

}
