/*
 * Sends a UTF-8 form body by POST and returns the whole response body decoded as UTF-8, turning
 * any failure into an empty string after printing the stack trace.
 */
package com.liujin.publiclib;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
	/**
	 * 表单方式POST，返回应答内容；出错时返回空串
	 */
	public static String doPost(String url, String data) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Gives up after 5 s trying to connect or 10 s waiting on a read.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(data.getBytes("utf-8"));
			out.close();
			// An HTTP error status makes getInputStream throw, so such replies also end in the
			// catch.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				body.write(buffer, 0, len);
			}
			in.close();
			conn.disconnect();
			return body.toString("utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
