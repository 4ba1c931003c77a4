/*
 * Streams a URL into a file in external storage in 1 KB chunks, updating an optional progress
 * dialog with the running byte count. Any network or file error is thrown to the caller.
 */
package com.jalrovik.livetv.utils;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadManager {

	/**
	 * 把地址上的文件下载到外部存储，给了进度框就在上面显示进度
	 */
	public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(5000);
		if (pd != null) {
			pd.setMax(conn.getContentLength());
		}
		// The file takes the text after the last slash, so .../files/app.apk is saved as app.apk
		// at the storage root, replacing any file of that name.
		File file = new File(Environment.getExternalStorageDirectory(), path.substring(path.lastIndexOf("/") + 1));
		InputStream is = conn.getInputStream();
		FileOutputStream fos = new FileOutputStream(file);
		byte[] buffer = new byte[1024];
		int len;
		int total = 0;
		while ((len = is.read(buffer)) != -1) {
			fos.write(buffer, 0, len);
			total += len;
			if (pd != null) {
				pd.setProgress(total);
			}
		}
		fos.close();
		is.close();
		return file;
	}
}
